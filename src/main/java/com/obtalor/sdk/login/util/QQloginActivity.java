/*
 * Hosts the Tencent QQ login flow. onCreate creates the shared Tencent client if needed and starts
 * login with scope "all"; the listener passes the outcome to QQUtil.mQQLoginResultCallback and
 * finishes the activity in every case. Results returning to the activity under two request codes
 * are forwarded to the Tencent SDK with a listener that only logs.
 */
package com.obtalor.sdk.login.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.obtalor.sdk.base.GLog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QQloginActivity extends Activity {

    /**
     * Created once with the app id from QQUtil and reused by later launches of this activity.
     */
    public static Tencent mTencent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GLog.e("QQloginActivity onCreate=");
        /*****************************************初始化qq============================================*/
        if (mTencent == null) {
            mTencent = Tencent.createInstance(QQUtil.getQQAppId(),this);
        }
        mTencent.login(this,"all",new IUiListener(){
            @Override
            public void onComplete(Object response) {
                GLog.e("loginQQ2 onComplete");
                QQUtil.mQQLoginResultCallback.OnSuccess(response.toString());
                finish();
            }
            @Override
            public void onError(UiError error) {
                GLog.e("loginQQ2 onError=" + error.errorMessage);
                QQUtil.mQQLoginResultCallback.onFail(""+error.errorMessage);
                finish();
            }
            @Override
            public void onCancel() {
                GLog.e("loginQQ2 onCancel");
                QQUtil.mQQLoginResultCallback.onFail("login cancel");
                finish();
            }
        });
    }

    /**
     * Receives the results forwarded from onActivityResult and only logs them.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            Log.i("Payment", "2onCancel");
        }
        @Override
        public void onComplete(Object response) {
            Log.i("Payment", "2onComplete"+response.toString());

        }
        @Override
        public void onError(UiError e) {
            Log.i("Payment", "2onError"+e.errorCode);
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request codes 10103 and 11101 are handed to Tencent.onActivityResultData so the SDK can
        // complete its flow; other codes, including 0, are not passed to the SDK.
        switch (requestCode) {
            case 10103:
                Tencent.onActivityResultData(requestCode, resultCode, intent, qqShareListener);
                break;
            case 0:
                if (resultCode == Activity.RESULT_OK && intent != null && intent.getData() != null) {
                    Uri imagefileUri = intent.getData();
                }
                break;
            case 11101:
                Tencent.onActivityResultData(requestCode, resultCode, intent, qqShareListener);
                break;
            default :
                break;
        }
    }

}
