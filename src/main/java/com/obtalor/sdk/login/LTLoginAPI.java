/*
 * Static entry points for the login flows, keeping the last context and callback in public static
 * fields that other screens read. showLogin copies an OperatorConfig into global Constant flags
 * and wraps the caller's callback so results arrive on the main thread. It then either auto-logs
 * in from a saved record or opens LtdefaultLoginDialog. The saved record lives in SharePreSaver
 * under "loginsuctype" (-1 meaning none) plus "<type>_account" and "<type>_obj", and loginOut
 * resets only the marker.
 */
package com.obtalor.sdk.login;

import android.content.Context;

import com.obtalor.sdk.base.GHandler;
import com.obtalor.sdk.base.GLog;
import com.obtalor.sdk.base.SharePreSaver;
import com.obtalor.sdk.login.inf.GLoginCallBack2;
import com.obtalor.sdk.login.ui.LtdefaultLoginDialog;
import com.obtalor.sdk.login.util.FirstLoginUtils;
import com.obtalor.sdk.operator.utils.Constant;
import com.obtalor.sdk.operator.utils.OperatorConfig;

import org.json.JSONObject;

public class LTLoginAPI {
    public static Context mContext;
    public static GLoginCallBack2 mCallback;
    public static int showLoginMode = Constant.SMS_LOGIN;

    /**
     * 显示登录，有缓存的登录记录时自动登录
     *
     * @param context  上下文
     * @param config   登录配置
     * @param callback 登录结果回调（主线程）
     */
    public static void showLogin(final Context context, OperatorConfig config, final GLoginCallBack2 callback) {
        // The wrapper posts every result to the main thread and drops it if the caller passed a
        // null callback.
        mCallback = new GLoginCallBack2() {
            @Override
            public void onResult(final boolean issuc, final String msg) {
                GHandler.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null == callback) {
                            return;
                        }
                        callback.onResult(issuc, msg);
                    }
                });
            }
        };
        mContext = context;
        // These Constant fields are global and persist; showSilenceLogin does not set them, so it
        // sees whatever an earlier showLogin left.
        Constant.PhoneLoadcontrol = config.isPhoneLogin();//手机号登录
        Constant.Smsloadcontrol = config.isSmsLogin();//短信验证码登录
        Constant.logintypecontrol = config.getLoginType();
        Constant.isshowCloseImage = config.isIsshowclose();//是否显示关闭按钮
        Constant.isDefaultLogin = config.isDefaultLogin();

        // Any stored type of 0 or more counts as a saved login; e.g. type 3 reads the keys
        // "3_account" and "3_obj".
        int loginsuctype = SharePreSaver.get(mContext, "loginsuctype", -1);
        if (loginsuctype > -1) {
            GLog.i("之前有登录成功 触发自动登录");
            try {
                int loginType = SharePreSaver.get(mContext, "loginsuctype", -1);
                String account = SharePreSaver.get(mContext, loginType + "_account", "");
                String res = SharePreSaver.get(mContext, loginType + "_obj", "");

                // isAutoLogin is false here; a record that fails to parse is handled inside
                // autoLogin, which falls back to the dialog.
                autoLogin(mContext, loginType, account, false, res, mCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            GLog.i("触发界面登录");
            new LtdefaultLoginDialog(mContext, mCallback).show();
        }

    }

    /**
     * 以默认登录配置显示登录
     */
    public static void showLogin(Context context, GLoginCallBack2 back) {
        // Default config: a fixed login type string, with the close button shown and default login
        // enabled.
        showLogin(context, new OperatorConfig.Builder().setLoginType("12678").setIsshowclose(true).setDefaultLogin(true).build(), back);
    }

    /**
     * 静默登录
     *
     * @param context   上下文
     * @param mcallback 登录结果回调
     */
    public static void showSilenceLogin(final Context context, final GLoginCallBack2 mcallback) {
        // The callback is stored unwrapped, so unlike in showLogin, results are not moved to the
        // main thread.
        mCallback = mcallback;
        mContext = context;
        int loginsuctype = SharePreSaver.get(mContext, "loginsuctype", -1);
        if (loginsuctype > -1) {
            GLog.i("之前有登录成功 触发自动登录");
            try {

                int loginType = SharePreSaver.get(mContext, "loginsuctype", -1);
                String account = SharePreSaver.get(mContext, loginType + "_account", "");
                String res = SharePreSaver.get(mContext, loginType + "_obj", "");
                // An empty or malformed stored record makes JSONObject throw, and the catch
                // reports that as no cached login.
                JSONObject obj = new JSONObject(res);
                obj.put("auto_login", "1");
                String loginName = "";
                // For QQ_LOGIN and WX_LOGIN a fixed label replaces the stored account as the shown
                // name.
                if (loginType == Constant.QQ_LOGIN) {
                    loginName = "QQ账号";
                } else if (loginType == Constant.WX_LOGIN) {
                    loginName = "微信账号";
                } else {
                    loginName = account;
                }

                // Passes isAutoLogin true and forwards every result, including a switch-account
                // one, straight to the caller without opening a dialog.
                FirstLoginUtils.setSucDialog(mContext, loginType, loginName, true, obj, new GLoginCallBack2() {
                    @Override
                    public void onResult(boolean success, String msg) {
                        mcallback.onResult(success, msg);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                mcallback.onResult(false, "没有缓存登录");
            }

        } else {
            mcallback.onResult(false, "没有缓存登录");
        }
    }


    /**
     * 登出
     *
     * @param context 上下文
     */
    public static void loginOut(Context context) {
        mContext = context;
        // Account and record keys stay stored but are ignored, since the next showLogin proceeds
        // only when the marker is above -1.
        SharePreSaver.set(mContext, "loginsuctype", -1);
    }


    /**
     * Called by showLogin: parses the saved record, tags it with auto_login, and hands it to
     * FirstLoginUtils.setSucDialog with a display name.
     */
    public static void autoLogin(final Context mcontext,int loginType,String userName,boolean isAutoLogin,String res ,final GLoginCallBack2 back) {
        GLog.i("之前有登录成功 触发自动登录");
        try {
            JSONObject obj = new JSONObject(res);
            obj.put("auto_login", "1");
            String loginName = "";
            if (loginType == Constant.QQ_LOGIN) {
                loginName = "QQ账号";
            } else if (loginType == Constant.WX_LOGIN) {
                loginName = "微信账号";
            } else {
                loginName = userName;
            }

            FirstLoginUtils.setSucDialog(mcontext, loginType, loginName, isAutoLogin, obj, new GLoginCallBack2() {
                @Override
                public void onResult(boolean success, String msg) {
                    // A failed result with the message "切换账号" reopens the default login dialog
                    // with the same callback; all other results go to back.
                    if (!success && "切换账号".equals(msg)) {
                        new LtdefaultLoginDialog(mcontext, back).show();
                    } else {
                        back.onResult(success, msg);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse or setup failure also falls back to the login dialog rather than reporting
            // an error.
            new LtdefaultLoginDialog(mcontext, back).show();
        }
    }

}
