/*
 * Endpoint constants, each built by appending a short path to one of two private roots, one for
 * accounts and one for sms.
 */
package com.obtalor.sdk.login.config;

public class Urls {

    private static final String URL_ROOT = "https://login.example/ac/";
    /**
     * The constants are public static final Strings composed at class load, so callers read them
     * directly without an instance.
     */
    public static final String URL_CHECK_PHONE = URL_ROOT + "cg";
    /**
     * 根据手机号获取绑定的账号和密码
     */
    public static final String URL_ACCOUNT_GETBINDPHONE_FORGET = URL_ROOT + "getPbu";
    /**
     * 第三方登录接口
     */
    public static final String URL_ACCOUNT_THIRD_LOGIN = URL_ROOT + "lgPlt";
    /**
     * 短信验证码登录 一键登录
     */
    public static final String URL_ACCOUNT_LOGINONE = URL_ROOT + "lgOne";
    /**
     * 账号登录
     */
    public static final String URL_ACCOUNT_LOGIN = URL_ROOT + "lgAcc";
    /**
     * 获取运营商
     */
    public static final String URL_ACCOUNT_OPERATOR_PHONE = URL_ROOT + "getPhone";

    /**
     * 账号注册
     */
    public static final String URL_ACCOUNT_REG = URL_ROOT + "aRg";

    /**
     * 重置密码
     */
    public static final String URL_ACCOUNT_RESETPWD = URL_ROOT + "pwdRs";

    /**
     * 绑定手机号账号接口
     */
    public static final String URL_ACCOUNT_BINDPHONE = URL_ROOT + "aBp";



    /**
     * 验证码
     */
    private static final String URL_SMS_ROOT = "https://login.example/sms/";
    /**
     * The only constant built on the sms root; URL_SMS_LOGIN and URL_ACCOUNT_NEWACC_BIND below use
     * the account root.
     */
    public static final String URL_SMS_GETCODE = URL_SMS_ROOT + "sd";
    /**
     * 短信验证码登录
     */
    public static final String URL_SMS_LOGIN = URL_ROOT+"lgSms";

    /**
     * 新账号绑定 获取已绑定手机号对应的账号
     */
    public static final String URL_ACCOUNT_NEWACC_BIND = URL_ROOT+"getUbp";

}
