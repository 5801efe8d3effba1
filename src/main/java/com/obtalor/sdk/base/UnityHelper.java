package com.obtalor.sdk.base;

import java.lang.reflect.Method;

/**
 * Sends SDK state to a Unity game. The game object that receives the messages is
 * {@link #UNITY_OBJECT}; when the app has no Unity player loaded the message is only logged.
 */
public class UnityHelper {

    public static final String UNITY_OBJECT = "GSDK";

    private static Method sendMessage;
    private static boolean looked;

    public static void sendMessageToUnity(String method, String msg) {
        GLog.i("sendMessageToUnity " + method + "(" + msg + ")");
        Method m = findUnity();
        if (m == null) {
            return;
        }
        try {
            // UnitySendMessage is static, hence the null target. A failure is only printed.
            m.invoke(null, UNITY_OBJECT, method, msg);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static synchronized Method findUnity() {
        // looked is set first, so a missing Unity player is searched for only once. synchronized
        // keeps two threads from looking at the same time.
        if (!looked) {
            looked = true;
            try {
                Class<?> player = Class.forName("com.unity3d.player.UnityPlayer");
                sendMessage = player.getMethod("UnitySendMessage", String.class, String.class, String.class);
            } catch (Throwable ignored) {
            }
        }
        return sendMessage;
    }
}
