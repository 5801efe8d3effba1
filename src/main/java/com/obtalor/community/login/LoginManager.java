/*
 * Drives login through LTLoginAPI. setLogin turns on/off switches into a dash-joined login type
 * string plus phone, SMS and default-dialog flags, all held in static fields. showLoginUI and
 * showGameLoginUI pass that configuration to the SDK login dialog. The static isOpen flag stops a
 * second dialog from opening, and it is cleared by the result callback or by a one-second timer,
 * whichever comes first. Silent login and logout call the SDK without that configuration.
 */
package com.obtalor.community.login;

import android.content.Context;

import com.obtalor.community.utils.LogUtils;
import com.obtalor.sdk.login.LTLoginAPI;
import com.obtalor.sdk.login.inf.GLoginCallBack2;
import com.obtalor.sdk.operator.utils.OperatorConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LoginManager {
    private static boolean isOpen;

    /**
     * Runs the SDK silent login and hands the success flag and message to the callback unchanged
     * in both branches; only the log text differs.
     */
    public static void doLoginSlient(Context context, final LoginResult callback) {
        LogUtils.e("AdapterDataActivity", "packName:" + context.getPackageName());
        LogUtils.e("AdapterDataActivity", "context:" + context);
        LTLoginAPI.showSilenceLogin(context, new GLoginCallBack2() {
            @Override
            public void onResult(boolean b, String s) {
                LogUtils.e("GSDK", "b" + ":" + b);
                LogUtils.e("GSDK", "s" + ":" + s);
                if (b) {
                    callback.onResult(b, s);
                    LogUtils.i("GSDK", "success" + ":" + s);
                } else {
                    callback.onResult(b, s);
                    LogUtils.i("GSDK", "false" + ":" + s);
                }
            }
        });
    }

    /**
     * Becomes true on the first setLogin call and is never reset here, so getIsSetLogin tells
     * whether configuration has happened at all.
     */
    private static boolean isSetLogin = false;

    private static String loginType = "0";//配置的登录方法
    private static boolean isPhone = false;//手机登录
    private static boolean isSms = false;//短信登陆
    private static boolean isProgress = true;//默认登录框

    // 根据各开关拼接登录方式,如 "1-2-6"
    public static void setLogin(int phoneOne, int smsLogin, int wxLogin, int qqLogin,
                                int lcLogin, int quickReg, int forceBindPhone, int loadProcessControl,
                                int smsLoginNew, int ltLogin) {
        isSetLogin = true;
        // Codes are appended in a fixed order whatever the argument order: wx 1, qq 2, lc 3,
        // quickReg 4, forceBindPhone 5, phoneOne 6, smsLoginNew 7, ltLogin 8. Only a value of
        // exactly 1 counts as on.
        List<Integer> listLogin = new ArrayList<>();
        if (wxLogin == 1) {
            listLogin.add(1);
        }
        if (qqLogin == 1) {
            listLogin.add(2);
        }
        if (lcLogin == 1) {
            listLogin.add(3);
        }
        if (quickReg == 1) {
            listLogin.add(4);
        }
        if (forceBindPhone == 1) {
            listLogin.add(5);
        }
        if (phoneOne == 1) {
            isPhone = true;
            listLogin.add(6);
        }
        if (smsLoginNew == 1) {
            listLogin.add(7);
        }
        if (ltLogin == 1) {
            listLogin.add(8);
        }
        // smsLogin adds no code and only sets isSms. isPhone, isSms and isProgress are moved one
        // way only here, so a later setLogin with the switch off keeps the earlier value.
        if (smsLogin == 1) {
            isSms = true;
        }
        if (loadProcessControl == 0) {
            isProgress = false;
        }
        if (listLogin.size() == 0) {
            loginType = "0";
        }
        if (listLogin.size() == 1) {
            loginType = listLogin.get(0).toString();
        }
        // Joins every code with dashes; for example qqLogin, lcLogin and ltLogin on gives "2-3-8".
        // With an empty list the loop does nothing and the "0" set above stands.
        if (listLogin.size() != 1) {
            for (int i = 0; i < listLogin.size(); i++) {
                if (i == 0) {
                    loginType = listLogin.get(i).toString();
                } else {
                    loginType = loginType + "-" + listLogin.get(i).toString();
                }
            }
        }
    }

    public static boolean getIsSetLogin() {
        return isSetLogin;
    }

    public interface LoginResult {
        void onResult(boolean b, String s);
    }

    /**
     * Returns at once while a dialog is marked open. The timer starts here, so after one second
     * another call can open a dialog even if no result has arrived yet.
     */
    public static void showLoginUI(final Context context, final LoginResult callback) {
        LogUtils.e("TestActivity2", "packName:" + context.getPackageName());
        LogUtils.e("TestActivity2", "context:" + context);

        if (isOpen) {
            return;
        }
        setTime();
        isOpen = true;
        LTLoginAPI.showLogin(context, new OperatorConfig.Builder().setLoginType(loginType).setPhoneLogin(isPhone)
                        .setSmsLogin(isSms).setIsshowclose(true).setDefaultLogin(isProgress).build(),
                new GLoginCallBack2() {
                    @Override
                    public void onResult(boolean b, String s) {
                        LogUtils.d("Unity", "onLoginResult: " + b + ", " + s);

                        isOpen = false;
                        callback.onResult(b, s);
                    }
                });
    }

    public static void showGameLoginUI(final Context context, final LoginResult callback) {
        LogUtils.e("TestActivity3", "packName:" + context.getPackageName());
        LogUtils.e("TestActivity3", "context:" + context);

        if (isOpen) {
            return;
        }
        setTime();
        isOpen = true;
        LogUtils.d("loginType: ", "" + loginType);
        LogUtils.d("isPhone: ", "" + isPhone);
        LogUtils.d("isSms: ", "" + isSms);
        LTLoginAPI.showLogin(context, new OperatorConfig.Builder().setLoginType(loginType).setPhoneLogin(isPhone)
                        .setSmsLogin(isSms).setIsshowclose(true).setDefaultLogin(isProgress).build(),
                new GLoginCallBack2() {
                    @Override
                    public void onResult(boolean b, String s) {
                        LogUtils.d("Unity", "onLoginResult: " + b + ", " + s);

                        isOpen = false;
                        callback.onResult(b, s);
                    }
                });
    }

    public static void doLoginCancel(Context context) {
        LTLoginAPI.loginOut(context);
    }

    /**
     * Each call creates a new Timer that clears isOpen after 1000 ms.
     */
    private static void setTime() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                isOpen = false;
            }
        }, 1000);
    }
}
