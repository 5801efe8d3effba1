/*
 * Starts QQ login by storing the caller's activity and callback in static fields and launching
 * QQloginActivity, which reports back through that callback. setQQLoginSuc turns the QQ response
 * JSON into a platform login request and forwards the server result to LTLoginAPI.mCallback.
 */
package com.obtalor.sdk.login.util;

import android.app.Activity;
import android.content.Intent;

import com.obtalor.sdk.login.LTLoginAPI;
import com.obtalor.sdk.login.inf.GLoginCallBack2;
import com.obtalor.sdk.login.inf.IRetCallback;
import com.obtalor.sdk.operator.utils.Constant;
import com.obtalor.sdk.operator.utils.GameParamsConfig;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

public class QQUtil {
	public static Tencent mTencent;
	public static IRetCallback mQQLoginResultCallback;
	public static Activity mactivity;

	public static String getQQAppId(){
		return GameParamsConfig.getInstance().getQQAppId();
	}

	/**
	 * The callback must be stored before the activity starts, since QQloginActivity calls it
	 * directly; a second call replaces the first callback.
	 */
	public static void loginQQ(Activity activity, IRetCallback callback){
		QQUtil.mQQLoginResultCallback = callback;
		QQUtil.mactivity = activity;
		Intent intent = new Intent(QQUtil.mactivity, QQloginActivity.class);
		QQUtil.mactivity.startActivity(intent);
	}

	public static void setQQLoginSuc(String json){
		try {
			JSONObject obj = new JSONObject();
			// The whole QQ response string is sent as access_token, and its "openid" becomes the
			// saved account; optString yields an empty string when it is absent.
			obj.put("auto_login", "0");
			obj.put("access_token", json);
			obj.put("plat", "qq");
			JSONObject contentObject = new JSONObject(json);
			String openId = contentObject.optString("openid");
			FirstLoginUtils.setFunction(LTLoginAPI.mContext,Constant.QQ_LOGIN,openId,obj, new GLoginCallBack2() {
				@Override
				public void onResult(boolean isSuced, String msg) {
					LTLoginAPI.mCallback.onResult(isSuced,msg);
				}
			});
		} catch (Exception e) {
			// If the response is not valid JSON, no login request is sent and no callback fires.
			e.printStackTrace();
		}
	}

}
