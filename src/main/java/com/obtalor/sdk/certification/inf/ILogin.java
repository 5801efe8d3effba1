package com.obtalor.sdk.certification.inf;

import android.app.Activity;

import com.obtalor.sdk.certification.item.LoginResult;
import com.obtalor.sdk.certification.item.Params;
import com.obtalor.sdk.inf.GAction;

/**
 * 登录接口：由实名插件实现
 */
public interface ILogin {

    /** The account already signed in, if any. */
    LoginResult getLoginStatus(Activity activity, Params params);

    /** Runs the plug-in's login; the callback gets the account, or isSuccess false for a guest. */
    void showLogin(Activity activity, Params params, GAction<LoginResult> callback);
}
