/*
 * Holds one optional string with a has flag: a set field is sized and written as a
 * length-delimited protobuf string, and an unset one contributes nothing. The Directly methods
 * cast a caller-supplied String and delegate to the WithTag helpers without reading or changing
 * the stored value.
 */
package com.tencent.mobileqq.protobuf;

import java.io.IOException;

public final class PBStringField extends PBPrimitiveField {
    /**
     * Shared instance holding the empty string with presence off.
     */
    public static final PBStringField DEFAULT = new PBStringField("", false);
    private String value = "";

    public PBStringField(String value, boolean hasFlag) {
        setValue(value, hasFlag);
    }

    /**
     * A null value is stored as is; sizing or writing a set field then depends on the stream
     * handling null.
     */
    public void setValue(String value, boolean hasFlag) {
        this.value = value;
        setHasFlag(hasFlag);
    }

    @Override
    public int computeSize(int fieldNumber) {
        // Presence alone decides the size, so an empty string that is set still costs the tag plus
        // a one-byte zero length.
        if (has()) {
            return CodedOutputStreamMicro.computeStringSize(fieldNumber, this.value);
        }
        return 0;
    }

    protected int computeSizeWithTag(int fieldNumber, String obj) {
        return CodedOutputStreamMicro.computeStringSize(fieldNumber, obj);
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output, int fieldNumber) throws IOException {
        if (has()) {
            output.writeString(fieldNumber, this.value);
        }
    }

    protected void writeToWithTag(CodedOutputStreamMicro output, int fieldNumber, String obj) throws IOException {
        output.writeString(fieldNumber, obj);
    }

    @Override
    public void readFrom(CodedInputStreamMicro input) throws IOException {
        // The decoded string replaces the old one and the field becomes present, even if the
        // string is empty.
        this.value = input.readString();
        setHasFlag(true);
    }

    protected String readFromStream(CodedInputStreamMicro input) throws IOException {
        return input.readString();
    }

    @Override
    public void clear(Object value) {
        // Only a String argument becomes the new value; anything else, null included, resets it to
        // the empty string, and presence is cleared.
        if (value instanceof String) {
            this.value = (String) value;
        } else {
            this.value = "";
        }
        setHasFlag(false);
    }

    @Override
    protected void copyFrom(MessageMicro other) {
        PBStringField fs = (PBStringField) other;
        // Copies the other field's reference and presence, and throws ClassCastException if the
        // argument is not a PBStringField.
        setValue(fs.value, fs.has());
    }

    @Override
    protected void writeToDirectly(CodedOutputStreamMicro output, int fieldNumber, Object obj) throws IOException {
        writeToWithTag(output, fieldNumber, (String) obj);
    }

    @Override
    protected Object readFromDirectly(CodedInputStreamMicro input) throws IOException {
        return readFromStream(input);
    }

    @Override
    protected int computeSizeDirectly(int fieldNumber, Object obj) {
        return computeSizeWithTag(fieldNumber, (String) obj);
    }
}
