/*
 * Runs one-tap phone-number login through the AuthnHelper auth SDK. initSDK must run once first:
 * it builds the auth page theme in themeConfigBuilder and binds the custom close, other-login,
 * agreement and checkbox views. showLogin then adjusts that shared builder for orientation, stores
 * the caller's callback and starts loginAuth. A returned token goes to tokenValidate, which asks
 * the server for the phone number on a pool thread. setSucDialog2 then closes the auth page on the
 * main thread and hands the number to FirstLoginUtils. All state is static and shared by these
 * calls.
 */
package com.obtalor.sdk.operator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmic.sso.sdk.AuthThemeConfig;
import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.BackPressedListener;
import com.cmic.sso.sdk.auth.LoginClickListener;
import com.cmic.sso.sdk.auth.LoginPageInListener;
import com.cmic.sso.sdk.auth.TokenListener;
import com.obtalor.sdk.base.GHandler;
import com.obtalor.sdk.base.GLog;
import com.obtalor.sdk.base.SharePreSaver;
import com.obtalor.sdk.base.utils.Sysgetter;
import com.obtalor.sdk.base.utils.ThreadPool;
import com.obtalor.sdk.login.LTLoginAPI;
import com.obtalor.sdk.login.TipsActivity;
import com.obtalor.sdk.login.inf.GLoginCallBack2;
import com.obtalor.sdk.login.ui.LtdefaultLoginDialog;
import com.obtalor.sdk.login.ui.webview.WebViewAPI;
import com.obtalor.sdk.login.util.FirstLoginUtils;
import com.obtalor.sdk.login.util.NetUtils;
import com.obtalor.sdk.operator.utils.Constant;
import com.obtalor.sdk.operator.utils.GameParamsConfig;

import org.json.JSONObject;

public class OperatorAPI {
	
	public static Context getContext(){
		return mContext;
	}
	/**
	 * Set by showLogin and read by the cancel handlers, the other-login dialog, tokenValidate's
	 * failure paths and setSucDialog2, so showLogin must run before any of them fire.
	 */
	private static GLoginCallBack2  mCallback;
	public static Context mContext;
	/**
	 * Set on the first initSDK call and never reset here, so later calls only log and keep the
	 * first context and theme.
	 */
	private static boolean isinit;
	 private final static int CMCC_SDK_REQUEST_GET_PHONE_INFO_CODE=1111;
	 /**
	  * Request code passed to loginAuth in showLogin.
	  */
	 private final static int CMCC_SDK_REQUEST_LOGIN_AUTH_CODE=3333;
	 private final static int CMCC_SDK_REQUEST_TOKEN_VALIDATE_CODE=4444;
	private static TokenListener mListener;
	public static AuthnHelper mAuthnHelper;
	private static String  mAccessToken;
	/**
	 * Tap counter for the agreement checkbox; setCheckImg maps its parity to the checked state and
	 * persists it under "checkimg".
	 */
	static int checkimagint;
	static boolean ischeckagree;
	/**
	 * Loading dialog opened by okLogin when the login button is pressed; cleared on click
	 * completion or on a key release.
	 */
	static Dialog alertDialog;
	/**
	 * Built in initSDK and modified again by showLogin, so showLogin needs initSDK to have run
	 * first.
	 */
	static AuthThemeConfig.Builder themeConfigBuilder;
	public static void initSDK(Context appContext){
		if(isinit){
			GLog.i("运营商登录已经初始化过了");
			return;
		}
		isinit=true;
		mContext=appContext;
		AuthnHelper.setDebugMode(true);
		mAuthnHelper=AuthnHelper.getInstance(mContext.getApplicationContext());
		mAuthnHelper.setPageInListener(new LoginPageInListener() {

			@Override
			public void onLoginPageInComplete(String code, JSONObject result) {
				GLog.i("onLoginPageInComplete=" + code + "," + result.toString());
				if(code.equals("200087")){
					GLog.i("page in---------------");
				}
			}
		});
		// Parent for the custom content view; the findViewById calls below search it, so both
		// empty layouts must contain every view id looked up here.
		RelativeLayout mLayout = new RelativeLayout(mContext); 
		mLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		themeConfigBuilder = new AuthThemeConfig.Builder()
		.setStatusBar(0Xff4dd793, false)
		.setAuthContentView(View.inflate(mContext, Sysgetter.isLandScape(mContext)?R.layout.gsdk_operator_empty_layout:R.layout.gsdk_operator_empty_layout2, mLayout))
		.setNavTextSize(20)
		.setNavTextColor(0Xff0085d0)
		.setNumberSize(16)
		.setNumberColor(0Xff333333)
		.setNumFieldOffsetY(50)
		.setLogBtnText("本机号码一键登录")
		.setLogBtnTextColor(0xffffffff)
		.setLogBtnImgPath("umcsdk_login_btn_bg")
		.setLogBtnText(" ", 0xffffffff, 15)
		.setLogBtnOffsetY(120)
		.setLogBtnMargin(80, 80)
		.setBackPressedListener(new BackPressedListener() {

			@Override
			public void onBackPressed() {
				GLog.i("点击返回事件1");
				// Closes the auth page before reporting the cancel, so the caller gets control
				// with the page gone.
				mAuthnHelper.quitAuthActivity();
				mCallback.onResult(false, "登录界面取消");
			}
		})
		.setLogBtnClickListener(new LoginClickListener() {

			@Override
			public void onLoginClickComplete(Context arg0, JSONObject arg1) {
				Log.e("flutter", "onLoginClickComplete");
				// Dismisses the loading dialog that onLoginClickStart opened through okLogin.
				if(alertDialog!=null&&alertDialog.isShowing()){
					alertDialog.dismiss();
					alertDialog=null;
				}
			}

			@Override
			public void onLoginClickStart(Context arg0, JSONObject arg1) {
				// Uses the context stored by initSDK; AlertDialog needs an Activity context to
				// show, so initSDK must receive an Activity for this path.
				okLogin(mContext);
			}
		})
		.setCheckedImgPath("umcsdk_check_image")
		.setUncheckedImgPath("umcsdk_uncheck_image")
		.setCheckBoxImgPath("umcsdk_check_image", "umcsdk_uncheck_image", 9, 9)
		.setPrivacyState(true)
		.setPrivacyAlignment("登录即代表你已阅读$$《运营商条款》$$并使用本机号码校验" ,null, null, null, null)
		.setPrivacyText(11, 0Xff333333, 0xff4dd793, true)
		.setClauseColor(0Xff666666, 0xff4dd793)
		.setPrivacyMargin(50, 50)
		.setPrivacyOffsetY_B(5);
		// Applies the base theme now; showLogin adds window size and offsets to the same builder
		// and applies it again before each login.
		mAuthnHelper.setAuthThemeConfig(themeConfigBuilder.build());

		// 为授权页布局中的控件绑定点击事件
		ImageView closeImg = mLayout.findViewById(R.id.gsdk_operator_operator_close);

		closeImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GLog.i("点击返回事件2");
				mAuthnHelper.quitAuthActivity();

				mCallback.onResult(false, "登录界面取消");


			}
		});

		TextView otherlogin=mLayout.findViewById(R.id.gsdk_operator_otherlogin);
		otherlogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GLog.i("点击其他登录2");
				mAuthnHelper.quitAuthActivity();
				// These checks only log; execution continues to the runOnUiThread call either way.
				if(LTLoginAPI.mContext==null){
					GLog.i("LTLoginAPI.mContext is null");
				}
				if(LTLoginAPI.mCallback==null){
					GLog.i("LTLoginAPI.mCallback is null");
				}
				((Activity)LTLoginAPI.mContext).runOnUiThread(new Runnable() {
					public void run() {
						new LtdefaultLoginDialog(mContext,mCallback).show();
					}
				});

			}
		});
		
		final ImageView checkimg=mLayout.findViewById(R.id.gsdk_operator_uncheckimg);
		
		 TextView userprotocolview=mLayout.findViewById(R.id.gsdk_operator_reg_tex_protocol);
		 TextView privacyview=mLayout.findViewById(R.id.gsdk_operator_reg_tex_protocol2);
		 userprotocolview.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Both agreement links open their page in a web dialog posted to the main
					// thread.
					GHandler.runOnMainThread(new Runnable() {
						
						@Override
						public void run() {
							
							WebViewAPI.openUrlWithDialog("http://privacy.sdk.example/user_privacy.html",null,true);
							
						}
					});
					
					
				}
			});
			privacyview.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					GHandler.runOnMainThread(new Runnable() {
						
						@Override
						public void run() {
							WebViewAPI.openUrlWithDialog("http://www.sdk.example/privacy_protection.html",null,true);
							
						}
					});
				}
			});
			checkimg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Each tap moves the counter one step, so the state flips: for example 1
					// (checked) becomes 2 (unchecked).
					checkimagint++;
					setCheckImg(checkimagint,checkimg);
					
				}
			});
			// Keeps the parity of the stored counter, so a saved 2 (unchecked) reloads unchecked.
			checkimagint=SharePreSaver.get(mContext, "checkimg", 0)%2;
			// Shows the restored state and writes the 0 or 1 value back to preferences.
			setCheckImg(checkimagint,checkimg);
	}
	
	
	/**
	 * Shows a non-cancelable loading dialog while the SDK completes the login click; only a key
	 * release can close it early.
	 */
	private static void okLogin(Context activity) {
        alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // onKey fires for both press and release; any key's release dismisses the dialog,
                // and returning true only for back stops back from taking its default action.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    dialog.dismiss();
                    alertDialog = null;
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        // The content is set after show because AlertDialog installs its own layout when first
        // shown, which would replace a view set before.
        alertDialog.show();
        alertDialog.setContentView(
                LayoutInflater.from(activity).inflate(R.layout.gsdk_operator_loading_alert, null));
    }
	// 奇数为已勾选，偶数为未勾选
	private static void setCheckImg(int imgint, ImageView checkimg) {
		GLog.i("checkimagint="+imgint);
		if(imgint%2==0){
			ischeckagree=false;
			checkimg.setImageResource(R.drawable.gsdk_operator_uncheck_image);
		}else{
			ischeckagree=true;
			checkimg.setImageResource(R.drawable.gsdk_operator_check_image);
		}
		// Stores the raw counter, so repeated taps keep raising the saved value; initSDK reduces
		// it with %2 on the next start.
		SharePreSaver.set(mContext, "checkimg", imgint);
	
	}
	
	public static void showLogin(final GLoginCallBack2 cb) {
		GLog.i("showLogin operator");
		mCallback=cb;
		// Landscape uses a 400x280 window with smaller offsets; portrait uses 300x340. Both
		// branches set the same fields, so a later call in the other orientation overwrites them.
		if(Sysgetter.isLandScape(mContext)){
			themeConfigBuilder.setAuthPageWindowMode(400, 280)
			.setNumFieldOffsetY(90)
			.setLogBtnOffsetY(145)
			.setLogBtnMargin(110, 110)
			.setThemeId(R.style.ATMloginDialog);
			mAuthnHelper.setAuthThemeConfig(themeConfigBuilder.build());
		}else{
			themeConfigBuilder.setAuthPageWindowMode(300, 340)
			.setNumFieldOffsetY(120)
			.setLogBtnOffsetY(190)
			.setLogBtnMargin(60, 60)
			.setThemeId(R.style.ATMloginDialog);
			mAuthnHelper.setAuthThemeConfig(themeConfigBuilder.build());
		}
		// A new listener is created for each showLogin call and kept in mListener.
		mListener = new TokenListener() {
			@Override
			public void onGetTokenComplete(int code, JSONObject result) {
				GLog.i("登录取号结果："+code+","+result.optString("resultCode"));
				String resultDesc=result.optString("resultDesc");
				String resultCode=result.optString("resultCode");
				try {
					if (result != null) {
						
						// A token sends the flow on to server validation. The two commented codes
						// leave the page as it is. Any other result shows resultDesc in
						// TipsActivity without calling mCallback.
						if (result.has("token")) {
							mAccessToken = result.optString("token");
							tokenValidate(GameParamsConfig.getInstance().getAppId(), GameParamsConfig.getInstance().getAppKey(), mAccessToken);
						}else if("200025".equals(resultCode)){//点击获取中用户没操作返回处理
						}else if("200020".equals(resultCode)){//用户取消
						}else{
							GLog.i("show toast "+resultDesc);
							Bundle bundle=new Bundle();
							bundle.putString("tips",resultDesc);
							
							Intent tipintent=new Intent(mContext,TipsActivity.class);
							tipintent.putExtras(bundle);
							mContext.startActivity(tipintent);
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		mAuthnHelper.loginAuth(GameParamsConfig.getInstance().getAppId(),GameParamsConfig.getInstance().getAppKey(),mListener, CMCC_SDK_REQUEST_LOGIN_AUTH_CODE);
	}
	/**
	 * Looks a resource id up by name and type in the app's package; getIdentifier returns 0 when
	 * none matches.
	 */
	public static int getId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * Sends the token with appid and appsecret from GameParamsConfig to NetUtils.getOperatorPhone.
	 * The reply is expected as JSON with a status and a data object holding msisdn or desc.
	 */
	public static void tokenValidate(String appId,String appKey,String token) {
		GLog.i("tokenValidate");
	    ThreadPool.getThreadPool().execute(new Runnable(){
			@Override
			public void run() {
				try{
					JSONObject js=new JSONObject();
					js.put("token", token);
					js.put("appid", GameParamsConfig.getInstance().getAppId());
					js.put("appsecret", GameParamsConfig.getInstance().getAppSecret());
					String resultjson = NetUtils.getOperatorPhone(js);
						GLog.i("服务器Token校验结果："+resultjson);
					JSONObject resultobj=new JSONObject(resultjson);
					// Status 1 stores data.msisdn under "phone". Any other status shows data.desc
					// in TipsActivity and leaves mCallback uncalled.
					if(resultobj.getInt("status")==1){
                      String phone=resultobj.getJSONObject("data").optString("msisdn");  
                      SharePreSaver.set(mContext, "phone", phone);
	                  String checkPhone = SharePreSaver.get(mContext, "checkphone", "");
	                  GLog.i("checkphone："+checkPhone);
              		GLog.i("phone："+phone);
                      // An empty phone with status 1 fails the login like a malformed answer.
                      if(!TextUtils.isEmpty(phone)){
                    		// With "phoneLogin" at its default 0, any returned number is accepted.
                    		// Otherwise the number must equal the saved "checkphone", or a
                    		// mismatch tip is shown and no callback runs.
                    		if (SharePreSaver.get(mContext, "phoneLogin", 0)==0) {
								setSucDialog2(phone,Constant.OPREATOR_LOGIN);
							}else if(phone.equals(checkPhone)){
	                    		GLog.i("phone对比一致：");
								setSucDialog2(phone,Constant.OPREATOR_LOGIN);
							}else{
								GLog.i("phone对比不一致：");
								Bundle bundle=new Bundle();
								bundle.putString("tips","当前登录号码与输入手机号不一致，暂不支持手机号新注册，请更换其他登录方式注册账号。");
								bundle.putString("title","提示");
								
								Intent tipintent=new Intent(mContext,TipsActivity.class);
								tipintent.putExtras(bundle);
								mContext.startActivity(tipintent);
							}
                      }else{
                    	  setClosePage();
                    	  mCallback.onResult(false,"请求服务器失败");
                      }
					}else{
						String desc=resultobj.getJSONObject("data").optString("desc");
						Bundle bundle=new Bundle();
						bundle.putString("tips",desc);

						Intent tipintent=new Intent(mContext,TipsActivity.class);
						tipintent.putExtras(bundle);
						mContext.startActivity(tipintent);
					}
					
					
				}catch (Exception e) {
					// Any failure here, such as a network error or a missing status or data field,
					// closes the page and reports a failed login.
					e.printStackTrace();
					setClosePage();
					mCallback.onResult(false,"请求服务器失败");
				}
			}
		});
	}
	
	/**
	 * Exceptions from quitAuthActivity are caught here, so the failure callback after it still
	 * runs.
	 */
	public static void setClosePage(){
		try{
			mAuthnHelper.quitAuthActivity();
		}catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Posts to the main thread because it closes the auth page and continues the login from
	 * tokenValidate's pool thread.
	 */
	public static void setSucDialog2(final String phone,final int curLogintype){
		GHandler.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				mAuthnHelper.quitAuthActivity();
				// Masks the number for the log, for example 12345678901 becomes 123****8901; an
				// 11-digit number is expected.
				final String printPhone=phone.substring(0,3)+"****"+phone.substring(7,11);
				GLog.i("phone="+printPhone);
		
				try{
			JSONObject info=new JSONObject();
			// Only the operator login type adds the type and phone fields to info.
			if(curLogintype==Constant.OPREATOR_LOGIN){
				info.put("type", "operator");
				info.put("phone", phone);
			}
			// Any stored "loginsuctype" of 0 or more marks this as an auto login; the default -1
			// gives "0".
			if (SharePreSaver.get(mContext, "loginsuctype", -1)>-1) {
				info.put("auto_login", "1");
			}else{
				info.put("auto_login", "0");
			}
			// The FirstLoginUtils result is forwarded unchanged to the callback stored by
			// showLogin.
			FirstLoginUtils.setFunction(mContext,curLogintype,phone,info,new GLoginCallBack2(){

				@Override
				public void onResult(boolean isSuc, String info) {
					mCallback.onResult(isSuc, info);
				}});
			}catch (Exception e) {
				e.printStackTrace();
			}
			}
		});
	}
}
