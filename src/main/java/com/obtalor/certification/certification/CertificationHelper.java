/*
 * Offers two entry points for real-name checks. showCertificationUI opens the certification form
 * on the UI thread. checkCertificationAccountStatus asks the server whether an account is already
 * verified. The status check runs on a new worker thread. It writes the result into both
 * RealNameSaver, per account, and CertifiactionConfig, which is process-wide. It then calls the
 * callback on that worker thread, so callers must post any UI work themselves.
 */
package com.obtalor.certification.certification;

import android.app.Activity;
import android.content.Context;

import com.obtalor.PaymentSdkV2.config.CertifiactionConfig;
import com.obtalor.certification.config.UrlConfig;
import com.obtalor.certification.utils.Utils;
import com.obtalor.sdk.base.GHandler;
import com.obtalor.sdk.base.GLog;
import com.obtalor.sdk.inf.GAction2;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificationHelper {
    /**
     * Overwritten by each status check, so it always holds the account checked last.
     */
    private static String musername="";
    public static void showCertificationUI(final Activity activity, final String username, final boolean forceRealname, final boolean bindevice, final GAction2<Boolean, Integer> callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // forceRealname true passes buttonNum 1 and hides the close icon. false passes 2,
                // which lets the user dismiss the form.
                new CertificationDialogV2(activity, username, forceRealname ? 1 : 2, bindevice, callback).show();
            }
        });

    }

    public static void checkCertificationAccountStatus(final Context context,final String account,final boolean bindDevice,final GAction2<Boolean, Integer> callback,final boolean  showtips){
        musername = account;
        new Thread(new Runnable() {

            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<String, String>();

                /** 用户账号 */
                params.put("account", account);
                // The request carries only the account. The endpoint depends on isBHPackage().
                String result = Utils.uploadParams(Utils.isBHPackage()? UrlConfig.URL_GET_USER_START_BH:UrlConfig.URL_GET_USER_START, bindDevice,
                        params);
                try {
                    JSONObject object = new JSONObject(result);
                    GLog.i("retJson="+object);
                    int status = object.optInt("status", 0);
                    // The account is marked as checked only after the reply parses, whatever its
                    // status.
                    RealNameSaver.setAlreadyCheckedCertifiaction(context, account);
                    if(status==1) {
                        JSONObject data = object.optJSONObject("data");
                        // A status 1 reply without data is treated as an empty object, so the age
                        // becomes 0.
                        if (data == null) {
                            data = new JSONObject();
                        }
                        int age = data.optInt("age", 0);
                        String birthday = data.optString("birthday");
                        RealNameSaver.setLocalCertifiactionPi(context,account,data.optString("pi"));
                        RealNameSaver.setInLocalCertifiactionStatus(context, false,account);
                        // The server says verified, but the device has no local record and the age
                        // is under 18. For example, an age of 16 reports (false, 0) and leaves the
                        // account unverified. An age of 20, or any age when a local record exists,
                        // continues to the success path.
                        if (!RealNameSaver.isLocalCertifiaction(context, account) && age<18) {//针对本地没有实名，服务器下发未成年人 再次调实名
                            GLog.i("针对本地没有实名，服务器下发未成年人 再次调实名");
                            if(callback !=null){
                                callback.onResult(false,0);
                            }
                            CertifiactionConfig.setIsRealName(false);
                            CertifiactionConfig.setPlat("lt");
                            RealNameSaver.setRequestServerFaild(context,account,1);

                            return;
                        }
                        CertifiactionConfig.setIsRealName(true);
                        CertifiactionConfig.setAge(age);
                        CertifiactionConfig.setPlat("lt");
                        CertifiactionConfig.setUsername(account);
                        CertifiactionConfig.setIsRealing(false);
                        // The birthday is stored in the same per-account status record that the
                        // form fills with the ID number.
                        RealNameSaver.setLocalCertifiactionStatus(context, true, account,birthday);
                        if(showtips) {
                            GHandler.showToast("您的账号已经存在实名验证信息，祝您游戏愉快");
                        }
                        RealNameSaver.setRequestServerFaild(context,account,0);
                        if (callback !=null) {
                            callback.onResult(true,age);
                        }
                    }else if(status ==2){//设置正在认证
                        RealNameSaver.setRequestServerFaild(context,account,0);
                        RealNameSaver.setInLocalCertifiactionStatus(context, true,account);
                        CertifiactionConfig.setIsRealName(false);
                        CertifiactionConfig.setPlat("lt");
                        CertifiactionConfig.setIsRealing(true);

                        if (callback !=null){
                            callback.onResult(false,0);
                        }
                    }else{//需要进行实名认证
                        RealNameSaver.setInLocalCertifiactionStatus(context, false,account);
                        RealNameSaver.setRequestServerFaild(context,account,1);
                        CertifiactionConfig.setIsRealName(false);
                        CertifiactionConfig.setPlat("lt");
                        CertifiactionConfig.setIsRealing(false);
                        if (callback !=null){
                            callback.onResult(false,0);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback !=null){
                        // -1000 appears only for a reply that is not JSON, which separates it from
                        // the (false, 0) outcomes. No RealNameSaver or CertifiactionConfig state
                        // is changed here.
                        callback.onResult(false,-1000);
                    }

                }
            }
        }).start();
    }
}
