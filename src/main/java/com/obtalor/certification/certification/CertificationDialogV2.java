/*
 * Presents the real-name form for one account and handles the submit round trip. It can also
 * restyle the submit button for focus-based navigation on TV builds. show() sets the layout, binds
 * the views, and attaches listeners. A submit with a valid ID number is posted from a worker
 * thread to one of two endpoints, chosen by package type. The parsed status decides which
 * RealNameSaver and SharePreSaver records are written, whether the dialog closes, and what the
 * callback receives. getParams returns the pi stored for the same account.
 */
package com.obtalor.certification.certification;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.obtalor.certification.api.R;
import com.obtalor.certification.config.UrlConfig;
import com.obtalor.certification.preventaddition.SharedPreferencesDataManager;
import com.obtalor.certification.utils.IDCardUtil;
import com.obtalor.sdk.base.GHandler;
import com.obtalor.sdk.base.GLog;
import com.obtalor.sdk.base.SDKConfig;
import com.obtalor.sdk.base.SharePreSaver;
import com.obtalor.sdk.base.config.GameBaseConfig;
import com.obtalor.sdk.base.inf.IFillParams;
import com.obtalor.sdk.base.utils.Utils;
import com.obtalor.sdk.inf.GAction2;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证弹窗
 * 
 */
class CertificationDialogV2 extends Dialog implements IFillParams {

	private Context mContext;
	private GAction2<Boolean, Integer> listener;
	private int buttonNum;

	/** 是否绑定设备 */
	private boolean mBindDevice;
	private String mUsername;
	/**
	 *
	 * @param buttonNum 为2时显示关闭按钮，其他情况隐藏关闭按钮
	 */
	public CertificationDialogV2(Context context, String username, int buttonNum, boolean bindevice, final GAction2<Boolean, Integer> callback) {
		super(context,android.R.style.Theme_Panel);
		getWindow().setDimAmount(0.9f);
		this.mContext = context;
		this.mBindDevice = bindevice;
		mUsername = username;
		listener = callback;
		this.buttonNum = buttonNum;
	}

	@Override
	public void show() {
		super.show();
		initView();
		setFunction();
		setCancelable(false);
	}

	private Button btnConfirm = null;// 提交按钮
	private ImageView ivClose = null;
	private EditText mTvUserName = null;
	private EditText mCid = null;

	private void initView() {
		// The layout is set by resource ID, so the views are found on the dialog itself. This must
		// happen before the findViewById calls, or they return null.
		setContentView(R.layout.ltpay_layout_certifiaction);
		ivClose = findViewById(R.id.ltcertifiaction_close);
		mTvUserName = findViewById(R.id.ltcertifiaction_edit_account);
		mCid = findViewById(R.id.ltcertifiaction_cid);
		btnConfirm = findViewById(R.id.ltcertifiaction_btn_submit);
		ivClose.setVisibility(buttonNum == 2 ? View.VISIBLE : View.GONE);
	}

	private void setFunction() {

		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				if (listener != null) {
					listener.onResult(false, 0);
				}
			}
		});

		// The focus listener is attached only for TV games, where a remote moves focus between
		// views. Touch builds keep the layout's default button look.
		if(GameBaseConfig.getInstance().isTVGame()){
			btnConfirm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if(hasFocus){
						// The focused background drawable is looked up by resource name at run
						// time.
						btnConfirm.setBackgroundResource(Utils.getDrawable(mContext, "textview_backbg"));
					}else{
						// As an Android color int, 0xFFFFFF has a zero alpha byte, so the
						// unfocused background is fully transparent. The text color 0xFF4DD793 is
						// opaque.
						btnConfirm.setBackgroundColor(0xFFFFFF);
						btnConfirm.setTextColor(0xFF4DD793);
					}
				}
			});

		}

		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String name = mTvUserName.getText().toString().trim();
				final String idCardId = mCid.getText().toString().trim();
				String isLegal = IDCardUtil.IDCardValidate(idCardId);
				// Validation runs before anything is disabled, so an invalid ID only shows a
				// toast.
				if (!"yes".equalsIgnoreCase(isLegal)) {
					GHandler.showToast("身份证号信息错误");
					return;
				}
				btnConfirm.setEnabled(false);

				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							HashMap<String, String> params = new HashMap<String, String>();

							/** 用户账号 */
							params.put("account", mUsername);
							/** 名字 */
							params.put("name", name);
							/** 是否为苹果 */
							params.put("is_ios", "0");
							/** 身份证号 */
							params.put("id_num", idCardId);

							// isBHPackage() picks which of the two ID-card endpoints receives the
							// same four parameters.
							String result = com.obtalor.certification.utils.Utils.uploadParams(com.obtalor.certification.utils.Utils.isBHPackage()?UrlConfig.URL_GET_SFCARD_BH:UrlConfig.URL_GET_SFCARD,
									mBindDevice,
									params);
							// The submit button is re-enabled on the main thread, because the view
							// may only be touched there. It happens before parsing, so every
							// outcome leaves the button usable.
							GHandler.runOnMainThread(new Runnable() {
								@Override
								public void run() {
									btnConfirm.setEnabled(true);
								}
							});
							JSONObject object = new JSONObject(result);
							GLog.i("retJson="+object);

							// With no status field, optInt yields 0, which reaches the generic
							// failure branch.
							int status = object.optInt("status", 0);
							String msg = object.optString("msg", "验证失败");
							if(status == 1){
								GHandler.showToast("实名验证成功");
								// On success, the ID number is also saved under the plain key
								// "id_num", which carries no account in it. Each later successful
								// submit overwrites it.
								SharePreSaver.set(mContext, "id_num", idCardId);
								JSONObject dataObj = object.optJSONObject("data");
								RealNameSaver.setInLocalCertifiactionStatus(mContext,false, mUsername);
								RealNameSaver.setLocalCertifiactionPi(mContext,mUsername,dataObj.optString("pi"));
								RealNameSaver.setLocalCertifiactionStatus(mContext, true, mUsername,idCardId);
								RealNameSaver.setLocalCertifiaction(mContext, mUsername);
								RealNameSaver.setOverlayInstall(mContext, true, mUsername);
								dismiss();
								RealNameSaver.setRequestServerFaild(mContext,mUsername,0);

								// 清空已完成游戏时长
								SharedPreferencesDataManager.savePreventPlayedTime(mUsername, 0);
								if (listener != null) {
									listener.onResult(true, RealNameSaver.getAge(mContext, mUsername));
								}
							}else if(status==2){
								// Status 2 marks the account as under review, closes the form, and
								// reports (false, 0). No pi or ID number is stored.
								RealNameSaver.setInLocalCertifiactionStatus(mContext,true, mUsername);
								RealNameSaver.setLocalCertifiaction(mContext, mUsername);
								RealNameSaver.setRequestServerFaild(mContext,mUsername,0);
								dismiss();
								if (listener != null) {
									listener.onResult(false,0);
								}
							}else if(status==3){
								// Status 3 and every other unsuccessful status leave the form open
								// and set the failure flag to 1. Only status 3 shows the server's
								// msg.
								RealNameSaver.setRequestServerFaild(mContext,mUsername,1);
								GHandler.showToast(msg);
							}else{
								RealNameSaver.setRequestServerFaild(mContext,mUsername,1);
								GHandler.showToast("验证失败");
							}
						} catch (JSONException e) {
							// A non-JSON reply shows the generic failure toast and sets the
							// failure flag. The callback is not called.
							e.printStackTrace();
							GHandler.showToast("验证失败");
							RealNameSaver.setRequestServerFaild(mContext,mUsername,1);
						}
					}
				}).start();
			}
		});
	}

	@Override
	public JSONObject getParams() {
		JSONObject o = new JSONObject();
		try {
			// The pi comes from the current SDK activity, not mContext. On any exception an empty
			// object is returned.
			o.put("pi", RealNameSaver.getLocalCertifiactionPi(SDKConfig.getActivity(), mUsername));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o;
	}

}
