/*
 * Holds one optional 64-bit value encoded as protobuf fixed64, eight bytes after the tag whatever
 * the magnitude, plus a has flag that decides whether it is sized and written. computeSize,
 * writeTo and readFrom work on the stored value, while the Directly variants cast a
 * caller-supplied Long and delegate to the WithTag helpers without touching this field's state.
 */
package com.tencent.mobileqq.protobuf;

import java.io.IOException;

public final class PBFixed64Field extends PBPrimitiveField {
    public static final PBFixed64Field DEFAULT = new PBFixed64Field(0, false);
    private long value = 0;

    public PBFixed64Field(long value, boolean hasFlag) {
        setValue(value, hasFlag);
    }

    public void setValue(long value, boolean hasFlag) {
        this.value = value;
        setHasFlag(hasFlag);
    }

    @Override
    public int computeSize(int fieldNumber) {
        // An unset field adds zero bytes, which matches writeTo: in that case it emits nothing,
        // not even the tag.
        if (has()) {
            return CodedOutputStreamMicro.computeFixed64Size(fieldNumber, this.value);
        }
        return 0;
    }

    protected int computeSizeWithTag(int fieldNumber, Long obj) {
        return CodedOutputStreamMicro.computeFixed64Size(fieldNumber, obj.longValue());
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output, int fieldNumber) throws IOException {
        if (has()) {
            output.writeFixed64(fieldNumber, this.value);
        }
    }

    protected void writeToWithTag(CodedOutputStreamMicro output, int fieldNumber, Long obj) throws IOException {
        output.writeFixed64(fieldNumber, obj.longValue());
    }

    @Override
    public void readFrom(CodedInputStreamMicro input) throws IOException {
        this.value = input.readFixed64();
        // Any value read, 0 included, counts as present.
        setHasFlag(true);
    }

    protected Long readFromStream(CodedInputStreamMicro input) throws IOException {
        return Long.valueOf(input.readFixed64());
    }

    @Override
    public void clear(Object value) {
        if (value instanceof Long) {
            // A non-Long argument, null included, resets the value to 0, and either way the field
            // ends up absent.
            this.value = ((Long) value).longValue();
        } else {
            this.value = 0;
        }
        setHasFlag(false);
    }

    @Override
    protected void copyFrom(MessageMicro other) {
        // Throws ClassCastException unless other is a PBFixed64Field, and copies presence along
        // with the value.
        PBFixed64Field fb = (PBFixed64Field) other;
        setValue(fb.value, fb.has());
    }

    @Override
    protected void writeToDirectly(CodedOutputStreamMicro output, int fieldNumber, Object obj) throws IOException {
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
