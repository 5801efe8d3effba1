/*
 * Offers the choices beside an operator phone login: account login, WeChat, QQ and a
 * switch-account link. The first three are shown only when Constant.logintypecontrol contains "3",
 * "1" or "2" respectively. The Context must be an Activity, because each successful path closes
 * the dialog and finishes that Activity before going on to LtPhoneLoginDialog, the third-party
 * success handler or OperatorAPI.showLogin. The operator SDK is set up in the constructor, and the
 * dialog cannot be cancelled.
 */
package com.obtalor.sdk.login.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtalor.sdk.base.GHandler;
import com.obtalor.sdk.base.GLog;
import com.obtalor.sdk.login.LTLoginAPI;
import com.obtalor.sdk.login.inf.GLoginCallBack2;
import com.obtalor.sdk.login.inf.IRetCallback;
import com.obtalor.sdk.login.util.QQUtil;
import com.obtalor.sdk.login.util.WXUtil;
import com.obtalor.sdk.operator.OperatorAPI;
import com.obtalor.sdk.operator.R;
import com.obtalor.sdk.operator.utils.Constant;

public class OperatorDialog extends Dialog {
	private Context mContext;
	private GLoginCallBack2 mCallback;
	private ImageView ltsqaccountlogin,qqaccountlogin,wxaccountlogin;

	public OperatorDialog(Context context, GLoginCallBack2 callback) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		setContentView(R.layout.gsdk_operator_operator_login);
		mContext = context;
		mCallback = callback;
		initUI();
		showLoginType();
		OperatorAPI.initSDK(mContext);
		setCancelable(false);// 是否可以取消
		setCanceledOnTouchOutside(false);// 点击外部是否取消
	}

	private void showLoginType() {
		// The account button uses code "3" here, while LtdefaultLoginDialog uses "8" for its
		// account button.
		ltsqaccountlogin.setVisibility(Constant.logintypecontrol.contains("3") ? View.VISIBLE : View.GONE);
		wxaccountlogin.setVisibility(Constant.logintypecontrol.contains("1") ? View.VISIBLE : View.GONE);
		qqaccountlogin.setVisibility(Constant.logintypecontrol.contains("2") ? View.VISIBLE : View.GONE);
	}

	private void initUI() {
		ltsqaccountlogin=findViewById(R.id.gsdk_operator_img_le_login1);
		ltsqaccountlogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				((Activity)mContext).finish();
				// Uses the static LTLoginAPI context and callback rather than mContext and
				// mCallback, because mContext's Activity has just been finished.
				LtPhoneLoginDialog dialog = new LtPhoneLoginDialog(LTLoginAPI.mContext, LTLoginAPI.mCallback);
				dialog.show();
			}
		});
		wxaccountlogin=findViewById(R.id.gsdk_operator_img_wx_login1);
		wxaccountlogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On failure only a toast is shown and both the dialog and the Activity stay open,
				// so the user can choose again.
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
						((Activity)mContext).finish();
						WXUtil.setWXLoginSuc(arg0.toString());
					}
				});
			}
		});
		qqaccountlogin=findViewById(R.id.gsdk_operator_img_qq_login1);
		qqaccountlogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
						((Activity)mContext).finish();
						QQUtil.setQQLoginSuc(arg0.toString());
					}
				});
			}
		});
		TextView switchAccount=findViewById(R.id.gsdk_operator_login_comfirm);
		switchAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				((Activity)mContext).finish();
				// The callback passed to this dialog is handed on here, unlike the account path,
				// which uses LTLoginAPI.mCallback.
				OperatorAPI.showLogin(mCallback);
			}
		});
	}
}
