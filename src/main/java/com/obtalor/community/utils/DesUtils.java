/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding and carries the ciphertext
 * as an uppercase hex string. encode runs encrypt then byte2hex, and decode runs hex2byte then
 * decrypt, both with the same fixed IV string. A value from encode therefore decodes back with the
 * same key. The key is rebuilt from key.getBytes() on every call, and no state is kept between
 * calls.
 */
package com.obtalor.community.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesUtils {
    private static final String ALGORITHM_DES = "DES/CBC/PKCS5Padding";

    /**
     * DES算法，加密
     *
     * @param key
     *            加密私钥，长度不能够小于8位
     * @param data
     *            待加密字符串
     * @return 加密结果的大写十六进制字符串
     */
    public static String encode(String key, String data) {
        // For null data, or when encryption fails, encrypt returns null and byte2hex turns that
        // into an empty string through its b != null loop guard.
        return byte2hex(encrypt(data, key, "15975358"));
    }

    /**
     * DES算法，解密
     *
     * @return 解密后的字符串
     */
    public static String decode(String key, String data) {
        if (data == null)
            return null;
        try {
            // The hex text is passed as its character bytes; an odd length makes hex2byte throw
            // IllegalArgumentException, which is caught below and gives an empty string.
            return decrypt(hex2byte(data.getBytes()), key, "15975358");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * DES算法，加密
     *
     * @param data
     *            待加密字符串
     * @param key
     *            加密私钥，长度不能够小于8位
     * @return 加密后的字节数组
     */
    private static byte[] encrypt(String data, String key, String iv) {
        if (data != null && iv != null) {
            try {
                // DESKeySpec takes the first 8 bytes of the key; a key shorter than 8 bytes throws
                // InvalidKeyException, caught below, so encrypt returns null.
                DESKeySpec dks = new DESKeySpec(key.getBytes());
                SecretKeyFactory keyFactory = SecretKeyFactory
                        .getInstance("DES");
                SecretKey secretKey = keyFactory.generateSecret(dks);

                // using DES in CBC mode
                Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
                // DES in CBC mode needs an 8-byte IV; the fixed 8-digit string passed by both
                // callers gives exactly that in ASCII.
                IvParameterSpec params = new IvParameterSpec(iv.getBytes());
                cipher.init(Cipher.ENCRYPT_MODE, secretKey,params);

                // getBytes() here and new String() in decrypt both use the platform default
                // charset, so text only round-trips when both sides share it.
                return cipher.doFinal(data.getBytes());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * DES算法，解密
     *
     * @param data
     *            待解密的字节数组
     * @param key
     *            解密私钥，长度不能够小于8位
     * @return 解密后的字符串
     */
    private static String decrypt(byte[] data, String key, String iv) {
        if (data != null && iv != null) {
            try {
                DESKeySpec dks = new DESKeySpec(key.getBytes());
                SecretKeyFactory keyFactory = SecretKeyFactory
                        .getInstance("DES");
                SecretKey securekey = keyFactory.generateSecret(dks);

                // using DES in CBC mode
                Cipher cipher = Cipher.getInstance(ALGORITHM_DES);

                IvParameterSpec params = new IvParameterSpec(iv.getBytes());
                cipher.init(Cipher.DECRYPT_MODE, securekey,params);
                return new String(cipher.doFinal(data));
            } catch (Exception e) {
                e.printStackTrace();
                // A failed decryption, such as a wrong key or bad padding, gives an empty string,
                // while null input gives null.
                return "";
            }

        } else {
            return null;
        }
    }


    private static String byte2hex(byte[] b) {
        StringBuilder hs = new StringBuilder();
        String stmp = "";
        for (int n = 0; b != null && n < b.length; n++) {
            // Masking with 0xFF maps negative bytes into 0..255, e.g. byte -1 gives "ff" rather
            // than "ffffffff"; one-digit results such as "a" for 10 get a leading zero, so each
            // byte always takes two characters.
            stmp = Integer.toHexString(b[n] & (0XFF));
            if (stmp.length() == 1) {
                hs.append('0'); // 补0
            }
            hs.append(stmp); // 每个字节由两个字符表示，位数不够，高位补0
        }
        return hs.toString().toUpperCase();
    }

    private static byte[] hex2byte(byte[] b) {
        if ((b.length % 2) != 0) {
            throw new IllegalArgumentException();
        }
        byte[] b2 = new byte[b.length / 2];
        for (int n = 0; n < b.length; n += 2) {
            // Each two-character pair is parsed as base 16, e.g. "FF" gives 255, which casts to
            // byte -1; non-hex characters throw NumberFormatException.
            String item = new String(b, n, 2);
            // 两位一组，表示一个字节,把这样表示的16进制字符串，还原成一个进制字节
            b2[n / 2] = (byte) Integer.parseInt(item, 16);
        }
        return b2;
    }
}
