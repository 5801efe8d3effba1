/*
 * Real-name verification dialog where the user enters a name and an ID-card number. The number is
 * first checked locally with IDCardUtil, and only a valid number is posted with the account on a
 * background thread. The server status decides the outcome. Status 1 stores the verified state and
 * pi value through RealNameSaver, then reports true with the stored age. Status 2 sets the
 * in-local flag and clears the failure marker before reporting false, 0. Any other status records
 * a failed request and keeps the dialog open.
 */
package com.obtalor.certification.lsq;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.obtalor.certification.api.R;
import com.obtalor.certification.certification.RealNameSaver;
import com.obtalor.certification.config.UrlConfig;
import com.obtalor.certification.utils.IDCardUtil;
import com.obtalor.sdk.inf.GAction2;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class CertificationDialogV3 extends Dialog {

    private GAction2<Boolean, Integer> listener = null;

    private Button btnConfirm = null;
    private ImageView ivClose = null;

    private EditText mTvUserName = null;
    private EditText mCid = null;
    private boolean mBindDevice = false;
    private String mUsername = null;
    private Context mContext = null;
    /**
     * Value 1 hides the close icon and 2 shows it. CertificationLSQ passes 1 when real name is
     * forced.
     */
    private int buttonNum = 1;

    public CertificationDialogV3(Context context, String username, int buttonNum, boolean bindDevice, GAction2<Boolean, Integer> listener) {
        super(context, android.R.style.Theme_Panel);

        getWindow().setDimAmount(0.9f);
        this.mContext = context;
        this.mBindDevice = bindDevice;
        this.mUsername = username;
        this.listener = listener;
        this.buttonNum = buttonNum;
    }

    /**
     * Order matters: the views must exist before setFunction attaches listeners.
     * setCancelable(false) blocks the back key, so the close icon and the dismissing server
     * responses are the only ways out.
     */
    @Override
    public void show() {
        super.show();
        initView();
        setFunction();
        setCancelable(false);
    }

    private void initView() {
        setContentView(R.layout.ltpay_layout_certifiaction);

        ivClose = findViewById(R.id.ltcertifiaction_close);
        mTvUserName = findViewById(R.id.ltcertifiaction_edit_account);
        mCid = findViewById(R.id.ltcertifiaction_cid);
        btnConfirm = findViewById(R.id.ltcertifiaction_btn_submit);

        ivClose.setVisibility(buttonNum==2?View.VISIBLE:View.GONE);
    }

    private void setFunction() {
        ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if(listener!=null){
                    listener.onResult(false, 0);
                }
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String name = mTvUserName.getText().toString().trim();
                final String idCardId = mCid.getText().toString().trim();

                // Only a return value equal to "yes" in any letter case counts as valid. Anything
                // else shows a fixed error toast and sends nothing.
                String res = IDCardUtil.IDCardValidate(idCardId);

                if(!"yes".equalsIgnoreCase(res)) {
                    showToast(mContext, "身份证号信息错误");
                }else{
                    // Disabled to block repeat submissions while the request runs. It is
                    // re-enabled on the UI thread as soon as a response string arrives, before
                    // parsing.
                    btnConfirm.setEnabled(false);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                HashMap<String, String> extra = new HashMap<>();

                                extra.put("account", mUsername);
                                extra.put("name", name);
                                extra.put("is_ios", "0");
                                extra.put("id_num", idCardId);
                                // Runs on the worker thread. uploadParams returns an empty string
                                // when anything throws, which makes the JSONObject constructor
                                // below throw JSONException and lands in the failure branch.
                                String result = Utils.uploadParams(UrlConfig.URL_GET_SFCARD, mBindDevice, extra);
                                ((Activity)mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        btnConfirm.setEnabled(true);
                                    }
                                });
                                JSONObject json = new JSONObject(result);
                                int status = json.optInt("status", 0);
                                if(status == 1) {
                                    showToast(mContext, "实名验证成功");
                                    JSONObject data = json.optJSONObject("data");
                                    // Clears the in-local flag, saves pi, marks the account as
                                    // certified with its ID number and records it locally. Only
                                    // after that does it dismiss the dialog and report the age
                                    // RealNameSaver holds.
                                    RealNameSaver.setInLocalCertifiactionStatus(mContext, false, mUsername);
                                    RealNameSaver.setLocalCertifiactionPi(mContext, mUsername, data.optString("pi"));
                                    RealNameSaver.setLocalCertifiactionStatus(mContext, true, mUsername, idCardId);
                                    RealNameSaver.setLocalCertifiaction(mContext, mUsername);
                                    dismiss();
                                    if(listener != null) {
                                        listener.onResult(true, RealNameSaver.getAge(mContext, mUsername));
                                    }
                                }else if(status == 2) {
                                    RealNameSaver.setInLocalCertifiactionStatus(mContext, true, mUsername);
                                    RealNameSaver.setLocalCertifiaction(mContext, mUsername);
                                    RealNameSaver.setRequestServerFaild(mContext, mUsername, 0);
                                    dismiss();
                                    if(listener != null) {
                                        listener.onResult(false, 0);
                                    }
                                }else{
                                    // Failure marker 1 here, against 0 in the status-2 branch. The
                                    // dialog stays open with the button already re-enabled, so the
                                    // user can submit again.
                                    RealNameSaver.setRequestServerFaild(mContext, mUsername, 1);
                                    showToast(mContext, "验证失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showToast(mContext, "验证失败");
                                RealNameSaver.setRequestServerFaild(mContext, mUsername, 1);
                            }
                        }
                    }).start();
                }
            }
        });

    }

    /**
     * Toasts must be shown on the UI thread, and this is called from the worker thread, so it
     * posts through the Activity. The context passed in must therefore be an Activity, or the cast
     * throws ClassCastException.
     */
    private void showToast(Context activity, final String message) {
        ((Activity) activity).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });

    }


}
