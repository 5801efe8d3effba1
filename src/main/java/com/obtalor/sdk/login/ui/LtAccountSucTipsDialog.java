/*
 * Transient "logging in" banner that slides in with the AnimTop animation and shows the name
 * followed by "登录中...". It gives the user a window to press the switch button: 4000 ms normally,
 * or 10 ms when isSilence is true. When the window ends the banner dismisses itself and, unless
 * the user switched, setFunction sends the prepared request picked by loginType on the thread
 * pool. handleResult parses the reply and reports it through GLoginCallBack2.
 */
package com.obtalor.sdk.login.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obtalor.sdk.base.GHandler;
import com.obtalor.sdk.base.GLog;
import com.obtalor.sdk.base.SharePreSaver;
import com.obtalor.sdk.base.utils.ThreadPool;
import com.obtalor.sdk.login.inf.GLoginCallBack2;
import com.obtalor.sdk.login.util.NetUtils;
import com.obtalor.sdk.operator.R;

import org.json.JSONObject;

public class LtAccountSucTipsDialog extends Dialog {

    private Context mContext;
    private GLoginCallBack2 mCallback;
    /**
     * Selects the request in setFunction: 0 is SMS, 1 and 2 are account, 3 is one-click, and 4 and
     * 5 are third-party. Any other value leaves backinfo as "", which handleResult reports as a
     * failure.
     */
    private int loginType=-1;
    private JSONObject mobj;
    /**
     * Set by the switch button and read by the delayed runnable, so pressing switch within the
     * window stops the login request from being sent.
     */
    private boolean ischangeLogin=false;
    private String backinfo="";
    public LtAccountSucTipsDialog(Context context, String name,int loginType, final JSONObject obj, final GLoginCallBack2 callback,boolean isSilence) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.setContentView(R.layout.gsdk_operator_loginsuc_tips);
        mContext = context;
        mCallback = callback;
        this.loginType = loginType;
        ischangeLogin=false;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setWindowAnimations(com.obtalor.sdk.operator.R.style.AnimTop);
        mobj=obj;

        TextView tv_suc=findViewById(R.id.gsdk_operator_suc_content);
        tv_suc.setText(name+"登录中...");

        Button btn_commit=findViewById(R.id.gsdk_operator_ltprevent_commit);
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ischangeLogin=true;
                // Reports false with a switch-account message in place of a server response.
                mCallback.onResult(false, "切换账号");
            }
        });
        // The delayed runnable always calls dismiss, even after the switch button has already
        // closed the banner.
        GHandler.waitForSecondMillis(new Runnable() {
            @Override
            public void run() {
                dismiss();
                if (!ischangeLogin){
                    setFunction();
                }
            }
        }, isSilence?10:4000);

    }



    private void setFunction(){
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                switch (loginType){
                    case 0:
                        backinfo= NetUtils.smsLogin(mobj);
                        break;
                    case 1:
                    case 2:
                        backinfo= NetUtils.accountLogin(mobj);
                        break;
                    case 3:
                        backinfo= NetUtils.oneclickLogin(mobj);
                        break;
                    case 4:
                    case 5:
                        backinfo= NetUtils.ThirdLogin(mobj);
                        break;

                }
                GLog.i("backinfo="+backinfo);
                handleResult(backinfo);
            }
        });
    }
    /**
     * An empty reply reports false with a fixed message. Status 1 saves loginType under
     * "loginsuctype" and then reports true with the raw reply. Any other status reports false with
     * the raw reply. A parse error or missing "status" reports false.
     */
    private void handleResult(String backinfo){
        if(!TextUtils.isEmpty(backinfo)) {
            try {
                JSONObject result = new JSONObject(backinfo);
                int status = result.getInt("status");
                if (1 == status){
                    SharePreSaver.set(mContext, "loginsuctype", loginType);
                }
                // The callback runs on the pool thread that called setFunction, not on the main
                // thread.
                mCallback.onResult(1 == status, backinfo);
            }catch (Exception ex) {
                ex.printStackTrace();
                mCallback.onResult(false, "请求服务器失败 ex");
            }
        } else {
            mCallback.onResult(false, "请求服务器失败");
        }
    }

}
