/*
 * Full-screen, dimmed, non-cancelable dialog that binds a phone number to the account saved under
 * "bind_account" and "bind_pwd". The code button checks for an 11-character phone and asks the
 * server which account owns it. It requests a code only if no account or the same account does,
 * and a 60-second countdown then disables the button. The bind button checks an 11-character phone
 * and a 4-character code and reports true once the server returns status 1; the close image
 * reports false. Network calls run on ThreadPool, and view updates from other threads go through
 * mHandler.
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
import com.obtalor.sdk.login.inf.GLoginCallBack;
import com.obtalor.sdk.login.util.NetUtils;
import com.obtalor.sdk.operator.R;
import com.obtalor.sdk.operator.utils.Constant;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class LtAccountBindPhoneDialog extends Dialog {

    private TextView getSmsCode;
    private EditText etPhone;
    private EditText etSmsCode;
    /**
     * One debounce flag shared by both buttons, so a click on either blocks both for 3 seconds.
     */
    private boolean issecond = false;
    /**
     * Countdown seconds; decremented on the Timer thread and read when mHandler handles
     * MSG_REG_TIME.
     */
    private int endtime = 60;
    private Context mContext;
    private GLoginCallBack<Boolean> mCallback;

    public LtAccountBindPhoneDialog(final Context context, GLoginCallBack<Boolean> callback) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        setContentView(R.layout.gsdk_operator_bindphone);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // 0.7 dims the screen behind the transparent full-screen window.
        this.getWindow().setDimAmount(0.7f);
        mCallback = callback;
        mContext = context;

        // Back presses and outside touches do nothing, so among its own controls only the close
        // image or a successful bind ends the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initUI();
    }

    private void initUI() {
        getSmsCode = findViewById(R.id.gsdk_operator_bindphone_tex_getverificationcode);
        etPhone = findViewById(R.id.gsdk_operator_bindphone_edit_phonenumber);
        etSmsCode = findViewById(R.id.gsdk_operator_bindphone_edit_verificationcode);
        ImageView imgClose = findViewById(R.id.gsdk_operator_bindphone_img_close);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Dismisses before reporting false, so the callback sees the dialog already
                // closed.
                mCallback.onResult(false);
            }
        });
        // logintypecontrol comes from the last showLogin config; when the close image is hidden,
        // only a successful bind closes the dialog.
        if (Constant.logintypecontrol.contains("5")) { //登录方式包含"5"时隐藏关闭按钮
            imgClose.setVisibility(View.GONE);
        } else {
            imgClose.setVisibility(View.VISIBLE);
        }

        Button login_btn = findViewById(R.id.gsdk_operator_bindphone_btn_login);
        login_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (issecond) {
                    GLog.i("快递点击");
                    return;
                }
                issecond = true;
                // The flag clears after 3000 ms whether or not the started request has finished.
                GHandler.waitForSecondMillis(new Runnable() {
                    @Override
                    public void run() {
                        issecond = false;
                    }
                }, 3000);

                String phone = etPhone.getText().toString().trim();
                String sms = etSmsCode.getText().toString().trim();
                // Only lengths are checked: e.g. 11 phone characters with a 3-character code are
                // rejected, and the phone-number toast is shown.
                if (!TextUtils.isEmpty(phone) && phone.length() == 11 && !TextUtils.isEmpty(sms) && sms.length() == 4) {
                    bindPhoneNumber(phone, sms);
                } else {
                    GHandler.showToast("请检查手机号码");
                }
            }
        });
        getSmsCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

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

                String phone = etPhone.getText().toString().trim();
                if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
                    // A code is requested only after the binding check in getBindPhoneAcc passes.
                    getBindPhoneAcc(phone);//先获取绑定的账号
                } else {
                    GHandler.showToast("请检查手机号码");
                }
            }
        });
    }

    private static final int MSG_REG_TIME = 3;
    private static final int MSG_SMS_BUTTON_ENABLE_CHANGED = 4;
    /**
     * Created with the no-argument constructor, so it uses the Looper of the thread constructing
     * the dialog; overriding dispatchMessage handles every message on that thread.
     */
    private Handler mHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_REG_TIME:
                    // At 0 it restores the label and re-enables the button; otherwise it shows the
                    // remaining seconds, e.g. "59秒".
                    if (endtime == 0) {
                        getSmsCode.setText("获取验证码");
                        getSmsCode.setEnabled(true);
                    } else {
                        getSmsCode.setText(endtime + "秒");
                    }
                    break;
                case MSG_SMS_BUTTON_ENABLE_CHANGED:
                    GLog.i("msg.what=" + msg.what);
                    getSmsCode.setEnabled(false);
                    break;
            }
        }
    };


    /**
     * 绑定手机号
     */
    private void bindPhoneNumber(final String phone, final String smscode) {
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject req = new JSONObject();
                    // Credentials come from storage, as empty strings when absent, not from any
                    // field of this dialog.
                    req.put("username", SharePreSaver.get(mContext, "bind_account", ""));
                    req.put("password", SharePreSaver.get(mContext, "bind_pwd", ""));
                    req.put("phone", phone);
                    req.put("sms_code", smscode);

                    String resp = NetUtils.bindPhone(req);
                    JSONObject result = new JSONObject(resp);
                    int status = result.getInt("status");
                    String msg = result.optString("msg");

                    // Status 1 means success; other statuses show the server's msg, and a missing
                    // status throws into the generic failure toast.
                    if (status == 1) {
                        GHandler.showToast("绑定成功");
                        LtAccountBindPhoneDialog.this.dismiss();
                        mCallback.onResult(true);
                    } else {
                        GHandler.showToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    GHandler.showToast("请求服务器失败");
                }
            }
        });
    }


    /**
     * 获取绑定的手机信息
     */
    private void getBindPhoneAcc(final String phone) {
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject req = new JSONObject();
                    req.put("phone", phone);

                    String resp = NetUtils.getBindPhoneAcc(req);
                    JSONObject result = new JSONObject(resp);
                    if (result.getInt("status") == 1) {
                        // A missing data object makes optJSONObject return null, so the next line
                        // throws and the failure toast shows.
                        JSONObject data = result.optJSONObject("data");
                        String usernameBind = data.optString("username");
                        // An empty username means the phone is unbound, so a code is requested
                        // right away.
                        if (TextUtils.isEmpty(usernameBind)) {
                            getSmsCode(phone);
                        } else {
                            // 手机号已绑定的账号与当前账号相同才能拿验证码
                            if (usernameBind.equals(SharePreSaver.get(mContext, "bind_account", ""))){
                                getSmsCode(phone);
                            } else {
                                // 该手机号已绑定其他账号
                                GHandler.showToast("该手机已绑定其他账号");
                            }
                        }
                    } else {
                        GHandler.showToast("获取验证码失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    GHandler.showToast("获取验证码失败");
                }
            }
        });
    }

    private void getSmsCode(final String phone) {
        // Disables the button before the countdown starts, so it stays off until endtime reaches
        // 0.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SMS_BUTTON_ENABLE_CHANGED, 0, 0));// 立即禁用
        // The countdown starts before the server answers and keeps running even if the request
        // fails.
        updateVerificationTime();
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The "bind_phone" tag is passed to NetUtils together with the phone.
                    String resp = NetUtils.getSmsCode(phone, "bind_phone");
                    JSONObject result = new JSONObject(resp);
                    if (result.getInt("status") == 1) {
                        GHandler.showToast("获取验证码成功");
                        // 可以去拿验证码了
                    } else {
                        GHandler.showToast(result.optString("msg"));
                        // 拿验证码提示异常
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    GHandler.showToast("获取验证码失败");
                }
            }
        });

    }

    /**
     * 获取验证码倒计时
     */
    private void updateVerificationTime() {
        endtime = 60;
        final Timer time = new Timer();
        // First run after 1 ms, then every 1000 ms: endtime drops from 60 to 59 at once and
        // reaches 0 on the 60th tick, about 59 seconds later, when the timer cancels itself.
        time.schedule(new TimerTask() {
            @Override
            public void run() {
                endtime--;
                if (endtime == 0) {
                    time.cancel();
                }
                // The Timer thread must not touch views, so each tick posts MSG_REG_TIME to
                // mHandler, including the final tick at 0 that restores the button.
                mHandler.sendEmptyMessageDelayed(MSG_REG_TIME, 1);
            }
        }, 1, 1000);
    }
}
