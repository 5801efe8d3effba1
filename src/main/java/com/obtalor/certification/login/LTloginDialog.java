/*
 * Dialog that logs a user in with a phone number and an SMS code, or hands off to the guest or
 * quick-register flow through NEWLTloginDialogCallback. The views exist only after show() inflates
 * them; their click handlers start background threads that post to the SMS endpoints in UrlConfig
 * and act on the JSON status. Those threads and the countdown Timer change the UI only through
 * mHandler on the main looper: message 1 re-enables the login button and message 2 refreshes the
 * countdown label.
 */
package com.obtalor.certification.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obtalor.certification.api.R;
import com.obtalor.certification.config.UrlConfig;
import com.obtalor.certification.utils.Utils;
import com.obtalor.sdk.base.GHandler;
import com.obtalor.sdk.base.GLog;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

class LTloginDialog extends Dialog {
	private EditText etUserName;
	private EditText etPwd;
	private TextView Verification_Code = null;
	private TextView Guest_mode = null;
	private TextView Quick_register = null;
	private Button button_login = null;
	/**
	 * Seconds left in the resend countdown; each startCountdown resets it to 60, and the Timer
	 * thread counts it down.
	 */
	private int endtime = 60;
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				button_login.setEnabled(true);
				break;
			case 2:
				// At 0 the label goes back to its initial text and becomes clickable; any other
				// value shows the seconds left and keeps it disabled.
				if (endtime == 0) {
					Verification_Code.setText("获取验证码");
					Verification_Code.setEnabled(true);
				} else {
					Verification_Code.setText("倒计时" + endtime + "秒");
					Verification_Code.setEnabled(false);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	private NEWLTloginDialogCallback listener;
	private boolean mCanGuestLogin;
	private boolean mBindDevice;
	/**
	 * Holds the code returned by the send request until checkSmsCode overwrites it with what the
	 * user typed, which is the value sent for verification.
	 */
	private String smscode = "";

	public interface NEWLTloginDialogCallback {

		public void onFastReg();

		public void onGuest();

		public void onLoginSuccess(String phoneNumber);
	}

	public LTloginDialog(Context context, boolean canGuestLogin, boolean bindDevice,
			NEWLTloginDialogCallback listener) {
		// Theme_Panel with FLAG_DIM_BEHIND and a 0.9 dim amount darkens most of the screen behind
		// the panel.
		super(context, android.R.style.Theme_Panel);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setDimAmount(0.9f);
		this.mBindDevice = bindDevice;
		this.listener = listener;
		this.mCanGuestLogin = canGuestLogin;
	}

	@Override
	public void show() {
		// super.show() runs before initView, so the view fields stay null until the first show;
		// each later show inflates the layout and binds the listeners again.
		super.show();
		initView();
		setFunction();
		// Made unclickable after setFunction because setOnClickListener makes a view clickable
		// again; doing it earlier would have no effect.
		if (!mCanGuestLogin) {
			Guest_mode.setClickable(false);
			Guest_mode.setTextColor(Color.GRAY);
		}
	}

	private void initView() {
		// Back presses and outside taps are ignored, so the dialog closes itself only on login
		// success, guest mode or quick register.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		View rootView = getLayoutInflater().inflate(R.layout.ltpay_layout_login, null);
		etUserName = rootView.findViewById(R.id.ltlogin_edit_account);
		etPwd = rootView.findViewById(R.id.ltlogin_edit_password);
		etUserName.setSelectAllOnFocus(true);

		etPwd.setSelectAllOnFocus(true);
		Verification_Code = rootView.findViewById(R.id.ltlogin_getVerification_Code);
		Guest_mode = rootView.findViewById(R.id.ltlogin_guest_mode);
		Quick_register = rootView.findViewById(R.id.ltlogin_quick_register);
		button_login = rootView.findViewById(R.id.ltlogin_btn_login);
		setContentView(rootView);
	}

	public void dismiss() {
		super.dismiss();
	}

	private void setFunction() {
		Verification_Code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Exactly 11 characters are needed here, while checkSmsCode accepts 11 or more.
				// The countdown starts before the request is sent, whatever the request returns.
				if (etUserName.getText().length() == 11) {
					startCountdown();
					getSmsCode();
				} else {
					GHandler.showToast("手机号码不合法");
				}
			}
		});

		button_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkSmsCode();
			}
		});

		Guest_mode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				GHandler.showToast("游客登录");
				if (listener != null) {
					listener.onGuest();
				}
			}
		});

		Quick_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onFastReg();
				}
			}
		});
	}

	private void startCountdown() {
		endtime = 60;
		// Each click creates a new Timer that first fires after 1 ms and then every second,
		// cancelling itself when endtime reaches 0, so 60 ticks restore the label.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				endtime--;
				if (endtime == 0) {
					timer.cancel();
				}
				// The label changes only through mHandler because this code runs on the Timer's
				// thread.
				mHandler.sendEmptyMessageDelayed(2, 1);
			}
		}, 1, 1000);
	}

	private void checkSmsCode() {
		// Stays disabled until the request thread posts message 1, which each exit below does,
		// including validation failures, before any response is parsed.
		button_login.setEnabled(false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String username = etUserName.getText().toString().trim();
				if ("".equals(username) || username.length() < 11) {
					GHandler.showToast("手机号码输入不合法");
					mHandler.sendEmptyMessage(1);
					return;
				}

				smscode = etPwd.getText().toString().trim();
				if (TextUtils.isEmpty(smscode)) {
					GHandler.showToast("验证码错误");
					mHandler.sendEmptyMessage(1);
					return;
				}
				// 校验短信验证码
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("phone", username);
				params.put("sms_code", smscode);
				// Blocks this background thread until the server answers; a response that is not
				// valid JSON shows the generic failure toast.
				String result = Utils.uploadParams(UrlConfig.URL_VERIFY_SMS_CODE,
						mBindDevice, params);
				mHandler.sendEmptyMessage(1);
				try {
					JSONObject retJson = new JSONObject(result);
					GLog.i("retJson=" + retJson);
					if (retJson.has("status")) {
						int status = retJson.getInt("status");
						// 1 means the code matched: the dialog closes and the listener gets the
						// phone number, on this background thread. 4003 and 4004 have their own
						// messages, and any other status is a generic failure.
						if (status == 1) {
							dismiss();
							if (listener != null) {
								listener.onLoginSuccess(username);
							}
						} else if (status == 4003) {
							GHandler.showToast("短信验证码错误");
						} else if (status == 4004) {
							GHandler.showToast("短信验证码过期");
						} else {
							GHandler.showToast("验证失败");
						}
					} else {
						GHandler.showToast("验证失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					GHandler.showToast("验证失败");
				}
			}
		}).start();
	}

	private void getSmsCode() {
		// 获取验证码
		Verification_Code.setEnabled(false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String username = etUserName.getText().toString().trim();
				// Returns without posting message 1, as this method never disabled the login
				// button.
				if ("".equals(username) || username.length() < 11) {
					GHandler.showToast("手机号码输入不合法");
					return;
				}
				// 请求发送短信验证码
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("phone", username);
				String result = Utils.uploadParams(UrlConfig.URL_GET_SMS_CODE,
						mBindDevice, params);
				mHandler.sendEmptyMessage(1);
				try {
					JSONObject retJson = new JSONObject(result);
					GLog.i("retJson= " + retJson);
					if (retJson.has("status")) {
						int status = retJson.getInt("status");
						// On status 1 the code from data.sms_code is kept in smscode; 4005 shows
						// the limit toast, other statuses a generic failure, and a JSON error only
						// prints the stack trace.
						if (status == 1) {
							JSONObject dataJson = new JSONObject(retJson.getString("data"));
							smscode = dataJson.getString("sms_code");
						} else if (status == 4005) {
							GHandler.showToast("次数已达上限");
						} else {
							GHandler.showToast("验证失败");
						}
					} else {
						GHandler.showToast("验证失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
