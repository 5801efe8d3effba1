/*
 * A full-screen translucent dialog that takes a phone number or an account and password and starts
 * the matching SDK login flow. The constructor binds the views and picks the starting layout from
 * the static curLoginMode. It then attaches every click listener and filters the third-party
 * entries through showLoginType. curLoginMode is shared state: the mode setters and the
 * quick-register click change it, and okLogin and the bind handler read it to decide which request
 * to build. Successful paths dismiss the dialog and then call LTLoginAPI.autoLogin, open
 * LtSMSLoginDialog, or report to the callback taken from LTLoginAPI.mCallback. The SMS cooldown is
 * copied from LtSMSLoginDialog.endtime and counted down here by a Timer whose ticks post to
 * mHandler.
 */
package com.obtalor.sdk.login.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtalor.sdk.base.GHandler;
import com.obtalor.sdk.base.GLog;
import com.obtalor.sdk.base.SharePreSaver;
import com.obtalor.sdk.base.utils.Sysgetter;
import com.obtalor.sdk.base.utils.ThreadPool;
import com.obtalor.sdk.base.utils.Utils;
import com.obtalor.sdk.login.LTLoginAPI;
import com.obtalor.sdk.login.inf.GLoginCallBack;
import com.obtalor.sdk.login.inf.GLoginCallBack2;
import com.obtalor.sdk.login.inf.IRetCallback;
import com.obtalor.sdk.login.util.FirstLoginUtils;
import com.obtalor.sdk.login.util.NetUtils;
import com.obtalor.sdk.login.util.QQUtil;
import com.obtalor.sdk.login.util.WXUtil;
import com.obtalor.sdk.operator.OperatorAPI;
import com.obtalor.sdk.operator.R;
import com.obtalor.sdk.operator.TipsListener;
import com.obtalor.sdk.operator.tipsDialog;
import com.obtalor.sdk.operator.utils.Constant;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class LtPhoneLoginDialog extends Dialog {
	private Context mContext;
	/**
	 * Final-result callback, copied from LTLoginAPI.mCallback in the constructor; it receives
	 * success results and the (false, cancel) result from the close image and back key.
	 */
	private GLoginCallBack2 mLoginCallback;
	/**
	 * Called only on the phone-login route, with (true, ""), when checkPhoneLogin allows the
	 * number, just before the SDK login is shown again.
	 */
	private GLoginCallBack2 mLoginDismissCallback;

	private TextView account_line_password;
	private ImageView CloseImage;
	private TextView head_sms;
	private TextView head_sms_line;
	private ViewGroup mChooseView;
	private ViewGroup mRegBindView;
	private TextView mid_account;
	private TextView mid_password;
	private Button but_ok;
	private EditText phonenumber;
	private EditText smscode;
	private TextView quickreg;
	private TextView bindphone;
	/**
	 * Static, so it is shared by every instance and by other code; each new dialog overwrites it
	 * from LTLoginAPI.showLoginMode before setFunction reads it.
	 */
	public static int curLoginMode = Constant.SMS_LOGIN;
	private TextView getsmscode;
	private ImageView wxlogin, qqlogin;
	private int checkimagint = 0;
	private String LsmsCode = "";

	/**
	 * Debounce flag shared by the OK button (2000 ms) and the get-code link (3000 ms): a tap on
	 * either blocks both until the delayed reset runs.
	 */
	private boolean issecond = false;

	private final static int MSG_REG_TIME = 3;
	private final static int MSG_SMS_BUTTON_ENABLE_CHANGED = 4;

	/**
	 * Seconds left on the SMS cooldown; updateVerificationTime overwrites it from
	 * LtSMSLoginDialog.endtime and its timer decrements it once per second.
	 */
	private int endtime = 60;
	private boolean iscanclick = false;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the dialog, so timer
	 * ticks posted from the Timer thread update iscanclick there. Overriding dispatchMessage
	 * routes every message through this switch; iscanclick becomes true only when endtime has
	 * reached 0.
	 */
	private Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case MSG_REG_TIME:
				if (endtime != 0) {
					iscanclick = false;
				} else {
					iscanclick = true;
				}
				break;
			case MSG_SMS_BUTTON_ENABLE_CHANGED:
				GLog.i("msg.what=" + msg.what);
				break;
			}
		};
	};

	/**
	 * Order matters here: the layout must be set before initUI looks up views, and curLoginMode
	 * must be copied before setFunction branches on it. showLoginType runs last, so its visibility
	 * choices for wxlogin, qqlogin and quickreg override those made by the mode setters.
	 */
	public LtPhoneLoginDialog(Context context,
			GLoginCallBack2 loginDismissCallback) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		setContentView(R.layout.gsdk_operator_login2);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setDimAmount(0.7f);

		mContext = context;
		mLoginCallback = LTLoginAPI.mCallback;
		curLoginMode = LTLoginAPI.showLoginMode;
		mLoginDismissCallback = loginDismissCallback;

		initUI();
		setFunction();
		showLoginType();
		GLog.i("短信剩余时间" + LtSMSLoginDialog.endtime);

	}

	/**
	 * Constant.logintypecontrol is read as a set of digits. Exactly "0" hides the chooser row and
	 * quick register. Otherwise each entry is shown only if its digit appears: "1" shows WeChat,
	 * "2" shows QQ, "4" shows quick register. For example, "14" shows WeChat and quick register
	 * and hides QQ.
	 */
	private void showLoginType() {

		if ("0".equals(Constant.logintypecontrol)) {
			mChooseView.setVisibility(View.GONE);
			quickreg.setVisibility(View.GONE);
		} else {
			wxlogin.setVisibility(Constant.logintypecontrol.contains("1") ? View.VISIBLE : View.GONE);
			qqlogin.setVisibility(Constant.logintypecontrol.contains("2") ? View.VISIBLE : View.GONE);
			quickreg.setVisibility(Constant.logintypecontrol.contains("4") ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Setting endtime to 1 makes a running countdown timer reach 0 on its next tick and cancel
	 * itself.
	 */
	@Override
	public void dismiss() {
		GLog.i("dismiss");
		endtime = 1;
		super.dismiss();
	}

	/**
	 * Starts with the password row, code field, get-code link, close image and bind link hidden;
	 * the mode setters reveal only what each layout needs.
	 */
	private void initUI() {
		account_line_password = findViewById(R.id.gsdk_operator_phone_tex_line4);
		CloseImage = findViewById(R.id.gsdk_operator_img_close);
		head_sms = findViewById(R.id.gsdk_operator_phone_tex_login);
		head_sms_line = findViewById(R.id.gsdk_operator_phone_tex_line1);

		mChooseView = findViewById(R.id.gsdk_operator_chooselogin);
		mRegBindView = findViewById(R.id.gdk_operator_bindphone_and_quickreg);
		mid_account = findViewById(R.id.gsdk_operator_login_tex_account);
		mid_password = findViewById(R.id.gsdk_operator_login_tex_password);
		but_ok = findViewById(R.id.gsdk_operator_login_btn_login);
		phonenumber = findViewById(R.id.gsdk_operator_login_edit_phone);
		smscode = findViewById(R.id.gsdk_operator_login_edit_password);
		quickreg = findViewById(R.id.gsdk_operator_phone_tex_quickreg);
		bindphone = findViewById(R.id.gsdk_operator_account_tex_bindphone);
		getsmscode = findViewById(R.id.gsdk_operator_login_tex_getcode);
		wxlogin = findViewById(R.id.gsdk_operator_img_wx_login_2);
		qqlogin = findViewById(R.id.gsdk_operator_img_qq_login_2);
		phonenumber.setSelectAllOnFocus(true);
		smscode.setSelectAllOnFocus(true);
		// HideReturnsTransformationMethod shows the text in plain form; setAccountLogin switches
		// to masking, and quick register switches back so the generated password can be read.
		smscode.setTransformationMethod(HideReturnsTransformationMethod
				.getInstance());
		mRegBindView.setVisibility(View.GONE);

		CloseImage.setVisibility(View.GONE);
		smscode.setVisibility(View.GONE);
		getsmscode.setVisibility(View.GONE);
		account_line_password.setVisibility(View.GONE);
		mid_password.setVisibility(View.GONE);
		bindphone.setVisibility(View.GONE);

		// Prefills the number saved under the SMS mode's "_account" key, if any.
		String oldaccount = SharePreSaver.get(mContext, Constant.SMS_LOGIN
				+ "_account", "");
		if (!TextUtils.isEmpty(oldaccount)) {
			phonenumber.setText(oldaccount);
		}
	}

	/**
	 * In the phone layout the code field, link and password label all end hidden, so OK sends only
	 * the number to checkPhoneLogin. The number is limited to 11 characters and the code to 4.
	 * Both fields are cleared and not prefilled, and the chooser row and quick register end
	 * hidden.
	 */
	private void setPhoneLogin() {
		curLoginMode = Constant.PHONE_LOGIN;
		head_sms_line.setBackgroundColor(0xff39d48a);
		head_sms.setTextColor(0xff39d48a);
		getsmscode.setVisibility(View.VISIBLE);

		mid_account.setText("手机号:");
		mid_password.setText("验证码:");
		phonenumber.setHint("请输入手机号");
		smscode.setHint("请输入验证码");

		getsmscode.setText("获取验证码");
		smscode.setVisibility(View.GONE);
		getsmscode.setVisibility(View.GONE);

		mChooseView.setVisibility(View.VISIBLE);
		account_line_password.setVisibility(View.GONE);
		mid_password.setVisibility(View.GONE);
		mRegBindView.setVisibility(View.GONE);

		phonenumber.setInputType(InputType.TYPE_CLASS_PHONE);
		phonenumber.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				11) });
		smscode.setInputType(InputType.TYPE_CLASS_PHONE);
		smscode.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
		phonenumber.setText("");
		smscode.setText("");
		mChooseView.setVisibility(View.GONE);
		quickreg.setVisibility(View.GONE);
	}

	/**
	 * Uses the same 11/4 limits as the phone layout, but the code field stays hidden because the
	 * code is entered later in LtSMSLoginDialog. The saved SMS account is refilled, and
	 * showLoginType is applied again.
	 */
	private void setSmsLogin() {
		curLoginMode = Constant.SMS_LOGIN;
		head_sms_line.setBackgroundColor(0xff39d48a);
		head_sms.setTextColor(0xff39d48a);
		getsmscode.setVisibility(View.VISIBLE);

		mid_account.setText("手机号:");
		mid_password.setText("验证码:");
		phonenumber.setHint("请输入手机号");
		smscode.setHint("请输入验证码");

		getsmscode.setText("获取验证码");
		smscode.setVisibility(View.GONE);
		getsmscode.setVisibility(View.GONE);

		mChooseView.setVisibility(View.VISIBLE);
		account_line_password.setVisibility(View.GONE);
		mid_password.setVisibility(View.GONE);
		mRegBindView.setVisibility(View.GONE);

		phonenumber.setInputType(InputType.TYPE_CLASS_PHONE);
		phonenumber.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				11) });
		smscode.setInputType(InputType.TYPE_CLASS_PHONE);
		smscode.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
		phonenumber.setText("");
		smscode.setText("");
		String curaccount = SharePreSaver.get(mContext, Constant.SMS_LOGIN
				+ "_account", "");
		if (!TextUtils.isEmpty(curaccount)) {
			phonenumber.setText(curaccount);
		}

		showLoginType();
	}

	/**
	 * 
	 * 设置用户登录界面
	 */
	private void setAccountLogin() {
		// While quick register is active this returns with no change, keeping the generated
		// credentials and labels.
		if (curLoginMode == Constant.QUICK_REG) {
			return;
		}
		curLoginMode = Constant.ACCOUNT_LOGIN;
		head_sms_line.setBackgroundColor(0xff39d48a);
		head_sms.setTextColor(0xff39d48a);
		getsmscode.setVisibility(View.VISIBLE);
		account_line_password.setVisibility(View.VISIBLE);
		mid_password.setVisibility(View.VISIBLE);
		mRegBindView.setVisibility(View.VISIBLE);

		smscode.setVisibility(View.VISIBLE);
		getsmscode.setVisibility(View.VISIBLE);
		mid_account.setText("账  号:");
		mid_password.setText("密  码:");
		phonenumber.setHint("请输入账号");
		smscode.setHint("请输入密码");
		getsmscode.setText("忘记密码?");
		// Both fields accept plain text limited to 10 characters, and the password field is
		// masked.
		phonenumber.setInputType(InputType.TYPE_CLASS_TEXT);
		phonenumber
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		smscode.setInputType(InputType.TYPE_CLASS_TEXT);
		smscode.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		smscode.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		mChooseView.setVisibility(View.VISIBLE);
		mRegBindView.setVisibility(View.VISIBLE);
		phonenumber.setText("");
		smscode.setText("");
		showLoginType();
		// 登录成功后默认自动填充上次账号
		SharePreSaver.get(mContext, "loginsuctype", -1);
		// "old_account" is written by okLogin after a successful account or quick-register login.
		String oldaccount = SharePreSaver.get(mContext, "old_account", "");
		if (!TextUtils.isEmpty(oldaccount)) {
			phonenumber.setText(oldaccount);
		}
	}

	/**
	 * The first tap sets issecond, and a runnable clears it 2000 ms later; taps in between only
	 * log and return.
	 */
	private void okLogin() {
		// 快速点击不处理
		 if (issecond) {
			 GLog.i("快递点击");
		 return; }
		 issecond = true;
		 GHandler.waitForSecondMillis(new Runnable() {
		
		 @Override
		 public void run() {
		 issecond = false;
		 }
		 }, 2000);

		final String phone = phonenumber.getText().toString().trim();
		final String code = smscode.getText().toString().trim();
		GLog.i("curLoginMode =" + curLoginMode);

		// Account mode needs both fields; the other modes are checked further down.
		if (curLoginMode == Constant.ACCOUNT_LOGIN
				&& (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code))) {
			GHandler.showToast("账号/密码不能为空");
			return;
		}

		// The server decides through checkPhoneLogin. If the number is allowed, the dialog closes,
		// mLoginDismissCallback gets true, and the SDK login is reopened with the same final
		// callback. Otherwise a tips dialog explains the refusal, and acknowledging it closes this
		// dialog. This branch always returns.
		if (curLoginMode == Constant.PHONE_LOGIN) {
			if (TextUtils.isEmpty(phone)) {
				GHandler.showToast("手机号不能为空");
				return;
			}

			FirstLoginUtils.checkPhoneLogin(mContext, phone,
					new GLoginCallBack2() {

						@Override
						public void onResult(boolean iscanlog, String message) {
							if (iscanlog) {

								dismiss();
								mLoginDismissCallback.onResult(true, "");
								OperatorAPI.initSDK(mContext);
								OperatorAPI.showLogin(mLoginCallback);

							} else {

								// The tips dialog is created inside a runnable handed to
								// GHandler.runOnMainThread rather than directly in the callback.
								GHandler.runOnMainThread(new Runnable() {

									@Override
									public void run() {

										new tipsDialog(mContext, "提示",
												"手机号注册功能暂停开放，请您更换其他账号登录方式注册账号。",
												new TipsListener() {

													@Override
													public void onResult(
															boolean isOk) {
														dismiss();
													}
												}).show();

									}
								});

							}

						}
					});
			return;
		}

		/***************** 检查短消认证时间 误删 ， ************************************************/
		if (curLoginMode == Constant.SMS_LOGIN) {
			if (TextUtils.isEmpty(phone)) {
				GHandler.showToast("手机号不能为空");
				return;
			}
			if (!updateVerificationTime()) {
				GHandler.showToast("请" + endtime + "s后 再试");
				return;
			}
		}

		/**
		 * 短信验证登陆的时候 检测当前短信验证码在不在 如果不再 那么向后台获取验证码
		 */
		if (curLoginMode == Constant.SMS_LOGIN && !TextUtils.isEmpty(phone)) {
			if (phone.length() == 11) {
				String tobject = SharePreSaver
						.get(mContext, phone + "_obj", "");
				if (TextUtils.isEmpty(tobject)) {
					getSmsCode(phone);
				} else {
					dismiss();
					int logintype = Constant.SMS_LOGIN;
					String curaccount = phone;
					String curobj = SharePreSaver.get(mContext, curaccount
							+ "_obj", "");

					LTLoginAPI.autoLogin(mContext, logintype, curaccount,	true, curobj, mLoginCallback);
				}
			} else {
				GHandler.showToast("手机号码输入不合法");
			}
			return;
		}

		/** 登陆环节 */
		try {
			// Case 0 sends phone, sms_code and sms_load_control ("1" or "0" from
			// Constant.Smsloadcontrol). Cases 1 and 2 send username and password. Any other mode
			// value gets only auto_login, which is always "0" here.
			JSONObject object = new JSONObject();
			switch (curLoginMode) {
			case 0:
				object.put("phone", phone);
				object.put("sms_code", code);
				object.put("sms_load_control", Constant.Smsloadcontrol ? "1"
						: "0");
				break;
			case 1:
			case 2:
				object.put("username", phone);
				object.put("password", code);
				break;
			}
			object.put("auto_login", "0");

			FirstLoginUtils.setFunction(mContext, curLoginMode, phone, object,
					new GLoginCallBack2() {
						@Override
						public void onResult(boolean issu, String responseResult) {

							// On success, account and quick-register logins remember the account
							// for setAccountLogin's prefill. Quick register also saves a
							// screenshot of the window and stores bind_account and bind_pwd before
							// reporting the result.
							if (issu) {
								dismiss();
								if (curLoginMode == Constant.ACCOUNT_LOGIN
										|| curLoginMode == Constant.QUICK_REG) {
									SharePreSaver.set(mContext,
											"old_account", phone);
								}

								if (curLoginMode == Constant.QUICK_REG) {
									saveScreenshot(mContext);
									SharePreSaver.set(mContext, "bind_account",
											phone);
									SharePreSaver.set(mContext, "bind_pwd",
											code);
									GHandler.showToast("账号已保存到系统相册");
									mLoginCallback.onResult(issu, responseResult);
								} else {

									mLoginCallback.onResult(issu, responseResult);
								}

							} else {
								// A failure response is parsed as JSON. Status -1017 in SMS mode
								// offers to switch to the account layout through a tips dialog;
								// any other status shows the server's msg. Parse errors are only
								// printed.
								try {
									JSONObject jsonObject = new JSONObject(
											responseResult);
									int status = jsonObject.getInt("status");
									// 短信登录不可用时跳转到账号登录页面
									if (curLoginMode == Constant.SMS_LOGIN
											&& status == -1017) {
										GHandler.runOnMainThread(new Runnable() {

											@Override
											public void run() {
												new tipsDialog(
														mContext,
														"目前无法使用短信验证注册登录.将帮您自动跳转账号注册登录页面。",
														new TipsListener() {

															@Override
															public void onResult(
																	boolean isOk) {
																GLog.i("TipsActivity 回调111");
																GLog.i(""
																		+ Constant.logintypecontrol);
																setAccountLogin();
															}
														}).show();
											}
										});

									} else {
										GHandler.showToast(jsonObject
												.getString("msg"));
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
		} catch (Exception e) {
		}

	}

	/**
	 * If a WeChat account was saved before, the WeChat SDK is skipped and autoLogin uses the saved
	 * account and object. Otherwise WXUtil.loginWX runs: on success this dialog closes and the
	 * result string goes to WXUtil.setWXLoginSuc, and on failure a toast appears and the dialog
	 * stays open.
	 */
	private void wxLogin() {
		String curaccount = SharePreSaver.get(mContext, Constant.WX_LOGIN
				+ "_account", "");
		if (!TextUtils.isEmpty(curaccount)) {
			dismiss();
			int logintype = Constant.WX_LOGIN;
			curaccount = SharePreSaver.get(mContext, logintype + "_account", "");
			String curobj = SharePreSaver.get(mContext, logintype + "_obj", "");

			LTLoginAPI.autoLogin(mContext, logintype, curaccount, false, curobj,
					mLoginCallback);

		} else {
			WXUtil.loginWX(mContext, new IRetCallback() {

				@Override
				public void onFail(Object obj) {
					GLog.i("onFail =" + obj.toString());
					GHandler.showToast("微信登录失败");

				}

				@Override
				public void OnSuccess(Object obj) {
					GLog.i("OnSuccess =" + obj.toString());
					dismiss();
					WXUtil.setWXLoginSuc(obj.toString());
				}
			});
		}

	}

	/**
	 * Same saved-account shortcut as wxLogin. The cast means the dialog must be built with an
	 * Activity context, or a ClassCastException is thrown on first QQ login.
	 */
	private void qqLogin() {
		String curaccount = SharePreSaver.get(mContext, Constant.QQ_LOGIN
				+ "_account", "");
		if (!TextUtils.isEmpty(curaccount)) {
			dismiss();
			int logintype = Constant.QQ_LOGIN;
			curaccount = SharePreSaver
					.get(mContext, logintype + "_account", "");
			String curobj = SharePreSaver.get(mContext, logintype + "_obj", "");

			LTLoginAPI.autoLogin(mContext, logintype, curaccount, false, curobj,
					mLoginCallback);

		} else {
			QQUtil.loginQQ((Activity) mContext, new IRetCallback() {

				@Override
				public void onFail(Object obj) {
					GLog.i("onFail =" + obj.toString());
					GHandler.showToast("QQ登录失败");
				}

				@Override
				public void OnSuccess(Object obj) {
					GLog.i("OnSuccess =" + obj.toString());

					dismiss();

					QQUtil.setQQLoginSuc(obj.toString());
				}
			});
		}
	}

	/**
	 * The starting layout comes from curLoginMode, and the account and phone modes also set the
	 * header text. After that every click listener is attached.
	 */
	private void setFunction() {
		checkimagint = 0;
		// 初始设置界面
		if (curLoginMode == Constant.SMS_LOGIN) {
			setSmsLogin();
		}
		if (curLoginMode == Constant.ACCOUNT_LOGIN) {
			head_sms.setText("账号登录");
			setAccountLogin();
		}
		if (curLoginMode == Constant.PHONE_LOGIN) {
			head_sms.setText("手机号登录");
			setPhoneLogin();
		}

		// 开放关闭登录界面
		if (Constant.isshowCloseImage) {
			CloseImage.setVisibility(View.VISIBLE);
		}
		CloseImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LtPhoneLoginDialog.this.dismiss();
				mLoginCallback.onResult(false, "取消登录");

			}
		});

		/**
		 * 切换短信登录
		 */
		head_sms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("Unity", "111111");
				setSmsLogin();
			}
		});

		// 获取手机验证码 和 忘记密码
		getsmscode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 快速点击不处理
				if (issecond) {
					GLog.i("快递点击");
					return;
				}
				issecond = true;
				GHandler.waitForSecondMillis(new Runnable() {

					@Override
					public void run() {
						issecond = false;
					}
				}, 3000);

				final String phone = phonenumber.getText().toString().trim();
				if (curLoginMode == Constant.SMS_LOGIN) {
					// A code is requested only when online and the number has exactly 11 digits.
					if (!Sysgetter.isNetWorking(mContext)) {
						GHandler.showToast("请先联网");
						return;
					}

					if (phone.length() == 11) {
						getSmsCode(phone);
					} else {
						GHandler.showToast("手机号码输入不合法");
					}
				} else {
					// Forgot-password needs at least 5 characters. It stores the entry as
					// forget_account for LtAccountForgetPwdDialog, closes this dialog, and opens
					// that one with a callback that ignores its result.
					if (TextUtils.isEmpty(phone) || phone.length() < 5) {
						GHandler.showToast("请先填入账号");
						return;
					} else {
						SharePreSaver.set(mContext, "forget_account",
								phone);
						dismiss();
						GHandler.runOnMainThread(new Runnable() {

							@Override
							public void run() {
								new LtAccountForgetPwdDialog(mContext,
										new GLoginCallBack<Boolean>() {

											@Override
											public void onResult(
													Boolean obj) {

											}
										}).show();
							}
						});
						return;

					}

				}
			}

		});

		// 快速注册
		quickreg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored in SMS mode. Otherwise it switches to QUICK_REG, relabels the fields and
				// button, hides the link, chooser and bind row, and fills both fields with
				// 8-character strings from Utils.getRandomString.
				if (curLoginMode == Constant.SMS_LOGIN) {
					return;
				}

				curLoginMode = Constant.QUICK_REG;

				mid_account.setText("账号:");
				mid_password.setText("密码:");
				phonenumber.setHint("4-10位字母,数字");
				smscode.setHint("4-10位字母,数字");
				smscode.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				but_ok.setText("注册并登录");

				getsmscode.setVisibility(View.GONE);
				mChooseView.setVisibility(View.GONE);
				mRegBindView.setVisibility(View.GONE);

				phonenumber.setText(Utils.getRandomString(8, "1"));
				smscode.setText(Utils.getRandomString(8, "2"));
			}
		});

		// 确定按钮点击事件
		but_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				okLogin();
			}

		});

		// 绑定手机号
		bindphone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Both fields are required; the two network steps then run on a pool thread.
				final String phone = phonenumber.getText().toString().trim();
				final String code = smscode.getText().toString().trim();
				GLog.i("curLoginMode =" + curLoginMode);
				if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
					GHandler.showToast("账号/密码不能为空");
					return;
				}
				ThreadPool.getThreadPool().execute(new Runnable() {

					@Override
					public void run() {
						int status = 0;
						String back = "";
						// 检测账号是否已绑定
						try {
							// First the server is asked whether the username is already bound.
							// Status 1 with a non-empty phone stops with a toast. Any exception
							// also stops the flow silently, including the NullPointerException
							// when the response has no "data" object, since optJSONObject returns
							// null.
							JSONObject object = new JSONObject();
							object.put("username", phone);
							back = NetUtils.getBindPhone(object);
							JSONObject jsonObject = new JSONObject(back);
							status = jsonObject.getInt("status");
							JSONObject dataObject = jsonObject
									.optJSONObject("data");
							String cphone = dataObject.optString("phone");
							if (1 == status && !TextUtils.isEmpty(cphone)) {
								GHandler.showToast("该账号已绑定过手机号码");
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
						try {
							// 输入账号之后 重新判定当前登录类型。
							int logintype = SharePreSaver.get(mContext,
									"loginsuctype", -1);
							String bindphone = "0";
							if (logintype == curLoginMode) {
								bindphone = "1";
							}
							JSONObject object = new JSONObject();
							switch (curLoginMode) {
							case 0:
								object.put("phone", phone);
								object.put("sms_code", code);
								break;
							case 1:
							case 2:
								object.put("username", phone);
								object.put("password", code);
								break;
							}
							object.put("auto_login", bindphone);
							FirstLoginUtils.setFunction(mContext, curLoginMode,
									phone, object, new GLoginCallBack2() {
										@Override
										public void onResult(boolean issu,
												String responseResult) {

											// Success closes the dialog; account mode also stores
											// bind_account and bind_pwd, and both branches report
											// to the final callback. Failure shows the server msg
											// when the response is non-empty.
											if (issu) {
												dismiss();
												if (curLoginMode == Constant.ACCOUNT_LOGIN) {
													SharePreSaver.set(mContext,
															"bind_account",
															phone);
													SharePreSaver.set(mContext,
															"bind_pwd", code);
													mLoginCallback.onResult(
															issu, responseResult);
												} else {
													mLoginCallback.onResult(
															issu, responseResult);
												}

											} else {
												if (!TextUtils
														.isEmpty(responseResult)) {
													try {
														JSONObject jsonObject = new JSONObject(
																responseResult);
														GHandler.showToast(jsonObject
																.optString("msg"));
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											}
										}
									});
						} catch (Exception e) {
						}
					}
				});
			}
		});

		// 微信登录
		wxlogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wxLogin();
			}

		});

		// qq登录
		qqlogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				qqLogin();
			}

		});

	}

	/**
	 * The image is named by whole seconds since the epoch; for example, 5,432,100 ms gives the
	 * name "5432".
	 */
	private void saveScreenshot(Context context) {
		long currentSeconds = System.currentTimeMillis() / 1000;
		Bitmap bitmap = Utils.captureScreenWindow(getWindow().getDecorView());
		Utils.saveBitmapForSdCard(context, currentSeconds + "", bitmap);
	}

	/**
	 * The network request runs on a pool thread. Status 1 closes this dialog and opens
	 * LtSMSLoginDialog on the main thread with the number and the final callback. Any other status
	 * shows the server msg, and exceptions are only printed, leaving the dialog open.
	 */
	private void getSmsCode(final String phone) {
		ThreadPool.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				try {
					String back = NetUtils.getSmsCode(phone, "sms_login");
					JSONObject jsonObject = new JSONObject(back);
					int status = jsonObject.getInt("status");
					GLog.i("back=" + back);
					if (status == 1) {
						dismiss();

						GHandler.runOnMainThread(new Runnable() {

							@Override
							public void run() {
								new LtSMSLoginDialog(mContext, phone,
										mLoginCallback).show();
							}
						});

					} else {
						GHandler.showToast(jsonObject.optString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * 检测远倒计时的剩余时间
	 * 
	 * @return
	 */
	private boolean updateVerificationTime() {
		endtime = LtSMSLoginDialog.endtime;
		if (endtime == 60 || endtime == 0) {
			iscanclick = true;
		}
		final Timer time = new Timer();
		time.schedule(new TimerTask() {

			@Override
			public void run() {
				endtime--;
				if (endtime <= 0) {
					time.cancel();
				}
				mHandler.sendEmptyMessageDelayed(MSG_REG_TIME, 1);
			}
		}, 1, 1000);

		return iscanclick;

	}
	
	  @Override    
	    public boolean onKeyDown(int keyCode, KeyEvent event) {    
	        // Only the first back event (repeat count 0) is handled, and it is always consumed.
	        // The dialog closes only when isshowCloseImage is set. Constant.PhoneLoadcontrol then
	        // chooses between reopening the SDK login and reporting (false, cancel); otherwise
	        // back does nothing.
	        if((keyCode == KeyEvent.KEYCODE_BACK)&&event.getRepeatCount() == 0) {    
	    		GLog.i("返回键");
	    		if(Constant.isshowCloseImage){
	    			if(Constant.PhoneLoadcontrol){
	    				dismiss();
						OperatorAPI.initSDK(mContext);
						OperatorAPI.showLogin(mLoginCallback);
	    			}else{
	    				dismiss();
						mLoginCallback.onResult(false, "取消登录");
						
	    			}
	    		}
	    		return true;
	        }    
	        return super.onKeyDown(keyCode, event);  
	    }    
}
