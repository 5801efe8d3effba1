package com.obtalor.sdk.base.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a file's bytes as 32 lowercase hex digits.
 */
public class MD5Util {

    /**
     * Indexed by a 4-bit value: 0 to 15 each map to one lowercase hex digit.
     */
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * Reads the file in blocks, so large files are not held in memory. A missing or unreadable
     * file throws IOException.
     */
    public static String getFileMD5String(File file) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this should not happen; wrapping it keeps
            // IOException as the only checked exception.
            throw new IOException(e);
        }
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at the end of the file. A blocking file read with a non-empty buffer
            // does not return 0.
            while ((len = in.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        return toHex(digest.digest());
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xf drops the sign of a negative byte. For b = -1 (0xff), b >> 4 is -1,
            // and & 0xf gives 15, so the output is "ff".
            sb.append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
        }
        return sb.toString();
    }
}
