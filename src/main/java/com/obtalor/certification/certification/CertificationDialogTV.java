/*
 * Shows a name and ID-number form for one account, submits it to the real-name endpoint, and
 * records the server's verdict through RealNameSaver. The constructor only stores arguments.
 * show() inflates a new layout and attaches listeners. A submit is validated on the UI thread and
 * then sent from a new worker thread. That thread parses the JSON reply and, depending on its
 * status, saves local state, dismisses, and passes (success, age) to the callback.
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
import com.obtalor.certification.utils.Utils;
import com.obtalor.sdk.base.GHandler;
import com.obtalor.sdk.base.GLog;
import com.obtalor.sdk.base.SDKConfig;
import com.obtalor.sdk.base.inf.IFillParams;
import com.obtalor.sdk.inf.GAction2;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证弹窗
 * 
 */
class CertificationDialogTV extends Dialog implements IFillParams {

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
	public CertificationDialogTV(Context context,String username,int buttonNum,boolean bindevice,final GAction2<Boolean, Integer> callback) {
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
		// super.show() runs before initView, and initView runs before setFunction, because
		// setFunction dereferences ivClose and btnConfirm, which stay null until initView assigns
		// them.
		super.show();
		initView();
		setFunction();
		// With cancelable off, the back key cannot close the dialog. It closes only through the
		// close icon or a status 1 or 2 reply.
		setCancelable(false);
	}

	private Button btnConfirm = null;// 提交按钮
	private ImageView ivClose = null;
	private EditText mTvUserName = null;
	private EditText mCid = null;

	private void initView() {
		View view = getLayoutInflater().inflate(R.layout.ltpay_layout_certifiaction, null);
		ivClose = view.findViewById(R.id.ltcertifiaction_close);
		mTvUserName = view.findViewById(R.id.ltcertifiaction_edit_account);
		mCid = view.findViewById(R.id.ltcertifiaction_cid);
		btnConfirm = view.findViewById(R.id.ltcertifiaction_btn_submit);
		// Only buttonNum 2 shows the close icon. Any other value, for example 1, sets it to GONE,
		// so the user can only submit.
		ivClose.setVisibility(buttonNum == 2 ? View.VISIBLE : View.GONE);
		setContentView(view);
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

		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String name = mTvUserName.getText().toString().trim();
				final String idCardId = mCid.getText().toString().trim();
				// Only the string "yes", in any letter case, counts as valid. Any other result
				// shows a toast and returns before the button is disabled, so the user can retry
				// at once.
				String isLegal = IDCardUtil.IDCardValidate(idCardId);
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

							String result = Utils.uploadParams(UrlConfig.URL_GET_SFCARD,
									mBindDevice,
									params);
							// The button is re-enabled on the main thread as soon as a reply
							// string exists, before parsing. It becomes usable again whatever the
							// status, and also after a parse error.
							GHandler.runOnMainThread(new Runnable() {
								@Override
								public void run() {
									btnConfirm.setEnabled(true);
								}
							});
							JSONObject object = new JSONObject(result);
							GLog.i("retJson="+object);

							// A missing status becomes 0 and falls to the final else branch. msg
							// is shown only when the status is 3.
							int status = object.optInt("status", 0);
							String msg = object.optString("msg", "验证失败");
							// For status 1, the pi from data and the ID number are stored under
							// this account, the failure flag is reset to 0, and played time is
							// zeroed. The callback then receives true and the stored age, and it
							// runs on this worker thread.
							if(status == 1){
								GHandler.showToast("实名验证成功");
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
								RealNameSaver.setInLocalCertifiactionStatus(mContext,true, mUsername);
								RealNameSaver.setLocalCertifiaction(mContext, mUsername);
								RealNameSaver.setRequestServerFaild(mContext,mUsername,0);
								dismiss();
								if (listener != null) {
									listener.onResult(false,0);
								}
							}else if(status==3){
								RealNameSaver.setRequestServerFaild(mContext,mUsername,1);
								GHandler.showToast(msg);
							}else{
								RealNameSaver.setRequestServerFaild(mContext,mUsername,1);
								GHandler.showToast("验证失败");
							}
						} catch (JSONException e) {
							// A reply that is not a JSON object leaves the dialog open, sets the
							// failure flag to 1, and never calls the callback.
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
			// Any exception from the read or the put is swallowed, so the caller may get an empty
			// object.
			o.put("pi", RealNameSaver.getLocalCertifiactionPi(SDKConfig.getActivity(), mUsername));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o;
	}

}
