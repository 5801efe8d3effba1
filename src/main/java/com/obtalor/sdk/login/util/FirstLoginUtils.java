/*
 * Runs login network calls on a thread pool, records the last successful login in shared
 * preferences, and shows the success tip dialog on the main thread. checkPhoneLogin and
 * setFunction treat a reply as successful only when its JSON "status" is 1 and report through
 * GLoginCallBack2; their callbacks run on the pool thread, not the main thread. setSucDialog masks
 * phone numbers before handing them to the tip dialog.
 */
package com.obtalor.sdk.login.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obtalor.sdk.base.GHandler;
import com.obtalor.sdk.base.GLog;
import com.obtalor.sdk.base.SharePreSaver;
import com.obtalor.sdk.base.utils.ThreadPool;
import com.obtalor.sdk.login.inf.GLoginCallBack2;
import com.obtalor.sdk.login.ui.LtAccountSucTipsDialog;
import com.obtalor.sdk.operator.utils.Constant;

import org.json.JSONObject;

public class FirstLoginUtils {

	public static void checkPhoneLogin(final Context mContext,final String phone,final GLoginCallBack2 mCallback){
		ThreadPool.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				// A reply with status 1 stores the phone under "checkphone"; any other status, an
				// empty reply or unparseable JSON reports failure.
				String backinfo = NetUtils.phoneLogin(phone);
				GLog.i("backinfo="+backinfo);
				if (!TextUtils.isEmpty(backinfo)) {
					try {
						int status = new JSONObject(backinfo).getInt("status");
						if(1==status) {
							SharePreSaver.set(mContext,"checkphone",phone);
							mCallback.onResult(true,"校验成功");
						}else{
							// The status is appended to the message, so status 0 gives "校验失败0".
							mCallback.onResult(false,"校验失败"+status);
						}
					} catch (Exception e) {
						e.printStackTrace();
						mCallback.onResult(false,"校验失败");
					}
				}else{
					mCallback.onResult(false,"校验失败");
				}
			}
		});
	}

	public static void setFunction(final Context mContext,final int loginType,final String account, final JSONObject obj,final GLoginCallBack2 mCallback) {
		ThreadPool.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				// Login types 4 and 5 share the third-party endpoint. Any other value leaves
				// backinfo empty.
				String backinfo = "";
				switch (loginType){
					case 0:
						backinfo = NetUtils.smsLogin(obj);
						break;
					case 1:
						backinfo = NetUtils.accountLogin(obj);
						break;
					case 2:
						backinfo = NetUtils.accountReg(obj);
						break;
					case 3:
						backinfo = NetUtils.oneclickLogin(obj);
						break;
					case 4:
					case 5:
						backinfo = NetUtils.ThirdLogin(obj);
						break;

				}
				GLog.i("backinfo="+backinfo);
				if (!TextUtils.isEmpty(backinfo)) {
					try {
						int status = new JSONObject(backinfo).getInt("status");
						if(1==status) {
							//记录上一次登陆信息
							SharePreSaver.set(mContext,"loginsuctype",loginType);
							SharePreSaver.set(mContext,loginType+"_obj",obj.toString());
							SharePreSaver.set(mContext,loginType+"_account",account);
							if (loginType == Constant.SMS_LOGIN) {
								SharePreSaver.set(mContext,account+"_obj",obj.toString());
							}
						}
						// The raw reply is passed back for any parsed status so callers can read
						// its fields; only an empty or unparseable reply sends a fixed message.
						mCallback.onResult(1 == status,backinfo);
					} catch (Exception e) {
						e.printStackTrace();
						mCallback.onResult(false,"请求服务器失败 ex");
					}
				}else{
					mCallback.onResult(false,"请求服务器失败");
				}
			}
		});
	}

	/**
	 * @param isSilence    是否静默登陆
	 */
	public static void setSucDialog(final Context mContext,final int curLogintype, final String loginName,final boolean isSilence,final JSONObject js, final GLoginCallBack2 mCallback) {
		GHandler.runOnMainThread(new Runnable() {
			public void run() {
				// SMS and operator logins pass a phone number, shown as its first three and last
				// four digits: "12345678901" becomes "123****8901". The name needs at least 11
				// characters or substring throws.
				String name=loginName;
				if(curLogintype==Constant.SMS_LOGIN||curLogintype==Constant.OPREATOR_LOGIN){
					name=loginName.substring(0, 3) +"****"+ loginName.substring(7, 11);
				}
				Log.i("LTLogin","phone="+name);
				// In silent mode the dialog is built but not shown here; both branches forward its
				// result to mCallback unchanged.
				if (isSilence) {
					new LtAccountSucTipsDialog(mContext,name, curLogintype,js, new GLoginCallBack2() {
						@Override
						public void onResult(boolean isSuced, String msg) {
							mCallback.onResult(isSuced,msg);
						}
					},isSilence);
				}else {
					LtAccountSucTipsDialog dialog = new LtAccountSucTipsDialog(mContext,name, curLogintype,js, new GLoginCallBack2() {
						@Override
						public void onResult(boolean isSuced, String msg) {
							mCallback.onResult(isSuced,msg);
						}
					},isSilence);
					dialog.show();
				}
			}
		});
	}


}
