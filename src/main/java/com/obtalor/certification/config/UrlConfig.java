/*
 * Holds the base addresses and the endpoint URLs used for certification checks and SMS codes.
 */
package com.obtalor.certification.config;

public class UrlConfig {
	/**
	 * The base fields are not final, but the endpoint constants are built once at class
	 * initialization, so assigning a new base later does not change them.
	 */
	public static String API_CERTIFICATION = "https://real.sdk-api.example/";
	public static String API_CERTIFICATION_BH = "https://adan.sdk-api.example/";
	// 实名接口
	// 获取实名锁卡信息
	public final static String URL_GET_SFCARD = API_CERTIFICATION + "anti/auth";
	public final static String URL_GET_SFCARD_BH = API_CERTIFICATION_BH
			+ "antiversion/auth";
	public final static String URL_GET_USER_START_BH = UrlConfig.API_CERTIFICATION_BH
			+ "antiversion/checkAuth";
	public final static String URL_GET_USER_START = UrlConfig.API_CERTIFICATION
			+ "anti/checkAuth";// 查询实名状态
	// 短信接口
	public final static String URL_GET_SMS_CODE = API_CERTIFICATION
			+ "user/sms";
	public final static String URL_VERIFY_SMS_CODE = API_CERTIFICATION
			+ "user/smsVy";
}
