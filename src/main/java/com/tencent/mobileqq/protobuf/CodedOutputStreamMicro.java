/*
 * Encodes into a fixed array through one forward cursor, position, bounded by limit. The array
 * never grows, so the caller sizes it first with the static compute*Size methods, which count the
 * same bytes the writes produce. Each public write sends its tag through writeTag and then the
 * payload. All output except string bodies passes through writeRawByte, which throws once the
 * array is full.
 */
package com.tencent.mobileqq.protobuf;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Writes protobuf wire format into a byte array: tags, varints (int64 and uint64 both as their
 * 64 raw bits, so a negative value takes ten bytes), fixed64 (eight bytes, little-endian) and
 * length-delimited UTF-8 strings. The compute*Size methods give the bytes each write takes.
 */
public final class CodedOutputStreamMicro {
    /**
     * These wire types fill the low TAG_TYPE_BITS bits of each tag; CodedInputStreamMicro.readTag
     * uses TAG_TYPE_BITS to reach the field number above them.
     */
    static final int WIRETYPE_VARINT = 0;
    static final int WIRETYPE_FIXED64 = 1;
    static final int WIRETYPE_LENGTH_DELIMITED = 2;
    static final int TAG_TYPE_BITS = 3;

    private final byte[] buffer;
    private final int limit;
    private int position;

    private CodedOutputStreamMicro(byte[] buffer, int offset, int length) {
        this.buffer = buffer;
        this.position = offset;
        this.limit = offset + length;
    }

    public static CodedOutputStreamMicro newInstance(byte[] flatArray) {
        return new CodedOutputStreamMicro(flatArray, 0, flatArray.length);
    }

    /** Bytes left in the array; 0 once exactly computeSize bytes were written into such an array. */
    public int spaceLeft() {
        return limit - position;
    }

    public void writeInt64(int fieldNumber, long value) throws IOException {
        writeTag(fieldNumber, WIRETYPE_VARINT);
        writeRawVarint64(value);
    }

    public void writeUInt64(int fieldNumber, long value) throws IOException {
        writeTag(fieldNumber, WIRETYPE_VARINT);
        writeRawVarint64(value);
    }

    public void writeFixed64(int fieldNumber, long value) throws IOException {
        writeTag(fieldNumber, WIRETYPE_FIXED64);
        writeRawLittleEndian64(value);
    }

    public void writeString(int fieldNumber, String value) throws IOException {
        writeTag(fieldNumber, WIRETYPE_LENGTH_DELIMITED);
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeRawVarint64(bytes.length);
        writeRawBytes(bytes);
    }

    public static int computeInt64Size(int fieldNumber, long value) {
        return computeTagSize(fieldNumber) + computeRawVarint64Size(value);
    }

    public static int computeUInt64Size(int fieldNumber, long value) {
        return computeTagSize(fieldNumber) + computeRawVarint64Size(value);
    }

    public static int computeFixed64Size(int fieldNumber, long value) {
        return computeTagSize(fieldNumber) + 8;
    }

    public static int computeStringSize(int fieldNumber, String value) {
        // The string is encoded here and again in writeString, both times as UTF-8, so the counts
        // agree. "hi " plus two CJK characters is 3 + 6 = 9 bytes, plus one length byte and one
        // tag byte for field 4, which makes 11.
        int length = value.getBytes(StandardCharsets.UTF_8).length;
        return computeTagSize(fieldNumber) + computeRawVarint64Size(length) + length;
    }

    static int computeTagSize(int fieldNumber) {
        // The shift is done on a long, so a field number of 2^28 or more does not overflow int;
        // 2^28 << 3 = 2^31 needs five bytes.
        return computeRawVarint64Size((long) fieldNumber << TAG_TYPE_BITS);
    }

    static int computeRawVarint64Size(long value) {
        // Counts the seven-bit groups up to the highest set bit, with a minimum of one. 300 has
        // nine bits and gives 2, 0 gives 1, and any negative value keeps bit 63 and gives 10.
        int size = 1;
        while ((value & ~0x7FL) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }

    private void writeTag(int fieldNumber, int wireType) throws IOException {
        writeRawVarint64(((long) fieldNumber << TAG_TYPE_BITS) | wireType);
    }

    private void writeRawVarint64(long value) throws IOException {
        while ((value & ~0x7FL) != 0) {
            // Writes the low seven bits with the continuation bit set, then shifts unsigned so a
            // negative value ends after ten bytes; 300 goes out as AC 02. If the array fills
            // partway, the bytes already written stay and position has moved.
            writeRawByte((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        writeRawByte((int) value);
    }

    private void writeRawLittleEndian64(long value) throws IOException {
        for (int i = 0; i < 8; i++) {
            // Least significant byte first: 0x0102030405060708 is written as 08 07 06 05 04 03 02
            // 01.
            writeRawByte((int) (value >>> (8 * i)));
        }
    }

    private void writeRawBytes(byte[] bytes) throws IOException {
        // The room is checked before copying, so a body that does not fit leaves the array and
        // position untouched, unlike the byte-by-byte writes.
        if (limit - position < bytes.length) {
            throw new IOException("Out of space: " + bytes.length + " bytes to write, " + (limit - position) + " left");
        }
        System.arraycopy(bytes, 0, buffer, position, bytes.length);
        position += bytes.length;
    }

    private void writeRawByte(int value) throws IOException {
        if (position == limit) {
            throw new IOException("Out of space: the array is full");
        }
        buffer[position++] = (byte) value;
    }
}
