package com.obtalor.community.encrypt;

import android.util.Base64;

import com.obtalor.sdk.base.utils.MD5Util;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES helpers over Base64 text; encrypt and decrypt must be given the same key string.
 */
public class Encrypt {

    private static int BUFFER_SIZE = 8192;

    /**
     * 对data进行DES加密,返回Base64字符串
     */
    public static String encrypt(String key, String data) {
        try {
            // Create a DESKeySpec object using our raw key byte array
            DESKeySpec keySpec = new DESKeySpec(key.getBytes());
            // Get a key factory for DES secret keys
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // Generate a secret key
            SecretKey secretKey = keyFactory.generateSecret(keySpec);

            SecureRandom sr = new SecureRandom();

            // Get a DES Cipher object
            Cipher cipher = Cipher.getInstance("DES");
            // Initialise the cipher for encryption
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, sr);

            // Text is converted with the platform default charset, and decrypt rebuilds the string
            // with that same charset.
            byte[] rawData = data.getBytes();
            // Encrypt the cleartext
            byte[] encryptedData = cipher.doFinal(rawData);

            // Base64.DEFAULT inserts line breaks, which the Base64.DEFAULT decoding in decrypt
            // accepts.
            return Base64.encodeToString(encryptedData, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is reached only after an exception, so callers get an empty string rather than
        // null.
        return "";
    }

    /**
     * 对Base64编码的data进行DES解密
     */
    public static String decrypt(String key, String data) {
        try {
            // Decode the Base64 ciphertext
            byte[] rawData = Base64.decode(data.getBytes(), Base64.DEFAULT);
            DESKeySpec keySpec = new DESKeySpec(key.getBytes());

            // Get a key factory for DES secret keys
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // Generate a secret key
            SecretKey secretKey = keyFactory.generateSecret(keySpec);

            SecureRandom sr = new SecureRandom();

            // Get a DES Cipher object
            Cipher cipher = Cipher.getInstance("DES");
            // Initialise the cipher for decryption
            cipher.init(Cipher.DECRYPT_MODE, secretKey, sr);

            // Decrypt the ciphertext
            byte[] dataByte = cipher.doFinal(rawData);

            return new String(dataByte);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns null when the file does not exist or cannot be read.
     */
    public static String md5(String filePath) {
        File file = new File(filePath);
        String fileMD5 = null;
        if (file.exists()) {
            try {
                fileMD5 = MD5Util.getFileMD5String(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fileMD5;
    }
}
