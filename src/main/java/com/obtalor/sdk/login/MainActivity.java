/*
 * Demo activity that lists three buttons via ActivityHelper, each starting one flow: default
 * login, operator one-tap login, or forgot password. The flows receive loginResult, which logs and
 * toasts the outcome. Buttons are added inside the init callback because ActivityHelper calls it
 * before attaching its list. The static mcontext holds the latest created instance for getContext.
 */
package com.obtalor.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.obtalor.sdk.base.GLog;
import com.obtalor.sdk.login.inf.GLoginCallBack;
import com.obtalor.sdk.login.inf.GLoginCallBack2;
import com.obtalor.sdk.login.ui.LtAccountForgetPwdDialog;
import com.obtalor.sdk.operator.OperatorAPI;

public class MainActivity extends Activity {
    private ActivityHelper helper = null;
    public static Context mcontext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcontext =this;
        helper = new ActivityHelper();
        helper.onCreate(this, new GLoginCallBack() {
            @Override
            public void onResult(Object data) {
                // Called synchronously inside helper.onCreate; the helper field is already set by
                // then.
                dealAddButtons(helper);
            }

        });
    }

    protected void dealAddButtons(ActivityHelper helper) {
        helper.addButton("乐堂登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the two-argument showLogin, i.e. the default config.
                LTLoginAPI.showLogin(MainActivity.this, loginResult);
            }
        });
        helper.addButton("运营商一键登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 其他登录方式与失败提示会用到 LTLoginAPI 的上下文和回调
                LTLoginAPI.mContext = MainActivity.this;
                LTLoginAPI.mCallback = loginResult;
                OperatorAPI.initSDK(MainActivity.this);
                OperatorAPI.showLogin(loginResult);
            }
        });
        helper.addButton("忘记密码1", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same static setup as the operator button, done before the forgot-password dialog
                // opens.
                LTLoginAPI.mContext = MainActivity.this;
                LTLoginAPI.mCallback = loginResult;
                // The dialog's Boolean result is ignored.
                new LtAccountForgetPwdDialog(MainActivity.this, new GLoginCallBack<Boolean>() {
                    @Override
                    public void onResult(Boolean data) {
                    }
                }).show();
            }
        });
    }

    private final GLoginCallBack2 loginResult = new GLoginCallBack2() {
        @Override
        public void onResult(final boolean success, final String msg) {
            GLog.i("login result: " + success + ", " + msg);
            // runOnUiThread runs at once on the UI thread and posts otherwise, so results from any
            // thread can show a toast.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MainActivity.this, (success ? "登录成功" : "登录失败") + ": " + msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    };

    /**
     * Null until some instance's onCreate has run; afterwards it is the most recently created
     * instance.
     */
    public static Context getContext() {
        return MainActivity.mcontext;
    }

}
