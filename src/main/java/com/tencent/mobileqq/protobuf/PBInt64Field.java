/*
 * Holds one optional signed 64-bit value encoded as a protobuf int64 varint, plus a has flag that
 * decides whether it is sized and written. The stored-value methods act on this field, while the
 * Directly methods cast a caller-supplied Long and go through the WithTag helpers, leaving the
 * field unchanged.
 */
package com.tencent.mobileqq.protobuf;

import java.io.IOException;

public final class PBInt64Field extends PBPrimitiveField {
    public static final PBInt64Field DEFAULT = new PBInt64Field(0, false);
    private long value = 0;

    public PBInt64Field(long value, boolean hasFlag) {
        setValue(value, hasFlag);
    }

    public void setValue(long value, boolean hasFlag) {
        this.value = value;
        setHasFlag(hasFlag);
    }

    @Override
    public int computeSize(int fieldNumber) {
        if (has()) {
            // The int64 varint grows with magnitude and a negative value always takes the full
            // ten-byte payload, so the size depends on both the current value and its presence.
            return CodedOutputStreamMicro.computeInt64Size(fieldNumber, this.value);
        }
        return 0;
    }

    protected int computeSizeWithTag(int fieldNumber, Long obj) {
        return CodedOutputStreamMicro.computeInt64Size(fieldNumber, obj.longValue());
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output, int fieldNumber) throws IOException {
        if (has()) {
            output.writeInt64(fieldNumber, this.value);
        }
    }

    protected void writeToWithTag(CodedOutputStreamMicro output, int fieldNumber, Long obj) throws IOException {
        output.writeInt64(fieldNumber, obj.longValue());
    }

    @Override
    public void readFrom(CodedInputStreamMicro input) throws IOException {
        this.value = input.readInt64();
        // Reading marks the field present even when the decoded value is 0.
        setHasFlag(true);
    }

    protected Long readFromStream(CodedInputStreamMicro input) throws IOException {
        return Long.valueOf(input.readInt64());
    }

    @Override
    public void clear(Object value) {
        // Non-Long input, null included, falls back to 0, and the field is left absent either way.
        if (value instanceof Long) {
            this.value = ((Long) value).longValue();
        } else {
            this.value = 0;
        }
        setHasFlag(false);
    }

    @Override
    protected void copyFrom(MessageMicro other) {
        PBInt64Field fb = (PBInt64Field) other;
        setValue(fb.value, fb.has());
    }

    @Override
    protected int computeSizeDirectly(int fieldNumber, Object obj) {
        // The cast throws ClassCastException for a non-Long obj, and a null obj fails when unboxed
        // in computeSizeWithTag.
        return computeSizeWithTag(fieldNumber, (Long) obj);
    }

    @Override
    protected void writeToDirectly(CodedOutputStreamMicro output, int fieldNumber, Object obj) throws IOException {
        writeToWithTag(output, fieldNumber, (Long) obj);
    }

    @Override
    protected Object readFromDirectly(CodedInputStreamMicro input) throws IOException {
        return readFromStream(input);
    }
}
