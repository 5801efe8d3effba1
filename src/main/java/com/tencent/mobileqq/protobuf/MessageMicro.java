package com.tencent.mobileqq.protobuf;

import java.io.IOException;

/**
 * Base of everything that is written to and read from the protobuf wire format: it sizes itself,
 * writes itself under a field number, reads its value back and can be cleared or copied.
 */
public abstract class MessageMicro {

    /** Bytes this takes on the wire under fieldNumber, tag included (0 when nothing is written). */
    public abstract int computeSize(int fieldNumber);

    /**
     * Callers size the array with computeSize, so this must write exactly that many bytes under
     * the same field number.
     */
    public abstract void writeTo(CodedOutputStreamMicro output, int fieldNumber) throws IOException;

    /** Reads the value that follows a tag already read. */
    public abstract void readFrom(CodedInputStreamMicro input) throws IOException;

    /** Resets to the given default value and unset. */
    public abstract void clear(Object value);

    protected abstract void copyFrom(MessageMicro other);
}
