package com.obtalor.PaymentSdkV2.config;

/**
 * Real-name state of the current user in this process, written by the real-name check and read
 * by anti-addiction and payment.
 */
public class CertifiactionConfig {

    /**
     * Static fields, so one state is shared across the process. Nothing here is saved, so each
     * start begins with false, 0 and null until the check sets them.
     */
    private static boolean isRealName;
    private static boolean isRealing;
    private static int age;
    private static String plat;
    private static String username;

    public static boolean isIsRealName() {
        return isRealName;
    }

    public static void setIsRealName(boolean realName) {
        isRealName = realName;
    }

    public static void setIsRealing(boolean realing) {
        isRealing = realing;
    }

    public static int getAge() {
        return age;
    }

    public static void setAge(int a) {
        age = a;
    }

    public static String getPlat() {
        return plat;
    }

    public static void setPlat(String p) {
        plat = p;
    }

    public static void setUsername(String name) {
        username = name;
    }
}
