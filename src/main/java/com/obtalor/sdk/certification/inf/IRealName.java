package com.obtalor.sdk.certification.inf;

import android.app.Activity;

import com.obtalor.sdk.certification.item.LoginResult;
import com.obtalor.sdk.certification.item.Params;
import com.obtalor.sdk.certification.item.RealNameResult;
import com.obtalor.sdk.inf.GAction;

/**
 * 实名接口：由实名插件实现
 */
public interface IRealName {

    /** Asks the server for the account's real-name state. */
    void getRealNameResult(Activity activity, LoginResult userinfo, Params params, GAction<RealNameResult> callback);

    /** Shows the real-name dialog (or the pending notice) and reports its result. */
    void showRealName(Activity activity, LoginResult userinfo, Params params, GAction<RealNameResult> callback);
}
