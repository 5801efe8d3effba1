package com.obtalor.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.obtalor.sdk.login.inf.GLoginCallBack;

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
                dealAddButtons(helper);
            }

        });
    }

    protected void dealAddButtons(ActivityHelper helper) {
        helper.addButton("乐堂登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        helper.addButton("运营商一键登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        helper.addButton("忘记密码1", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public static Context getContext() {
        return MainActivity.mcontext;
    }

}
