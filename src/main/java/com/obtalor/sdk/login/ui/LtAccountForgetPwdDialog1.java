/*
 * Second step of the password reset: the user enters a new password twice, and the dialog submits
 * it together with the phone and SMS code saved by LtAccountForgetPwdDialog and the account name
 * under "forget_account". The submit handler checks the two fields, then resetPassword posts the
 * JSON request on the thread pool. On status 1 this dialog closes and the phone login dialog opens
 * on the main thread. Any other status leaves the dialog open and shows the server's message.
 */
package com.obtalor.sdk.login.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.obtalor.sdk.base.GHandler;
import com.obtalor.sdk.base.SharePreSaver;
import com.obtalor.sdk.base.utils.ThreadPool;
import com.obtalor.sdk.login.LTLoginAPI;
import com.obtalor.sdk.login.inf.GLoginCallBack;
import com.obtalor.sdk.login.util.NetUtils;
import com.obtalor.sdk.operator.R;

import org.json.JSONObject;

public class LtAccountForgetPwdDialog1 extends Dialog {
	private Context mContext;
	private EditText etPwd1;// 密码
	private EditText etPwd2;// 密码
	private GLoginCallBack<Boolean> mCallback;
	public LtAccountForgetPwdDialog1(Context context, GLoginCallBack<Boolean> callback) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.setContentView(R.layout.gsdk_operator_forgetpwd2);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setDimAmount(0.7f);
		mContext = context;
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		initUI();
	}
	private void initUI(){
		etPwd1 = this.findViewById(R.id.gsdk_operator_forgetpwd2_edit_newpwd);
		etPwd2 = this.findViewById(R.id.gsdk_operator_forgetpwd2_edit_newpwd2);
		etPwd1.setSelectAllOnFocus(true);
		etPwd2.setSelectAllOnFocus(true);
		ImageView imgclose=findViewById(R.id.gsdk_operator_forgetpwd2_img_close);
		imgclose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Closing abandons the reset and reopens the phone login dialog with
				// LTLoginAPI.mCallback.
				dismiss();
				new LtPhoneLoginDialog(mContext,LTLoginAPI.mCallback).show();
			}
		});
		Button  btn_login1 = findViewById(R.id.gsdk_operator_forgetpwd2_btn_login);
		btn_login1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String pwd1 = etPwd1.getText().toString().trim();
				final String pwd2=etPwd2.getText().toString().trim();
				// Values are compared after trimming, so "abc " and "abc" match, and the trimmed
				// "abc" is what gets sent.
				if (!TextUtils.isEmpty(pwd1) &&!TextUtils.isEmpty(pwd2)&&pwd1.equals(pwd2)){
					resetPassword(pwd1);
					return;
				}else {
					GHandler.showToast("请检查密码");
					return;
				}
			}
		});

	}

    @Override
    public void dismiss() {
        super.dismiss();
    }
	/**
	 * Request body keys are phone, username, reset_password and sms_code. If a saved value is
	 * missing, the phone and code fall back to "1" and the username falls back to "".
	 */
	private void resetPassword(final String pwd){
		ThreadPool.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				try{
					JSONObject obj=new JSONObject();
					obj.put("phone",SharePreSaver.get(mContext,"resetPWD_phone","1"));
					obj.put("username",SharePreSaver.get(mContext,"forget_account",""));
					obj.put("reset_password",pwd);
					obj.put("sms_code",SharePreSaver.get(mContext,"resetPWD_smscode","1"));
					String response=NetUtils.resetPassword(obj);
					JSONObject result = new JSONObject(response);
					int status=result.getInt("status");
					String msg= result.optString("msg");
					if (status==1){
						GHandler.showToast("密码重置成功");
						dismiss();
						// The next dialog is created through GHandler.runOnMainThread because this
						// runnable runs on a pool thread.
						GHandler.runOnMainThread(new Runnable() {
							@Override
							public void run() {
								new LtPhoneLoginDialog(mContext,LTLoginAPI.mCallback).show();
							}
						});
					}else {
						// The server's "msg" is shown as is; optString returns "" when the key is
						// absent.
						GHandler.showToast(msg);
					}
				}catch (Exception e){
					e.printStackTrace();
					// Network or JSON failures, including a missing "status", end here, and the
					// dialog stays open.
					GHandler.showToast("请求服务器失败");
				}
			}
		});
	}

}
