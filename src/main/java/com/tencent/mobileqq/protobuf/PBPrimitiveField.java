package com.tencent.mobileqq.protobuf;

import java.io.IOException;

/**
 * A single-valued field with a has flag: a field that is not set is neither sized nor written.
 * The *Directly methods size, write and read a boxed value of the field's type without touching
 * the field's own value.
 */
public abstract class PBPrimitiveField extends MessageMicro {
    /**
     * A new field starts unset, and only setHasFlag changes that.
     */
    private boolean hasFlag = false;

    public boolean has() {
        return hasFlag;
    }

    protected void setHasFlag(boolean hasFlag) {
        this.hasFlag = hasFlag;
    }

    protected abstract int computeSizeDirectly(int fieldNumber, Object obj);

    protected abstract void writeToDirectly(CodedOutputStreamMicro output, int fieldNumber, Object obj) throws IOException;

    /**
     * Returns the value read without storing it in the field.
     */
    protected abstract Object readFromDirectly(CodedInputStreamMicro input) throws IOException;
}
