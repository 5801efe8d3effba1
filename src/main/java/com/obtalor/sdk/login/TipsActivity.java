/*
 * Shows a tips dialog built from the intent's "tips" and "title" extras. On its result it
 * finishes, calls OperatorAPI.setClosePage and opens LtdefaultLoginDialog with LTLoginAPI's static
 * context and callback, which must already be set.
 */
package com.obtalor.sdk.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obtalor.sdk.base.GLog;
import com.obtalor.sdk.login.ui.LtdefaultLoginDialog;
import com.obtalor.sdk.operator.OperatorAPI;
import com.obtalor.sdk.operator.TipsListener;
import com.obtalor.sdk.operator.tipsDialog;

public class TipsActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tips = "";
        String title = "";

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if(bundle !=null){
            tips = bundle.getString("tips");
            title = bundle.getString("title");
        }
        GLog.i("TipsActivity AAAAAA");

        // An empty title gives a blank title and a body that wraps tips in a fixed failure
        // sentence; otherwise tips is shown unchanged.
        new tipsDialog(TipsActivity.this,TextUtils.isEmpty(title)?"":title,TextUtils.isEmpty(title)?
                "无法一键登录，失败原因"+tips+",将帮你自动跳转到选择登录界面" :tips, new TipsListener() {

            @Override
            public void onResult(boolean isOk) {
                GLog.i("TipsActivity 回调");
                // isOk is ignored, so every result takes this path.
                finish();
                OperatorAPI.setClosePage();
                new LtdefaultLoginDialog(LTLoginAPI.mContext,LTLoginAPI.mCallback).show();
            }
        }).show();
    }

}
