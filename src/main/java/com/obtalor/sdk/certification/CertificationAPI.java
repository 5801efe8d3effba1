/*
 * Drives the certification flow: doInit logs in through the plug-in, then asks the server for the
 * account's real-name state, shows the real-name dialog when the server answered but no real name
 * is on record, and finally hands username, age and guest flag to anti-addiction. The three
 * implementations live in static fields, are created lazily on first use and are shared by doInit
 * and getPreventAddition, so both talk to the same anti-addiction object.
 */
package com.obtalor.sdk.certification;

import android.app.Activity;

import com.obtalor.certification.certification.RealNameImpl;
import com.obtalor.certification.login.LoginImpl;
import com.obtalor.certification.preventaddition.PreventAddicationImpl;
import com.obtalor.sdk.base.GLog;
import com.obtalor.sdk.base.SDKConfig;
import com.obtalor.sdk.certification.inf.ILogin;
import com.obtalor.sdk.certification.inf.IPreventAddition;
import com.obtalor.sdk.certification.inf.IRealName;
import com.obtalor.sdk.certification.item.LoginResult;
import com.obtalor.sdk.certification.item.Params;
import com.obtalor.sdk.certification.item.RealNameResult;
import com.obtalor.sdk.inf.GAction;

/**
 * 实名、防沉迷入口：登录 → 实名查询（需要时弹实名框）→ 防沉迷
 */
public class CertificationAPI {
    private static ILogin mLogin;
    private static IRealName mRealName;
    private static IPreventAddition mPreventAddition;

    /**
     * Synchronized so that concurrent first calls still create one instance of each; a field is
     * filled only while null, so later calls keep the existing objects.
     */
    private static synchronized void createImpls() {
        if (mLogin == null) {
            mLogin = new LoginImpl();
        }
        if (mRealName == null) {
            mRealName = new RealNameImpl();
        }
        if (mPreventAddition == null) {
            mPreventAddition = new PreventAddicationImpl();
        }
    }

    /**
     * Called by the game at start, and again by the plug-in when a pay needs a real name
     * (params.ispaymodel) or a guest's time is up.
     */
    public static void doInit(final Activity activity, final Params params) {
        GLog.i("CertificationAPI doInit, ispaymodel=" + params.ispaymodel);
        SDKConfig.doModuleInit(activity);
        // The fields start null, so this must run before mLogin and the others are used.
        createImpls();
        mLogin.showLogin(activity, params, new GAction<LoginResult>() {
            @Override
            public void onResult(LoginResult loginResult) {
                // A null result counts the same as a failed login.
                if (loginResult == null || !loginResult.isSuccess) {
                    // 游客模式：no account; guest time is kept under the empty name
                    GLog.i("游客登录");
                    mPreventAddition.doPreventAddition(activity, params, "", 0, true);
                    return;
                }
                checkRealName(activity, params, loginResult);
            }
        });
    }

    private static void checkRealName(final Activity activity, final Params params, final LoginResult loginResult) {
        mRealName.getRealNameResult(activity, loginResult, params, new GAction<RealNameResult>() {
            @Override
            public void onResult(RealNameResult result) {
                // Three outcomes: real name known plays on as non-guest with the server's age;
                // server unreachable gives age 0 and guest; server reached without a real name
                // opens the dialog.
                if (result.isSuccess) {
                    mPreventAddition.doPreventAddition(activity, params, loginResult.username, result.age, false);
                } else if (!result.isNetSuccess) {
                    // The state is unknown: play on as not real-named, a pay asks again.
                    GLog.i("实名查询网络异常");
                    mPreventAddition.doPreventAddition(activity, params, loginResult.username, 0, true);
                } else {
                    mRealName.showRealName(activity, loginResult, params, new GAction<RealNameResult>() {
                        @Override
                        public void onResult(RealNameResult realNameResult) {
                            // A failed dialog result passes isGuest true, together with whatever
                            // age the result carries.
                            mPreventAddition.doPreventAddition(activity, params, loginResult.username,
                                    realNameResult.age, !realNameResult.isSuccess);
                        }
                    });
                }
            }
        });
    }

    /** The anti-addiction part the game pays through (doBilling, then addBillingPrice). */
    public static IPreventAddition getPreventAddition() {
        // Creates the implementations if doInit has not run yet, so pay checks work before any
        // login.
        createImpls();
        return mPreventAddition;
    }
}
