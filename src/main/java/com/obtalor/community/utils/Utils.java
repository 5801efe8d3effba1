/*
 * Static helpers that read package metadata and device properties through Android's
 * PackageManager, Settings and Build, and convert maps to JSON and files to text. Both
 * getPackageSign overloads fetch the signing certificates, hash each one with encryptionMD5 for
 * logging, and return the uppercase hex MD5 of the first one, or "-1". getSingInfo instead parses
 * the first certificate with parseSignature and returns its serial number. The only shared state
 * is the cached androidId, which the first getAndroidId call fills and later calls reuse.
 */
package com.obtalor.community.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.provider.Settings;

import com.obtalor.community.HijoyApp;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class Utils {
    /**
     * Cache for getAndroidId; once it holds a value, the Context passed to later calls is not
     * consulted.
     */
    private static String androidId;
    /**
     * 获取指定包名的签名
     * @param con
     * @param packageName
     * @return 签名MD5，获取不到时返回-1
     */
    public static String getPackageSign(Context con, String packageName) {
        PackageManager pm;
        Signature[] signs;
        if (con != null) {
            pm = con.getPackageManager();
            LogUtils.e("HSDK", packageName);
            try {
                // GET_SIGNATURES makes PackageManager fill PackageInfo.signatures; an unknown
                // package throws NameNotFoundException, which the catch turns into signs = null
                // and so into the "-1" result.
                PackageInfo pInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                signs = pInfo.signatures;
            } catch (Exception e) {
                signs = null;
                LogUtils.e("HSDK", e.getMessage());
                e.printStackTrace();
            }
            if (signs != null && signs.length > 0) {
                String signStr = "";
                // Each signature is hashed only to be logged; signStr is overwritten on every pass
                // and is not used after the loop.
                for (int i = 0; i < signs.length; i++) {
                    byte[] sign = signs[i].toByteArray();
                    signStr = Utils.encryptionMD5(sign);
                    LogUtils.e("HSDK", signStr.toUpperCase());
                }
                // The returned value comes from signs[0] alone, so with several signers only the
                // first certificate counts; the 32 lowercase hex characters from encryptionMD5 are
                // uppercased here.
                String firstSign = Utils.encryptionMD5(signs[0].toByteArray()).toUpperCase();
                LogUtils.e("HSDK", "成功获取签名：" + firstSign);
                return firstSign;
            } else {
                if (signs == null) {
                    LogUtils.e("HSDK", "signatures=null,无法获取签名");
                } else {
                    LogUtils.e("HSDK", "signatures.length=0,无法获取签名");
                }
            }
        } else {
            LogUtils.e("HSDK", "context=null,无法获取签名");
        }
        return "-1";
    }

    /**
     * Same steps as the overload above, but for the calling app's own package taken from
     * con.getPackageName(), with an extra log of the signatures array.
     */
    public static String getPackageSign(Context con) {
        PackageManager pm;
        String packageName;
        Signature[] signs;
        if (con != null) {
            pm = con.getPackageManager();
            packageName = con.getPackageName();
            LogUtils.e("HSDK", packageName);
            try {
                PackageInfo pInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                signs = pInfo.signatures;
                LogUtils.e("HSDK", signs.toString());
            } catch (Exception e) {
                signs = null;
                LogUtils.e("HSDK", e.getMessage());
                e.printStackTrace();
            }
            if (signs != null && signs.length > 0) {
                String signStr = "";
                for (int i = 0; i < signs.length; i++) {
                    byte[] sign = signs[i].toByteArray();
                    signStr = Utils.encryptionMD5(sign);
                    LogUtils.e("HSDK", signStr.toUpperCase());
                }
                String firstSign = Utils.encryptionMD5(signs[0].toByteArray()).toUpperCase();
                LogUtils.e("HSDK", "成功获取签名：" + firstSign);
                return firstSign;
            } else {
                if (signs == null) {
                    LogUtils.e("HSDK", "signatures=null,无法获取签名");
                } else {
                    LogUtils.e("HSDK", "signatures.length=0,无法获取签名");
                }
            }
        } else {
            LogUtils.e("HSDK", "context=null,无法获取签名");
        }
        return "-1";
    }

    /**
     * Hashes the bytes with MD5 and returns the 16-byte digest as 32 lowercase hex characters; if
     * the digest cannot be created, the buffer stays empty and "" is returned.
     */
    private static String encryptionMD5(byte[] byteStr) {
        MessageDigest messageDigest = null;
        StringBuffer md5StrBuff = new StringBuffer();
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(byteStr);
            byte[] byteArray = messageDigest.digest();
            for (int i = 0; i < byteArray.length; i++) {
                // Integer.toHexString drops leading zeros, so byte 0x0A gives "a" and is padded to
                // "0a" to keep two characters per byte; masking with 0xFF turns the signed byte -1
                // into "ff" rather than "ffffffff".
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                    md5StrBuff.append("0").append(
                            Integer.toHexString(0xFF & byteArray[i]));
                } else {
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5StrBuff.toString();
    }

    /**
     * Copies each entry of params into the jsonObject that was passed in, as a string, and returns
     * that same object. A Map value is converted recursively into a fresh JSONObject and stored as
     * its JSON text, so nesting becomes a string field rather than a nested object. An entry that
     * throws, such as a null value whose toString fails, is skipped and the loop continues with
     * the next key.
     */
    public static JSONObject toJsonObj(Map<String, String> params, JSONObject jsonObject) {
        Set<String> keys = params.keySet();
        Iterator<String> iter = keys.iterator();
        while (iter.hasNext()) {
            try {
                String key = iter.next();
                Object parameterObj = params.get(key);
                LogUtils.e("HSDK", "obj:" + parameterObj.toString() + ":" + String.valueOf(parameterObj.getClass()));
                if (parameterObj instanceof Map) {
                    jsonObject.put(key, Utils.toJsonObj((Map<String, String>) parameterObj, new JSONObject()).toString());
                } else {
                    jsonObject.put(key, params.get(key).toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * Reads Settings.Secure.ANDROID_ID on the first call and caches it; a null result is not kept,
     * so the next call reads it again.
     */
    public static String getAndroidId(Context con) {
        if (androidId == null) {
            androidId = Settings.Secure.getString(con.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }

    public static String getMobile() {
        return Build.MODEL;
    }

    public static String getBranch() {
        return Build.BRAND;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns this app's versionCode, or 0 when PackageManager reports the package as not found.
     */
    public static int getVersionCode(Context con) {
        int version = 0;
        try {
            version = con.getPackageManager().getPackageInfo(con.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Same lookup for any package name; a result of 0 also means the package is not installed.
     */
    public static int getVersionCode(Context con, String packageName) {
        int version = 0;
        try {
            version = con.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Returns this app's versionName, or "" when the package lookup fails.
     */
    public static String getVerName(Context con) {
        String verName = "";
        try {
            verName = con.getPackageManager().getPackageInfo(con.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    /**
     * Reads the file as UTF-8 into a buffer sized by fis.available(); returns null when the file
     * is missing or unreadable, or when reading throws.
     */
    public static String readFile(File file) {
        try {
            if (file.exists() && file.canRead()) {
                try (FileInputStream fis = new FileInputStream(file)) {
                    byte[] buffer = new byte[fis.available()];
                    fis.read(buffer);
                    return new String(buffer, "UTF-8");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reports whether packageName is installed by asking PackageManager for its PackageInfo; a
     * null context falls back to HijoyApp.mApp, and any exception, including NameNotFoundException
     * for an absent package, gives false.
     */
    public static boolean isInstall(Context context, String packageName) {
        try {
            if (context == null) {
                context = HijoyApp.mApp;
            }
            if (context == null) return false;
            PackageManager pm = context.getPackageManager();
            if (pm == null) return false;
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            if (packageInfo == null) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Starts an ACTION_MAIN activity in packageName; FLAG_ACTIVITY_NEW_TASK lets this work from a
     * non-Activity context. If no activity in that package matches, startActivity throws
     * ActivityNotFoundException to the caller.
     */
    public static void startHideApk(Context context, String packageName){
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        context.startActivity(intent);
    }

    /**
     * Returns the serial number of the package's first signing certificate as a decimal string, or
     * "" when the lookup, the signatures array or the certificate parse fails.
     */
    public static String getSingInfo(Context con, String packageName){
        try {
            PackageInfo pInfo = con.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return parseSignature(pInfo.signatures[0].toByteArray());
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Decodes the raw signature bytes as an X.509 certificate and returns its serial number in
     * decimal; a CertificateException leaves the result as "".
     */
    private static String parseSignature(byte[] signature) {
        String pubKey="";
        String signNumber="";
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signature));
            pubKey = cert.getPublicKey().toString();

            signNumber = cert.getSerialNumber().toString();
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        return signNumber;
    }
}
