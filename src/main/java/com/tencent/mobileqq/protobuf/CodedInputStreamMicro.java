/*
 * Decodes a byte array front to back with one cursor, position, which every read moves forward and
 * which stops at limit. A caller reads a tag, splits it into field number (tag >>> 3) and wire
 * type (tag & 7), and then calls the read method for that wire type. The varint reads go through
 * readRawVarint64, and all bytes except a string's body come through readRawByte, where running
 * out of input is caught.
 */
package com.tencent.mobileqq.protobuf;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads protobuf wire format from a byte array: tags, varints, fixed64 and length-delimited UTF-8
 * strings, as CodedOutputStreamMicro writes them. Input that ends early or a varint longer than
 * ten bytes throws an IOException.
 */
public final class CodedInputStreamMicro {
    private final byte[] buffer;
    private final int limit;
    private int position;

    private CodedInputStreamMicro(byte[] buffer, int offset, int length) {
        this.buffer = buffer;
        this.position = offset;
        this.limit = offset + length;
    }

    public static CodedInputStreamMicro newInstance(byte[] buf) {
        return new CodedInputStreamMicro(buf, 0, buf.length);
    }

    /** The next tag (field number << 3 | wire type), or 0 at the end of the input. */
    public int readTag() throws IOException {
        if (position == limit) {
            return 0;
        }
        // The varint is cast to int, so only its low 32 bits are kept; the single byte 0x08 gives
        // tag 8, which is field 1 with wire type 0.
        int tag = (int) readRawVarint64();
        if ((tag >>> CodedOutputStreamMicro.TAG_TYPE_BITS) == 0) {
            throw new IOException("Invalid tag: field number 0");
        }
        return tag;
    }

    public long readInt64() throws IOException {
        return readRawVarint64();
    }

    public long readUInt64() throws IOException {
        return readRawVarint64();
    }

    public long readFixed64() throws IOException {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value |= (long) (readRawByte() & 0xFF) << (8 * i);
        }
        return value;
    }

    public String readString() throws IOException {
        long size = readRawVarint64();
        // size is checked while still a long, before the cast to int, so a length longer than what
        // is left throws instead of wrapping. A negative length from a ten-byte varint throws too.
        if (size < 0 || size > limit - position) {
            throw new IOException("Truncated string: " + size + " bytes announced, " + (limit - position) + " left");
        }
        String value = new String(buffer, position, (int) size, StandardCharsets.UTF_8);
        position += (int) size;
        return value;
    }

    private long readRawVarint64() throws IOException {
        long result = 0;
        // Shifts 0, 7, ..., 63 allow ten bytes. The bytes AC 02 give 0x2C | 0x02 << 7 = 44 + 256 =
        // 300.
        for (int shift = 0; shift < 64; shift += 7) {
            byte b = readRawByte();
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new IOException("Malformed varint: more than ten bytes");
    }

    private byte readRawByte() throws IOException {
        if (position == limit) {
            throw new IOException("Truncated input: it ended in the middle of a field");
        }
        return buffer[position++];
    }
}
