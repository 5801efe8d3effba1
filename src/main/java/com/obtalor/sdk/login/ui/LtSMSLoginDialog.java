/*
 * Shows a full-screen dialog, which cannot be cancelled, where the user enters an SMS code sent to
 * a given phone number, with a 60-second countdown in its label. The constructor builds the view
 * and starts a Timer that lowers the static endtime once a second and hands each redraw to
 * mHandler. When the Verificationcode listener reports a finished code, the phone and code go to
 * FirstLoginUtils.setFunction. On success the dialog closes, the result goes to the caller's
 * callback and an SMS-login flag is stored; on failure the server message is shown. Closing the
 * dialog goes back to LtPhoneLoginDialog.
 */
package com.obtalor.sdk.login.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtalor.sdk.base.GHandler;
import com.obtalor.sdk.base.GLog;
import com.obtalor.sdk.base.SharePreSaver;
import com.obtalor.sdk.login.inf.GLoginCallBack2;
import com.obtalor.sdk.login.util.FirstLoginUtils;
import com.obtalor.sdk.operator.R;
import com.obtalor.sdk.operator.utils.Constant;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class LtSMSLoginDialog extends Dialog {
	
	private static final int MSG_REG_TIME = 3;//更新短信时间以及获取短信时间
	private static final int MSG_SMS_BUTTON_ENABLE_CHANGED = 4;//短信获取button可用性更改
	private String mphone="";
	private Context mContext;
	private TextView verification_text;
	private GLoginCallBack2 mCallback;

	public LtSMSLoginDialog(Context context,String phone,GLoginCallBack2 callback) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	    setContentView(R.layout.gsdk_operator_smslogin);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setDimAmount(0.7f);
		mCallback=callback;
		mContext=context;
		mphone=phone;
		setCancelable(false);// 是否可以取消
		setCanceledOnTouchOutside(false);// 点击外部是否取消
		initUI();
		// Runs after initUI because every tick redraws verification_text, which initUI looks up.
		updateVerificationTime();
	}
	private void initUI() {
		verification_text = findViewById(R.id.gsdk_operator_verification_text);
		ImageView imgClose = findViewById(R.id.gsdk_operator_bindphone_img_close);
		imgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
				// The new LtPhoneLoginDialog gets a null callback, not this dialog's mCallback.
				new LtPhoneLoginDialog(mContext, null).show();
			}
		});
		
		Verificationcode.setOnInputListener(new Verificationcode.OnInputListener() {
			
			@Override
			public void onSuccess(final String code) {
				GLog.i("onSucess = "+code);
				try {
					int curLoginMode=Constant.SMS_LOGIN;
					JSONObject params = new JSONObject();
					if(curLoginMode==Constant.SMS_LOGIN){
						params.put("phone", mphone);
						params.put("sms_code", code);
					}
					params.put("auto_login", "0");
					// The callback is the same for every outcome: only success closes the dialog,
					// so after a wrong code the user stays here and can enter it again.
					FirstLoginUtils.setFunction(mContext, curLoginMode, mphone, params, new GLoginCallBack2() {
						@Override
						public void onResult(boolean isSuccess, String obj) {
							if(isSuccess){
								dismiss();
								mCallback.onResult(isSuccess, obj);
								if(curLoginMode==Constant.SMS_LOGIN){
									// The flag key is the phone number with "_smslogin" appended,
									// so each number has its own flag.
									SharePreSaver.set(mContext, mphone +"_smslogin", "1");
								}
							}else{
								if(!TextUtils.isEmpty(obj)){
									try {
										// On failure obj is parsed as JSON and only its msg field
										// is toasted; an empty obj shows nothing, and a parse
										// error is only printed.
										GHandler.showToast(new JSONObject(obj).optString("msg"));
									} catch (Exception e1) {
										e1.printStackTrace();
									}
								}
							}
						}
					});
				} catch (Exception e2) {
				}
			}
			@Override
			public void onInput() {
				GLog.i("onInput");
			}
		});
	}
	
	
	//验证完成后需要销毁当前dialog，同时停止倒计时
	@Override
	public void dismiss() {
		// Stops further ticks. A cancelled Timer cannot be scheduled again, so this instance
		// cannot restart its countdown.
		time.cancel();
		endtime=0;
		super.dismiss();
	}
	
	private Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case MSG_REG_TIME:
				if(endtime == 0){
					verification_text.setText("发送至"+mphone);
				}else{
					verification_text.setText("发送至"+mphone+"("+endtime+"s)");
				}
				break;
			case MSG_SMS_BUTTON_ENABLE_CHANGED:
				GLog.i("msg.what="+msg.what);
				break;
			}
		}
	};
	/**
	 * Shared by every instance because it is static; dismiss cancels this dialog's countdown and
	 * sets it to 0.
	 */
	public static int endtime=60; 
	private final Timer time=new Timer();
	private void updateVerificationTime() {
		endtime=60;
		// The first run comes after 1 ms and the rest every 1000 ms, all on the Timer's own
		// background thread.
		time.schedule(new TimerTask() {
			@Override
			public void run() {
				endtime--;
				// The timer stops when endtime reaches exactly 0 or the dialog is dismissed. With a
				// start of 60, the label runs 59s, 58s and so on down to the bare number after about
				// 60 seconds.
				if(endtime == 0){
					time.cancel();
				}
				// The label is changed from mHandler rather than from this Timer thread, so the
				// view update runs on the handler's looper thread.
				mHandler.sendEmptyMessageDelayed(MSG_REG_TIME, 1);
			}
		}, 1,1000);
	}


}
