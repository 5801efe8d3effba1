/*
 * Holds process-wide mutable login UI switches and an integer code for each login method. None of
 * the fields is final, so any caller can reassign them, and all callers share this one static
 * state.
 */
package com.obtalor.sdk.operator.utils;

public class Constant {

    /**
     * 载入控件更换title和内容
     */
    public static String logintypecontrol = "0";
    /**
     * 控制登录方式
     */
    public static boolean Smsloadcontrol = false;
    /**
     * 是否显示手机账号登录
     */
    public static boolean PhoneLoadcontrol = false;


    /**
     * 是否显示关闭键
     */
    public static boolean isshowCloseImage = false;
    /**
     * 是否显示默认登录方式
     */
    public static boolean isDefaultLogin;
    /**
     * 登录方式
     */
    public static int ACCOUNT_LOGIN = 1;
    public static int QUICK_REG = 2;
    public static int SMS_LOGIN = 0;
    public static int OPREATOR_LOGIN = 3;
    public static int WX_LOGIN = 4;
    public static int QQ_LOGIN = 5;
    public static int PHONE_LOGIN = 6;

}
