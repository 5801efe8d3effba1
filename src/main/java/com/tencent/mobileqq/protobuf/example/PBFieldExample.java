/*
 * Round-trips four fields through CodedOutputStreamMicro and CodedInputStreamMicro to show the
 * encoding. The output array is exactly the sum of the fields' computeSize, so spaceLeft shows
 * whether the writes filled it. The read side loops on tags and hands each field number to a
 * fresh, unset field. The fields don't expose their values, so value re-encodes each one alone and
 * decodes it by wire type.
 */
package com.tencent.mobileqq.protobuf.example;

import com.tencent.mobileqq.protobuf.CodedInputStreamMicro;
import com.tencent.mobileqq.protobuf.CodedOutputStreamMicro;
import com.tencent.mobileqq.protobuf.PBFixed64Field;
import com.tencent.mobileqq.protobuf.PBInt64Field;
import com.tencent.mobileqq.protobuf.PBPrimitiveField;
import com.tencent.mobileqq.protobuf.PBStringField;
import com.tencent.mobileqq.protobuf.PBUInt64Field;

import java.io.IOException;

/**
 * Writes one field of each type (int64 as field 1, uint64 as 2, fixed64 as 3, string as 4) to
 * bytes, prints the bytes, reads them back into empty fields and prints what was read.
 */
public class PBFieldExample {

    public static void main(String[] args) throws IOException {
        PBInt64Field int64 = new PBInt64Field(-2, true);
        PBUInt64Field uint64 = new PBUInt64Field(300, true);
        PBFixed64Field fixed64 = new PBFixed64Field(0x0102030405060708L, true);
        PBStringField string = new PBStringField("hi \u4e16\u754c", true);
        PBInt64Field unset = new PBInt64Field(7, false);

        // Going by the CodedOutputStreamMicro compute methods: -2 as field 1 is 1 + 10 = 11 bytes,
        // 300 as field 2 is 1 + 2 = 3, and the fixed64 field 3 is 1 + 8 = 9. The string field 4 is
        // 11 and the unset field 5 adds 0, which makes 34.
        int size = int64.computeSize(1) + uint64.computeSize(2) + fixed64.computeSize(3)
                + string.computeSize(4) + unset.computeSize(5);
        byte[] bytes = new byte[size];
        CodedOutputStreamMicro out = CodedOutputStreamMicro.newInstance(bytes);
        int64.writeTo(out, 1);
        uint64.writeTo(out, 2);
        fixed64.writeTo(out, 3);
        string.writeTo(out, 4);
        unset.writeTo(out, 5);
        System.out.println("sizes: int64=" + int64.computeSize(1) + " uint64=" + uint64.computeSize(2)
                + " fixed64=" + fixed64.computeSize(3) + " string=" + string.computeSize(4)
                + " unset=" + unset.computeSize(5) + " total=" + size + " space left=" + out.spaceLeft());
        System.out.println("bytes: " + hex(bytes));

        PBInt64Field int64Read = new PBInt64Field(0, false);
        PBUInt64Field uint64Read = new PBUInt64Field(0, false);
        PBFixed64Field fixed64Read = new PBFixed64Field(0, false);
        PBStringField stringRead = new PBStringField("", false);
        PBInt64Field unsetRead = new PBInt64Field(0, false);
        CodedInputStreamMicro in = CodedInputStreamMicro.newInstance(bytes);
        int tag;
        // readTag returns 0 only when the cursor reaches the end, so the loop stops after the last
        // written field. With those wire types the printed tags are 8, 16, 25 and 34, and field 5
        // never appears.
        while ((tag = in.readTag()) != 0) {
            switch (tag >>> 3) {
                case 1: int64Read.readFrom(in); break;
                case 2: uint64Read.readFrom(in); break;
                case 3: fixed64Read.readFrom(in); break;
                case 4: stringRead.readFrom(in); break;
                case 5: unsetRead.readFrom(in); break;
                default: throw new IOException("unexpected field " + (tag >>> 3));
            }
            System.out.println("read tag " + tag + " (field " + (tag >>> 3) + ", wire type " + (tag & 7) + ")");
        }
        // The fields keep their value private: write each read field again and decode that value.
        System.out.println("int64   has=" + int64Read.has() + " value=" + value(int64Read));
        System.out.println("uint64  has=" + uint64Read.has() + " value=" + value(uint64Read));
        System.out.println("fixed64 has=" + fixed64Read.has() + " value=0x" + Long.toHexString((Long) value(fixed64Read)));
        System.out.println("string  has=" + stringRead.has() + " value=\"" + value(stringRead) + "\"");
        System.out.println("field 5 has=" + unsetRead.has() + " (it was not set, so nothing was written)");

        stringRead.clear(null);
        // clear resets the value and the has flag, and an unset field is not sized, so the printed
        // size is 0.
        System.out.println("string after clear: has=" + stringRead.has() + " size=" + stringRead.computeSize(4));
    }

    /** A field's value: the field written alone as field 1, read back raw by its wire type. */
    private static Object value(PBPrimitiveField field) throws IOException {
        // Needs a set field. An unset one sizes to 0, readTag on the empty array returns 0, and
        // readInt64 then throws.
        byte[] b = new byte[field.computeSize(1)];
        field.writeTo(CodedOutputStreamMicro.newInstance(b), 1);
        CodedInputStreamMicro in = CodedInputStreamMicro.newInstance(b);
        int wireType = in.readTag() & 7;
        if (wireType == 1) {
            return in.readFixed64();
        }
        // Wire type 0 covers both int64 and uint64; readInt64 returns the raw 64 bits, so -2 comes
        // back as -2 and 300 as 300.
        return wireType == 2 ? in.readString() : in.readInt64();
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // & 0xFF keeps a negative byte from being sign-extended, so -2's varint prints as fe
            // ff ff ff ff ff ff ff ff 01.
            sb.append(String.format("%02x ", b & 0xFF));
        }
        // trim drops the space after the last byte.
        return sb.toString().trim();
    }
}
