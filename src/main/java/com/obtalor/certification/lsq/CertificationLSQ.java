/*
 * Entry points for real-name verification. One opens the verification dialog on the UI thread; the
 * other asks the server on a new thread whether an account is already verified. Both report
 * through a GAction2 carrying a success flag and an age. The status-check callback runs on that
 * background thread, not on the UI thread.
 */
package com.obtalor.certification.lsq;

import android.app.Activity;
import android.content.Context;

import com.obtalor.certification.config.UrlConfig;
import com.obtalor.sdk.inf.GAction2;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificationLSQ {

    public static void showCertificationUI(final Activity activity,final String username,final boolean forceRealname,final boolean bindevice, final GAction2<Boolean,Integer> callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Forced real name gives buttonNum 1, which hides the dialog's close icon;
                // otherwise 2 shows it so the user can skip.
                int buttonNum = 1;
                if(!forceRealname) {
                    buttonNum = 2;
                }
                CertificationDialogV3 dialog = new CertificationDialogV3(activity,username,buttonNum,bindevice,callback);
                dialog.show();
            }
        });
    }

    public static void checkCertificationAccountStatus(final Context context,final String account, final boolean bindDevice,
                                                       final GAction2<Boolean, Integer> callback, boolean bind) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> extra = new HashMap<>();

                extra.put("account", account);
                // An empty result after a failed request makes the parse below throw, which
                // reports false, 0.
                String result = Utils.uploadParams(UrlConfig.URL_GET_USER_START, bindDevice, extra);
                try {
                    JSONObject json = new JSONObject(result);
                    int status = json.optInt("status", 0);
                    // Status 1 reports true with data.age, or 0 when data or age is missing. Every
                    // other status, and any parse error, reports false, 0.
                    if(status == 1) {
                        final JSONObject data = json.optJSONObject("data");
                        int age = 0;
                        if(data != null) {
                            age = data.optInt("age", 0);
                        }
                        if(callback!=null) {
                            callback.onResult(true, age);
                        }
                    }else if(status == 2) {
                        if(callback!=null) {
                            callback.onResult(false, 0);
                        }
                    }else{
                        if(callback!=null) {
                            callback.onResult(false, 0);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(callback != null) {
                        callback.onResult(false, 0);
                    }
                }
            }
        }).start();
    }

}
