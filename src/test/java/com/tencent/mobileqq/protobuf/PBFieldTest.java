/*
 * Tests the PB primitive field classes with CodedOutputStreamMicro and CodedInputStreamMicro.
 * write() sizes a buffer with computeSize and checks that writeTo fills it exactly, so size and
 * output must agree. The round-trip test writes each set field under field number 1, compares the
 * result with fixed wire bytes, reads tag and value back into an unset field and writes that field
 * again. The other tests cover the has flag, clear, and errors on short input or a full buffer.
 */
package com.tencent.mobileqq.protobuf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;

public class PBFieldTest {

    private static byte[] write(PBPrimitiveField field, int fieldNumber) throws IOException {
        // The buffer is exactly computeSize bytes; a spaceLeft() of 0 after writing proves the
        // size matched the bytes written, neither more nor fewer.
        byte[] bytes = new byte[field.computeSize(fieldNumber)];
        CodedOutputStreamMicro out = CodedOutputStreamMicro.newInstance(bytes);
        field.writeTo(out, fieldNumber);
        assertEquals(0, out.spaceLeft());
        return bytes;
    }

    /**
     * Takes ints so values above 0x7f need no casts; each is narrowed to its low 8 bits.
     */
    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    /** Each field is written as protobuf encodes it and read back into an unset field, which then has it. */
    @Test
    public void eachFieldRoundTripsThroughTheWireFormat() throws IOException {
        PBPrimitiveField[] written = {new PBInt64Field(-1, true), new PBUInt64Field(300, true),
                new PBFixed64Field(0x0102030405060708L, true), new PBStringField("h\u00e9", true)};
        PBPrimitiveField[] read = {new PBInt64Field(0, false), new PBUInt64Field(0, false),
                new PBFixed64Field(0, false), new PBStringField("", false)};
        byte[][] expected = {
                bytes(0x08, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0x01),
                bytes(0x08, 0xac, 0x02),
                bytes(0x09, 0x08, 0x07, 0x06, 0x05, 0x04, 0x03, 0x02, 0x01),
                bytes(0x0a, 0x03, 0x68, 0xc3, 0xa9)};
        for (int i = 0; i < written.length; i++) {
            byte[] wire = write(written[i], 1);
            assertArrayEquals(expected[i], wire);
            CodedInputStreamMicro in = CodedInputStreamMicro.newInstance(wire);
            // For field number 1 the tag fits in one byte and equals wire[0]; readFrom then starts
            // at the value.
            assertEquals(wire[0], in.readTag());
            assertFalse(read[i].has());
            read[i].readFrom(in);
            // readTag() gives 0 at end of input, showing readFrom consumed every remaining byte.
            assertEquals(0, in.readTag());
            assertTrue(read[i].has());
            // Writing the read field again must give identical bytes, so nothing was lost,
            // including the two-byte UTF-8 character in the string.
            assertArrayEquals(wire, write(read[i], 1));
        }
    }

    /** An unset or cleared field takes no bytes; a value of 0 read from the wire still counts as set. */
    @Test
    public void hasFlagDecidesWhatIsWrittenAndClearUnsets() throws IOException {
        PBInt64Field field = new PBInt64Field(5, false);
        // Value 5 with has false: nothing is written, not even a tag.
        assertEquals(0, write(field, 2).length);
        // With has true, even a value of 0 is written.
        field.setValue(0, true);
        assertArrayEquals(bytes(0x10, 0x00), write(field, 2));

        PBStringField string = new PBStringField("x", true);
        string.clear(null);
        assertFalse(string.has());
        assertEquals(0, string.computeSize(3));
        // The single zero byte is read as the string's length, so the field becomes set with an
        // empty value.
        string.readFrom(CodedInputStreamMicro.newInstance(bytes(0x00)));
        assertTrue(string.has());
        assertArrayEquals(bytes(0x1a, 0x00), write(string, 3));
    }

    @Test
    public void truncatedInputAndFullBufferThrow() {
        try {
            // A fixed64 needs eight bytes and only three are given.
            new PBFixed64Field(0, false).readFrom(CodedInputStreamMicro.newInstance(bytes(1, 2, 3)));
            fail();
        } catch (IOException expected) {
        }
        try {
            // The length prefix asks for more bytes than the one that follows.
            new PBStringField("", false).readFrom(CodedInputStreamMicro.newInstance(bytes(0x05, 0x61)));
            fail();
        } catch (IOException expected) {
        }
        try {
            // Tag plus 300 do not fit in two bytes, so writing fails with IOException instead of
            // being cut short.
            new PBUInt64Field(300, true).writeTo(CodedOutputStreamMicro.newInstance(new byte[2]), 1);
            fail();
        } catch (IOException expected) {
        }
    }
}
