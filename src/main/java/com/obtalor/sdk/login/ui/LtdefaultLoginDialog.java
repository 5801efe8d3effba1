/*
 * Shows the main login chooser, with WeChat, QQ, phone, SMS and account buttons, each shown or
 * hidden by the code string Constant.logintypecontrol and a stored phoneLogin setting. A tap
 * counter on the agreement checkbox holds the consent state, and while it is even every login
 * button opens LtAccountNoticeDialog instead of logging in. Once it is ticked, the SMS and account
 * buttons set LTLoginAPI.showLoginMode and open LtPhoneLoginDialog. WeChat, QQ and phone either
 * log in again with the account and object stored under their mode, or start a new third-party or
 * operator login. mCallback, taken from LTLoginAPI.mCallback, receives cancels and is passed to
 * the login paths.
 */
package com.obtalor.sdk.login.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtalor.sdk.base.GHandler;
import com.obtalor.sdk.base.GLog;
import com.obtalor.sdk.base.SharePreSaver;
import com.obtalor.sdk.base.utils.Sysgetter;
import com.obtalor.sdk.login.LTLoginAPI;
import com.obtalor.sdk.login.inf.GLoginCallBack;
import com.obtalor.sdk.login.inf.GLoginCallBack2;
import com.obtalor.sdk.login.inf.IRetCallback;
import com.obtalor.sdk.login.ui.webview.WebViewAPI;
import com.obtalor.sdk.login.util.QQUtil;
import com.obtalor.sdk.login.util.WXUtil;
import com.obtalor.sdk.operator.OperatorAPI;
import com.obtalor.sdk.operator.R;
import com.obtalor.sdk.operator.utils.Constant;

public class LtdefaultLoginDialog extends Dialog {
	private Context mContext;
	private ViewGroup mphoneLogin;
	private ImageView imgClose;
	private TextView regprotocol,regprotocol2;
	private ImageView qqLogin;
	private ImageView wxLogin;
	private ImageView leLogin;
	private TextView leLogin1,smsLogin1;
	private TextView wxLogin1,qqLogin1,phoneLogin1;
	private ImageView phoneLogin,smsLogin;
	private ImageView leLogin3;
	private TextView leLogin4;
	private boolean ischeckagree = false;
	private ImageView checkimg;
	private TextView mphoneLogin1;
	/**
	 * Consent state kept as a tap count: even means unticked and odd means ticked, so 0 is
	 * unticked, 1 ticked and 2 unticked again.
	 */
	private int checkimagint = 0;
	private GLoginCallBack2 mCallback;
	private ViewGroup mConsentView;

	public LtdefaultLoginDialog(Context context, GLoginCallBack2 callback) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		// The landscape and portrait layouts must both contain every view id that initUI looks up.
		if (Sysgetter.isLandScape(context)) {
			setContentView(R.layout.gsdk_operator_login1);
		} else {
			setContentView(R.layout.gsdk_operator_login3);
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setDimAmount(0.7f);
		mContext = context;
		mCallback = callback;
		// The callback argument is overwritten, so every result and cancel from this dialog goes
		// to the static LTLoginAPI.mCallback.
		mCallback = LTLoginAPI.mCallback;
		initUI();
		setFunction();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
	private void initUI() {
		wxLogin = findViewById(R.id.gsdk_operator_img_wx_1);
	    qqLogin = findViewById(R.id.gsdk_operator_img_qq_1);
		leLogin = findViewById(R.id.gsdk_operator_img_le_1);
		phoneLogin = findViewById(R.id.gsdk_operator_img_phone_1);
		smsLogin = findViewById(R.id.gsdk_operator_img_sms_1);
		
		wxLogin1 = findViewById(R.id.gsdk_operator_img_wx_2);
		qqLogin1 = findViewById(R.id.gsdk_operator_img_qq_2);
		leLogin1 = findViewById(R.id.gsdk_operator_img_le_2);
		phoneLogin1 = findViewById(R.id.gsdk_operator_img_phone_2);
		smsLogin1 = findViewById(R.id.gsdk_operator_img_sms_2);
		
        imgClose = findViewById(R.id.gsdk_operator_img_close);
		mConsentView = findViewById(R.id.gsdk_operator_consentagreement);
		regprotocol = findViewById(R.id.gsdk_operator_reg_tex_protocol);
		regprotocol2 = findViewById(R.id.gsdk_operator_reg_tex_protocol2);
		checkimg = findViewById(R.id.gsdk_operator_uncheckimg);
		if (!Constant.isshowCloseImage) {
			imgClose.setVisibility(View.GONE);
		}

		GLog.i("控制显示方法参数 "+Constant.logintypecontrol);
		// Each type is matched by substring, so a string such as "127" keeps QQ and SMS visible
		// and hides phone and account. WeChat is hidden only when "1" is missing and the
		// com.tencent.mm package is installed; in every other case it stays visible.
		if (!Constant.logintypecontrol.contains("1") && Sysgetter.isInstall(mContext, "com.tencent.mm")) {
			wxLogin.setVisibility(View.GONE);
			wxLogin1.setVisibility(View.GONE);
		}
		if (!Constant.logintypecontrol.contains("2") ) {
			qqLogin.setVisibility(View.GONE);
			qqLogin1.setVisibility(View.GONE);
		}
		if(!Constant.logintypecontrol.contains("6")){
			phoneLogin.setVisibility(View.GONE);
			phoneLogin1.setVisibility(View.GONE);
		}
		if(!Constant.logintypecontrol.contains("7")){
			smsLogin.setVisibility(View.GONE);
			smsLogin1.setVisibility(View.GONE);
		}
		if(!Constant.logintypecontrol.contains("8")){
			leLogin.setVisibility(View.GONE);
			leLogin1.setVisibility(View.GONE);
		}
		mphoneLogin = findViewById(R.id.gsdk_operator_phone_login);
		mphoneLogin1=findViewById(R.id.gsdk_operator_phone_login1);
		mphoneLogin1.setPaintFlags(mphoneLogin1.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		
		// A stored value of 0 (also the default when nothing is stored) hides the underlined phone
		// link; any other value hides the phone icon and its label instead, so only one of the two
		// is shown.
		if(SharePreSaver.get(mContext, "phoneLogin", 0)==0){
			mphoneLogin.setVisibility(View.GONE);
		}else{
			phoneLogin.setVisibility(View.GONE);
			phoneLogin1.setVisibility(View.GONE);
		}
		mphoneLogin1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GHandler.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (checkimagint % 2 == 0) {
							LtAccountNoticeDialog dialog = new LtAccountNoticeDialog(mContext, new GLoginCallBack<Boolean>() {
								@Override
								public void onResult(Boolean accepted) {
									if (accepted) {
										setCheckImg(checkimagint);
									}
								}
							});
							dialog.show();
						} else {
							GHandler.runOnMainThread(new Runnable() {
								@Override
								public void run() {
									// LTLoginAPI.showLoginMode is shared and static. It is set
									// just before LtPhoneLoginDialog is built, and other buttons
									// open the same class with SMS_LOGIN or ACCOUNT_LOGIN.
									LTLoginAPI.showLoginMode = Constant.PHONE_LOGIN;
									LtPhoneLoginDialog dialog = new LtPhoneLoginDialog(mContext, new GLoginCallBack2() {
										@Override
										public void onResult(boolean isSuccess, String obj) {
											if (isSuccess) {
												// Unlike the SMS and account buttons, this path
												// leaves the chooser open behind the phone dialog
												// and closes it only when that login succeeds.
												// mCallback is not told of the result here.
												dismiss();
											}
										}
									});
									dialog.show();
								}
							});
						}
					}
				});
			}
		});
	}

	private void setFunction() {
		checkimagint = 0;
		setCheckImg(checkimagint);
		imgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
				// A cancel is reported as a failure with a fixed message string, not a null.
				mCallback.onResult(false, "取消登录");
			}
		});
		smsLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The consent check here is the same as on every other login button.
				if (checkimagint % 2 == 0) {
					LtAccountNoticeDialog dialog = new LtAccountNoticeDialog(mContext, new GLoginCallBack<Boolean>() {
						@Override
						public void onResult(Boolean accepted) {
							if (accepted) {
								setCheckImg(checkimagint);
							}
						}
					});
					dialog.show();
				} else {
					GHandler.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							// The chooser is closed before the SMS dialog opens, and mCallback is
							// passed on so that dialog reports the result directly.
							dismiss();
							LTLoginAPI.showLoginMode = Constant.SMS_LOGIN;
							LtPhoneLoginDialog dialog = new LtPhoneLoginDialog(mContext, mCallback);
							dialog.show();
						}
					});
				}
			}
		});
		
		leLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (checkimagint % 2 == 0) {
					LtAccountNoticeDialog dialog = new LtAccountNoticeDialog(mContext, new GLoginCallBack<Boolean>() {
						@Override
						public void onResult(Boolean accepted) {
							if (accepted) {
								setCheckImg(checkimagint);
							}
						}
					});
					dialog.show();
				} else {
					GHandler.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							dismiss();
							LTLoginAPI.showLoginMode = Constant.ACCOUNT_LOGIN;
							LtPhoneLoginDialog dialog = new LtPhoneLoginDialog(mContext, mCallback);
							dialog.show();
						}
					});
				}
			}
		});
		
		phoneLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (checkimagint % 2 == 0) {
					LtAccountNoticeDialog dialog = new LtAccountNoticeDialog(mContext, new GLoginCallBack<Boolean>() {
						@Override
						public void onResult(Boolean accepted) {
							if (accepted) {
								setCheckImg(checkimagint);
							}
						}
					});
					dialog.show();
				} else {
					phoneLogin();
				}
			}
		});
		
		
		wxLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (checkimagint % 2 == 0) {
					LtAccountNoticeDialog dialog = new LtAccountNoticeDialog(mContext, new GLoginCallBack<Boolean>() {
						@Override
						public void onResult(Boolean accepted) {
							if (accepted) {
								setCheckImg(checkimagint);
							}
						}
					});
					dialog.show();
				} else {
					wxLogin();
				}
			}
		});
		
		qqLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (checkimagint % 2 == 0) {
					LtAccountNoticeDialog dialog = new LtAccountNoticeDialog(mContext, new GLoginCallBack<Boolean>() {
						@Override
						public void onResult(Boolean accepted) {
							if (accepted) {
								setCheckImg(checkimagint);
							}
						}
					});
					dialog.show();
				} else {
					qqLogin();
				}
			}
		});
		
		checkimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each tap flips the parity; for example, a count of 1 becomes 2 and the box turns
				// unticked again.
				checkimagint++;
				setCheckImg(checkimagint);
			}
		});
		
		// Both protocol labels open a fixed page in WebViewAPI's dialog from the main thread and
		// do not depend on the consent state.
		regprotocol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GHandler.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						String infourl = "http://privacy.loginsdk.example/user_privacy.html";
						WebViewAPI.openUrlWithDialog(infourl, null, true);
					}
				});
			}
		});
		regprotocol2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GHandler.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						String infourl = "http://www.gamevendor.example/privacy_protection.html";
						WebViewAPI.openUrlWithDialog(infourl, null, true);
					}
				});
			}
		});
	}

	private void setCheckImg(int c) {
		GLog.i("checkimagint=" + c);
		// ischeckagree mirrors the parity, but the login buttons test checkimagint directly.
		if (c % 2 == 0) {
			ischeckagree = false;
			checkimg.setImageResource(R.drawable.gsdk_operator_uncheck_image);
		} else {
			ischeckagree = true;
			checkimg.setImageResource(R.drawable.gsdk_operator_check_image);
		}
	}

	
	private void leLogin() {
	}
	
	private void qqLogin() {
		// If an account is stored under the QQ mode key, the chooser closes and
		// LTLoginAPI.autoLogin reuses that account and its stored object; otherwise a new QQ login
		// starts.
		if(!TextUtils.isEmpty(SharePreSaver.get(mContext, Constant.QQ_LOGIN + "_account", ""))){
			dismiss();
			int curLoginMode = Constant.QQ_LOGIN;
			String account = SharePreSaver.get(mContext, curLoginMode + "_account", "");
			String obj = SharePreSaver.get(mContext, curLoginMode + "_obj", "");
			LTLoginAPI.autoLogin(mContext, curLoginMode, account, false, obj, mCallback);
		}else{
			// mContext is cast to Activity, so this path throws ClassCastException if the dialog
			// was built with any other Context.
			QQUtil.loginQQ((Activity) mContext, new IRetCallback() {
				@Override
				public void onFail(Object arg0) {
					GLog.i("onFail ="+arg0.toString());
					GHandler.showToast("QQ登录失败");
				}
				@Override
				public void OnSuccess(Object arg0) {
					GLog.i("OnSuccess ="+arg0.toString());
					dismiss();
					// On success the chooser closes and the raw result string goes to QQUtil.
					// mCallback is not called from here; on failure the chooser stays open with a
					// toast.
					QQUtil.setQQLoginSuc(arg0.toString());
				}
			});
		}
	}
	private void wxLogin() {
		// Same rule as QQ: a stored WeChat account leads to autoLogin with it, and without one
		// WXUtil starts a new WeChat login.
		if(!TextUtils.isEmpty(SharePreSaver.get(mContext, Constant.WX_LOGIN + "_account", ""))){
			dismiss();
			int curLoginMode = Constant.WX_LOGIN;
			String account = SharePreSaver.get(mContext, curLoginMode + "_account", "");
			String obj = SharePreSaver.get(mContext, curLoginMode + "_obj", "");
			LTLoginAPI.autoLogin(mContext, curLoginMode, account, false, obj, mCallback);
		}else{
			WXUtil.loginWX(mContext, new IRetCallback() {
				@Override
				public void onFail(Object arg0) {
					GLog.i("onFail ="+arg0.toString());
					GHandler.showToast("微信登录失败");
				}
				@Override
				public void OnSuccess(Object arg0) {
					GLog.i("OnSuccess ="+arg0.toString());
					dismiss();
					WXUtil.setWXLoginSuc(arg0.toString());
				}
			});
		}
	}
	private void phoneLogin() {
		// The choice depends on the "phone" key. If it is empty the operator SDK is set up and its
		// login shown; otherwise autoLogin uses the account and object stored under
		// OPREATOR_LOGIN.
		if(TextUtils.isEmpty(SharePreSaver.get(mContext, "phone", ""))){
			dismiss();
			OperatorAPI.initSDK(mContext);
			OperatorAPI.showLogin(mCallback);
		}else{
			dismiss();
			int curLoginMode = Constant.OPREATOR_LOGIN;
			String account = SharePreSaver.get(mContext, curLoginMode + "_account", "");
			String obj = SharePreSaver.get(mContext, curLoginMode + "_obj", "");
			LTLoginAPI.autoLogin(mContext, curLoginMode, account, false, obj, mCallback);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press is always consumed. It closes the dialog and reports a cancel only
		// when the close image is enabled, and repeated presses go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			GLog.i("返回键");
			if (Constant.isshowCloseImage) {
				dismiss();
				mCallback.onResult(false, "取消登录");
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
