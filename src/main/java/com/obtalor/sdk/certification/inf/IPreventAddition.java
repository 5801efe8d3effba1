package com.obtalor.sdk.certification.inf;

import android.app.Activity;
import android.content.Context;

import com.obtalor.sdk.certification.item.Params;
import com.obtalor.sdk.inf.GAction2;

/**
 * 防沉迷接口：由实名插件实现
 */
public interface IPreventAddition {

    /** Starts anti-addiction for the account after login and real-name check. */
    void doPreventAddition(Activity activity, Params params, String username, int age, boolean isGuest);

    /** Checks a pay of the given price; the callback gets (allowed, reason). */
    void doBilling(Context context, float price, GAction2<Boolean, String> callback);

    /** Adds a completed pay to the day and month sums. */
    void addBillingPrice(Context context, float price);
}
