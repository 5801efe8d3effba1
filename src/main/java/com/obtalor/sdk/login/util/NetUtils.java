/*
 * Wraps each login-related server call as one HTTP POST of a JSON object to a fixed endpoint and
 * returns the reply body as a string. Registration, password reset, phone binding and the SMS,
 * account and one-click logins go through post2; the phone check, SMS code request, third-party
 * login and the phone lookups go through post4. Callers parse the returned JSON themselves.
 */
package com.obtalor.sdk.login.util;

import com.obtalor.sdk.operator.utils.Constant;
import com.support.utils.HttpClientSupport;

import org.json.JSONObject;

public class NetUtils {

  public static String phoneLogin(String phone) {
    // Any exception while building or sending is swallowed and the empty string is returned, which
    // FirstLoginUtils.checkPhoneLogin reports as failure.
    String backinfo = "";
    try {
      JSONObject params = new JSONObject();
      params.put("username",phone);
      String phone_num_url = "https://api.example/ac/cg";
      backinfo=HttpClientSupport.post4(phone_num_url, params);
    }catch (Exception e){
    }
    return backinfo;
  }

  public static String getSmsCode(String phone,String type) {
	JSONObject loginParams = new JSONObject();
	try {
		loginParams.put("phone", phone);
		// The flag is sent as the string "1" or "0". If building the params throws, the request is
		// still sent with whatever fields were already set.
		loginParams.put("sms_load_control",
				(Constant.Smsloadcontrol == true ? "1" : "0"));

		loginParams.put("type", type);
	} catch (Exception e) {
		e.printStackTrace();
	}

	String sms_url = "https://api.example/sms/sd";
	return HttpClientSupport.post4(sms_url, loginParams);
}
    /**
     * 一键登录
     */
    public static String oneclickLogin(JSONObject params) {
        String url = "https://api.example/ac/lgOne";
        return HttpClientSupport.post2(url, params);
    }
    /**
	 * 短信登录
	 */
	public static String smsLogin(JSONObject params) {
		String url = "https://api.example/ac/lgSms";
		return HttpClientSupport.post2(url, params);
	}
	/**
	 * 账号登录
	 */
	public static String accountLogin(JSONObject params) {
		String url = "https://api.example/ac/lgAcc";
		return HttpClientSupport.post2(url, params);
	}
	/**
	 * 账号注册
	 */
	public static String accountReg(JSONObject params) {
		String url = "https://api.example/ac/aRg";
		return HttpClientSupport.post2(url, params);
	}
	/**
	 * 重置密码
	 */
	public static String resetPassword(JSONObject params) {
		String url = "https://api.example/ac/pwdRs";
	  return HttpClientSupport.post2(url, params);
	}
	/**
	 * 绑定手机号
	 */
	public static String bindPhone(JSONObject params) {
		String url = "https://api.example/ac/aBp";
		return HttpClientSupport.post2(url, params);
	}


  /**
   * Used by login types 4 and 5 in FirstLoginUtils.setFunction.
   */
  public static String ThirdLogin(JSONObject params) {
    String url = "https://api.example/ac/lgPlt";
    return HttpClientSupport.post4(url, params);
  }

    public static String getOperatorPhone(JSONObject params) {
        String url = "https://api.example/ac/getPhone";
        return HttpClientSupport.post4(url, params);
    }

  public static String getBindPhone(JSONObject params) {
    String url = "https://api.example/ac/getPbu";
    return HttpClientSupport.post4(url, params);
  }

  public static String getBindPhoneAcc(JSONObject params) {
    String url = "https://api.example/ac/getUbp";
    return HttpClientSupport.post4(url, params);
  }

}
