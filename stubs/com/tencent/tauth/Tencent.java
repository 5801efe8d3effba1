// Stand-in for the QQ open SDK (com.tencent.tauth), which can't be had. QQ itself is played by this
// class: a sign-in or share is answered on the main thread as a user who backs out (onCancel),
// unless a test's own call to answerNext sets the response of the next one (onComplete).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Tencent {
    private static JSONObject nextResponse;
    /** The last share QQ received (for tests). */
    public static Bundle lastShare;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /** For tests: the response of the next sign-in or share; null answers as a user who backs out. */
    public static void answerNext(JSONObject response) {
        nextResponse = response;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        answer(listener);
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        lastShare = new Bundle(params);
        lastShare.putString("appId", appId);
        answer(listener);
    }

    /**
     * Always false here, as answers come through answer() on the main thread; QQ's SDK handles
     * matching activity results.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private static void answer(final IUiListener listener) {
        final JSONObject response = nextResponse;
        nextResponse = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (response == null) {
                    listener.onCancel();
                } else {
                    listener.onComplete(response);
                }
            }
        });
    }
}
