/*
 * Receives WeChat SDK callbacks and turns them into a login result. onCreate creates the API
 * object with the configured app id and hands it the launching intent, which leads to onReq or
 * onResp on this activity. onResp closes at once for a pending share. For a login it reports
 * cancel or denial as failures, and exchanges a success code for a token over HTTP on a worker
 * thread. The activity finishes on every path.
 */
package com.game.universeatm.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.fxlib.util.FJHttp;
import com.obtalor.sdk.base.GHandler;
import com.obtalor.sdk.base.GLog;
import com.obtalor.sdk.login.util.WXUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GLog.e("WXEntryActivity onCreate");
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 隐藏掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		String wxAppId = WXUtil.getWXAppId();
		IWXAPI api = WXAPIFactory.createWXAPI(this, wxAppId, true);
		api.handleIntent(getIntent(), this);
		api.registerApp(wxAppId);
	}

	@Override
	public void onReq(BaseReq req) {
		GLog.e("onReq: getType=" + req.getType() + ", openId=" + req.openId + ", transaction=" + req.transaction);
	}

	@Override
	public void onResp(BaseResp resp) {
		GLog.e("onResp: getType=" + resp.getType() + ", openId=" + resp.openId + ", transaction=" + resp.transaction + ", errCode=" + resp.errCode + ", " + resp.checkArgs());
		// The share flag is cleared before finishing so that a later login response is not
		// mistaken for a share result.
		if(com.obtalor.sdk.share.WXUtil.iswxshare) {
			com.obtalor.sdk.share.WXUtil.iswxshare = false;
			finish();
			return;
		}
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_USER_CANCEL:
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				// Cancel and denial both reach the same login failure callback.
				WXUtil.mWXLoginResultCallback.onFail("login cancel");
				finish();
				break;

			case BaseResp.ErrCode.ERR_OK:
				// The cast assumes that a successful response reaching here is an auth response,
				// since share responses left earlier.
				final String code = ((SendAuth.Resp)resp).code;
				// The blocking HTTP exchange runs on a new thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							final String info;
							Map<String, String> params = new HashMap<>();
							params.put("appid",WXUtil.getWXAppId());
							params.put("secret",WXUtil.getWXAppSecret());
							params.put("code",code);
							params.put("grant_type","authorization_code");
							info = FJHttp.request("https://api.weixin.qq.com/sns/oauth2/access_token",params,"post");
							GLog.i("back info received");
							JSONObject json = new JSONObject(info);
							String token = json.optString("access_token","");

							// A reply without access_token, or with an empty one, counts as
							// failure even if it parsed as JSON.
							if(TextUtils.isEmpty(token)) {
								WXUtil.mWXLoginResultCallback.onFail("back token null");
							} else {
								GHandler.runOnMainThread(new Runnable() {
									@Override
									public void run() {
										// The whole raw JSON reply is passed on, not only the
										// token.
										WXUtil.mWXLoginResultCallback.OnSuccess(info);
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
							WXUtil.mWXLoginResultCallback.onFail("back token err");
						}
						GLog.e("WXEntryActivity finish");
						finish();
					}}).start();

				break;


			// Other error codes finish without calling any login callback.
			default:
				finish();
				break;
		}
	}
}
