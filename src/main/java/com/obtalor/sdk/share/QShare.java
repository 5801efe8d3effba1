/*
 * Sends QQ share requests through Tencent's SDK, either a link with title, summary and image or a
 * local image. Both methods store the activity and lazily create one shared Tencent instance, fill
 * a Bundle, then post the share to the main thread, where qqShareListener only logs the outcome.
 */
package com.obtalor.sdk.share;

import android.app.Activity;
import android.os.Bundle;

import com.obtalor.sdk.base.GLog;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QShare {

    /**
     * Created once from the first qqKey passed in; later calls reuse it even when given a
     * different key.
     */
    public static Tencent mTencent;
    /**
     * Read inside the posted Runnable, so it holds whichever activity the latest call stored by
     * the time the Runnable runs.
     */
    public static Activity mactivity;
    //QQ分享类型
    private static int shareType = 1;
    static IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            GLog.i("qq share Cancel");
        }

        @Override
        public void onComplete(Object response) {
            GLog.i(" qq share Complete" + response.toString());
        }

        @Override
        public void onError(UiError e) {
            GLog.i("qq share Error" + e.errorCode);
        }
    };

    public static void shareQQ(Activity context, String qqKey, String title, String targetUrl, String summary, String appName, String imageUrl) {
        final Bundle params = new Bundle();
        mactivity = context;
        if (mTencent == null) {
            mTencent = Tencent.createInstance(qqKey, context);
        }
        params.putString("title", title);
        params.putString("targetUrl", targetUrl);
        params.putString("summary", summary);
        params.putString("appName", appName);
        params.putInt("req_type", shareType);
        //设置图片
        params.putString("imageUrl", imageUrl);
        // Posting keeps shareToQQ on the main thread whatever thread calls this method.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != mTencent) {
                    mTencent.shareToQQ(mactivity, params, qqShareListener);

                }
            }
        });

    }

    public static void shareQQImage(Activity context, String qqKey, String appName, String imageLocalUrl) {
        mactivity = context;

        if (mTencent == null) {
            mTencent = Tencent.createInstance(qqKey, context);
        }
        final Bundle params = new Bundle();
        params.putString("imageLocalUrl", imageLocalUrl);
        params.putString("appName", appName);
        // The image share uses a fixed request type here instead of shareType, and adds a cflag
        // value.
        params.putInt("req_type", 5);
        params.putInt("cflag", 2);
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != mTencent) {
                    mTencent.shareToQQ(mactivity, params, qqShareListener);
                }
            }
        });

    }

}
