/*
 * Starts a WeChat authorization request and turns the token it yields into an SDK login. loginWX
 * keeps the caller's callback in a shared static field and sends a SendAuth request through the
 * WeChat API. setWXLoginSuc is called later with the token JSON text. It reads the openid from
 * that text and passes it, with a login info object, to FirstLoginUtils, whose result goes to
 * LTLoginAPI.mCallback.
 */
package com.obtalor.sdk.login.util;

import android.content.Context;

import com.obtalor.sdk.login.LTLoginAPI;
import com.obtalor.sdk.login.inf.GLoginCallBack2;
import com.obtalor.sdk.login.inf.IRetCallback;
import com.obtalor.sdk.operator.utils.Constant;
import com.obtalor.sdk.operator.utils.GameParamsConfig;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WXUtil {
	
	/**
	 * Set by loginWX; each new login call replaces the callback stored by the previous one.
	 */
	public static IRetCallback mWXLoginResultCallback;
	
	/**
	 * 获取微信AppId
	 * @return
	 */
	public static String getWXAppId(){
		return GameParamsConfig.getInstance().getWXAppId();
	}
	public static String getWXAppSecret(){
		return GameParamsConfig.getInstance().getWXAppSecret();
	}
	
	/**
	 * 微信登录
	 * @param activity
	 * @param cb 返回的结果处理
	 */
	public static void loginWX(Context activity, IRetCallback cb){
		// Built fresh on each call from the configured WeChat app id, so a change in
		// GameParamsConfig takes effect on the next login.
		final IWXAPI api = WXAPIFactory.createWXAPI(activity, getWXAppId());
		
		mWXLoginResultCallback = cb;
		
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
        
	}
	
	/**
	 * wx登录成功之后调用
	 * @param access_token
	 */
	public static void setWXLoginSuc(String access_token){
		try {
			JSONObject info=new JSONObject();
			info.put("auto_login", "0");
			info.put("access_token", access_token);
			info.put("plat", "wx");
			// The access_token argument must itself be JSON text; if parsing fails, the catch
			// below only prints the trace and no callback is invoked.
			JSONObject access_json=new JSONObject(access_token);
			String openid=access_json.optString("openid");
			FirstLoginUtils.setFunction(LTLoginAPI.mContext,Constant.WX_LOGIN,openid,info,new GLoginCallBack2(){

				@Override
				public void onResult(boolean isSuc, String info) {
					LTLoginAPI.mCallback.onResult(isSuc, info);
				}});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
