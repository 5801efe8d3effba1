/*
 * First step of a password reset: it collects a phone number and a 4-digit SMS code, then hands
 * off to LtAccountForgetPwdDialog1. Tapping the get-code view runs getBindPhone on the thread
 * pool. That method asks the server for the phone bound to the account name saved under
 * "forget_account", and it calls getSmsCode only when that phone matches the typed number.
 * getSmsCode disables the view through mHandler and starts a 60-second Timer countdown that posts
 * MSG_REG_TIME each second. The submit button saves the phone and code in SharePreSaver for the
 * next dialog to read. Both tap handlers share the issecond flag.
 */
package com.obtalor.sdk.login.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtalor.sdk.base.GHandler;
import com.obtalor.sdk.base.GLog;
import com.obtalor.sdk.base.SharePreSaver;
import com.obtalor.sdk.base.utils.ThreadPool;
import com.obtalor.sdk.login.LTLoginAPI;
import com.obtalor.sdk.login.inf.GLoginCallBack;
import com.obtalor.sdk.login.util.NetUtils;
import com.obtalor.sdk.operator.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class LtAccountForgetPwdDialog extends Dialog {
	private Context mContext;
	private EditText etPhone;// 手机号
	private EditText etSmsCode;// 验证码
	private TextView getSmsCode;
	private GLoginCallBack<Boolean> mCallback;
	/**
	 * The submit and get-code handlers share this flag, so a tap on either one blocks both for
	 * 3000 ms; taps made during that window are only logged.
	 */
	private boolean issecond=false;
	private static final int MSG_REG_TIME = 3;
	private static final int MSG_SMS_BUTTON_ENABLE_CHANGED = 4;
	/**
	 * Seconds left in the resend countdown. updateVerificationTime resets it to 60, the Timer
	 * thread decrements it, and mHandler reads it to build the label.
	 */
	private int endtime=60;
	public LtAccountForgetPwdDialog(Context context, GLoginCallBack<Boolean> callback) {
		// Full-screen translucent window dimmed to 0.7 behind. The back key and outside taps do
		// not close it; only the close icon or a valid submit does.
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.setContentView(R.layout.gsdk_operator_forgetpwd1);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setDimAmount(0.7f);
		mContext = context;
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		initUI();
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the dialog. Overriding
	 * dispatchMessage handles every message directly, instead of going through handleMessage.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case MSG_REG_TIME:
				// At 0 the original label is restored and the view is tapped-enabled again;
				// otherwise it shows the remaining count, e.g. "59秒" after the first tick.
				if (endtime == 0) {
					getSmsCode.setText("获取验证码");
					getSmsCode.setEnabled(true);
				} else {
					getSmsCode.setText(endtime+"秒");
				}
				break;
			// getSmsCode sends this before the countdown starts, so the view stays disabled until
			// endtime reaches 0.
			case MSG_SMS_BUTTON_ENABLE_CHANGED:
				GLog.i("msg.what="+msg.what);
					getSmsCode.setEnabled(false);
					break;
			}
		}
	};
	private void initUI(){
		etPhone = this.findViewById(R.id.gsdk_operator_forgetpwd1_edit_phone);
		etSmsCode = this.findViewById(R.id.gsdk_operator_forgetpwd1_tex_Code);
		etPhone.setSelectAllOnFocus(true);
		etSmsCode.setSelectAllOnFocus(true);
		ImageView imgclose=findViewById(R.id.gsdk_operator_forgetpwd1_img_close);
		imgclose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Closing returns the user to the phone login dialog with the API-wide
				// LTLoginAPI.mCallback.
				dismiss();
				new LtPhoneLoginDialog(mContext,LTLoginAPI.mCallback).show();
			}
		});
		Button  btn_login1 = findViewById(R.id.gsdk_operator_forgetpwd1_btn_login);
		btn_login1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (issecond){
					GLog.i("快递点击");
					return;
				}
				issecond=true;
				GHandler.waitForSecondMillis(new Runnable() {
					@Override
					public void run() {
						issecond=false;
					}
				},3000);
				final String phone = etPhone.getText().toString().trim();
				final String smsCode=etSmsCode.getText().toString().trim();
				// Checks run in this order: empty phone, then empty code, then the length test
				// below. Each empty case shows its own toast.
				if (TextUtils.isEmpty(phone)) {
					GHandler.showToast("请先输入手机号码");
					return;
				}
				if (TextUtils.isEmpty(smsCode)) {
					GHandler.showToast("请先输入验证码");
					return;
				}
				// Only an 11-character phone with a 4-character code proceeds. Other lengths leave
				// the dialog as it is. The code itself is not verified here.
				if (phone.length() == 11 && smsCode.length()==4){
					dismiss();
					// LtAccountForgetPwdDialog1.resetPassword reads these keys back and sends them
					// with the new password.
					SharePreSaver.set(mContext,"resetPWD_phone",phone);
					SharePreSaver.set(mContext,"resetPWD_smscode",smsCode);
					LtAccountForgetPwdDialog1 dialog=new LtAccountForgetPwdDialog1(mContext,null);
					dialog.show();
				}
			}
		});
		getSmsCode = findViewById(R.id.gsdk_operator_forgetpwd1_tex_getCode);
		getSmsCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (issecond){
					GLog.i("快递点击");
					return;
				}
				issecond=true;
				GHandler.waitForSecondMillis(new Runnable() {
					@Override
					public void run() {
						issecond=false;
					}
				},3000);
				final String phone = etPhone.getText().toString().trim();
				if (TextUtils.isEmpty(phone)) {
					GHandler.showToast("请先输入手机号码");
					return;
				}
				// Only the length is tested. For example, a 10-character entry gets the
				// invalid-number toast and no request is made.
				if (phone.length() == 11) {
					getBindPhone(phone);
				}else {
					GHandler.showToast("手机号码输入不合法");
				}
			}
		});
	}
	/**
	 * Sends {"username": saved forget_account, or "" if absent} from a pool thread. Status 1 with
	 * a non-empty data.phone equal to the typed phone leads to getSmsCode. Every other case ends
	 * in a toast, including a missing "data" object: optJSONObject then returns null, and the
	 * resulting exception is caught.
	 */
	private void getBindPhone(final String phone){
		ThreadPool.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				try{

					JSONObject obj=new JSONObject();
					obj.put("username", SharePreSaver.get(mContext,"forget_account", ""));
					String response=NetUtils.getBindPhone(obj);
					JSONObject result = new JSONObject(response);
					int status=result.getInt("status");
					if (status==1){
						String boundPhone=result.optJSONObject("data").optString("phone");
						if (TextUtils.isEmpty(boundPhone)){
							GHandler.showToast("该账号未绑定手机号码");
							return;
						}else {
							// The comparison is exact, so the typed number must match the server's
							// string character for character.
							if (phone.equals(boundPhone)){
								getSmsCode(phone);
							}else {
								GHandler.showToast("输入绑定的手机号码有误");
								return;
							}
						}
					}else {
						GHandler.showToast("获取验证码失败");
					}
				}catch (Exception e){
					e.printStackTrace();
					GHandler.showToast("获取验证码失败");
				}
			}
		});
	}
	/**
	 * Does the same lookup as getBindPhone, with two differences: a mismatch shows a different
	 * toast, and exceptions are only printed, with no toast.
	 */
	private void getBindPhone1(final String phone){
		ThreadPool.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				try{

					JSONObject obj=new JSONObject();
					obj.put("username", SharePreSaver.get(mContext,"forget_account", ""));
					String response=NetUtils.getBindPhone(obj);
					JSONObject result = new JSONObject(response);
					int status=result.getInt("status");
					if (status==1){
						String boundPhone=result.optJSONObject("data").optString("phone");
						if (TextUtils.isEmpty(boundPhone)){
							GHandler.showToast("该账号未绑定手机号码");
							return;
						}else {
							if (phone.equals(boundPhone)){
								getSmsCode(phone);
							}else {
								GHandler.showToast("该账号已绑定手机号码");
							}
						}
					}else {
						GHandler.showToast("获取验证码失败");
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Runs on a pool thread when reached from getBindPhone. Posting through mHandler moves the
	 * disable onto the handler's thread. The countdown starts before the request, so the view
	 * stays disabled for 60 s even if the request fails.
	 */
	private void getSmsCode(final String phone){
		this.mHandler.sendMessage(this.mHandler.obtainMessage(MSG_SMS_BUTTON_ENABLE_CHANGED, 0, 0));
		updateVerificationTime();
		ThreadPool.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				try {
					String type="findpwd ";
					String response=NetUtils.getSmsCode(phone,type);
					JSONObject result = new JSONObject(response);
					int status=result.getInt("status");
					if (status==1){
						GHandler.showToast("获取验证码成功");
					}else {
						// When the status is not 1, the server's own "msg" is shown, or an empty
						// string if it is absent.
						GHandler.showToast(result.optString("msg"));
					}
				}catch (Exception e){
					e.printStackTrace();
					GHandler.showToast("获取验证码失败");
				}
			}
		});

	}
	/**
	 * Each call creates a new Timer: the first tick fires after 1 ms and later ticks every 1000
	 * ms. The 60th tick, about 59 s in, brings endtime to 0 and cancels the timer.
	 */
	private void updateVerificationTime() {
		endtime = 60;
		Timer time = new Timer();
		time.schedule(new TimerTask() {
			@Override
			public void run() {
				endtime--;
				if (endtime == 0) {
					// Cancelling stops only future ticks. This run still posts MSG_REG_TIME, so
					// the handler sees 0 and re-enables the view.
					time.cancel();
				}
				LtAccountForgetPwdDialog.this.mHandler.sendEmptyMessageDelayed(MSG_REG_TIME, 1);
			}
		}, 1, 1000);
	}
}
