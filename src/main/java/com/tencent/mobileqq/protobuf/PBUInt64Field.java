/*
 * Holds one optional 64-bit value encoded as a protobuf uint64 varint, with the long's bits read
 * as unsigned, plus a has flag that decides whether it is sized and written. Stored-value methods
 * act on this field, while the Directly methods cast a caller-supplied Long and use the WithTag
 * helpers, leaving the field as is.
 */
package com.tencent.mobileqq.protobuf;

import java.io.IOException;

public final class PBUInt64Field extends PBPrimitiveField {
    public static final PBUInt64Field DEFAULT = new PBUInt64Field(0, false);
    private long value = 0;

    public PBUInt64Field(long value, boolean hasFlag) {
        setValue(value, hasFlag);
    }

    public void setValue(long value, boolean hasFlag) {
        this.value = value;
        setHasFlag(hasFlag);
    }

    @Override
    public int computeSize(int fieldNumber) {
        if (has()) {
            // The bits are treated as unsigned, so a negative long such as -1 stands for 2^64-1
            // and takes ten payload bytes, while small non-negative values take one.
            return CodedOutputStreamMicro.computeUInt64Size(fieldNumber, this.value);
        }
        return 0;
    }

    protected int computeSizeWithTag(int fieldNumber, Long obj) {
        return CodedOutputStreamMicro.computeUInt64Size(fieldNumber, obj.longValue());
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output, int fieldNumber) throws IOException {
        if (has()) {
            output.writeUInt64(fieldNumber, this.value);
        }
    }

    protected void writeToWithTag(CodedOutputStreamMicro output, int fieldNumber, Long obj) throws IOException {
        output.writeUInt64(fieldNumber, obj.longValue());
    }

    @Override
    public void readFrom(CodedInputStreamMicro input) throws IOException {
        this.value = input.readUInt64();
        // Any value read marks the field present.
        setHasFlag(true);
    }

    protected Long readFromStream(CodedInputStreamMicro input) throws IOException {
        return Long.valueOf(input.readUInt64());
    }

    @Override
    public void clear(Object value) {
        // Non-Long input, null included, resets the value to 0, and presence is cleared in both
        // branches.
        if (value instanceof Long) {
            this.value = ((Long) value).longValue();
        } else {
            this.value = 0;
        }
        setHasFlag(false);
    }

    @Override
    protected void copyFrom(MessageMicro other) {
        PBUInt64Field fb = (PBUInt64Field) other;
        setValue(fb.value, fb.has());
    }

    @Override
    protected void writeToDirectly(CodedOutputStreamMicro output, int fieldNumber, Object obj) throws IOException {
        // Throws ClassCastException for a non-Long obj, and a null obj fails on unboxing in
        // writeToWithTag.
        writeToWithTag(output, fieldNumber, (Long) obj);
    }

    @Override
    protected Object readFromDirectly(CodedInputStreamMicro input) throws IOException {
        return readFromStream(input);
    }

    @Override
    protected int computeSizeDirectly(int fieldNumber, Object obj) {
        return computeSizeWithTag(fieldNumber, (Long) obj);
    }
}
