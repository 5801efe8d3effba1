/*
 * Keeps per-user spending totals for the anti-addiction payment check and decides whether a
 * purchase may go ahead. dobillingpayment settles the user name and activity on PreventAddiction,
 * optionally refreshes real-name state from the server, then hands off to dobilling. dobilling
 * reads the month total and applies the age rules. addTodayPrice and addMonthPrice add a completed
 * purchase into a private SharedPreferences file, keyed by user and period. All methods read the
 * static state on PreventAddiction, so it must be filled, for example by doPreventAddition, before
 * a check runs.
 */
package com.obtalor.certification.preventaddition;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.Time;

import com.obtalor.certification.certification.CertificationHelper;
import com.obtalor.certification.certification.RealNameImpl;
import com.obtalor.certification.certification.RealNameSaver;
import com.obtalor.certification.utils.Utils;
import com.obtalor.sdk.base.GLog;
import com.obtalor.sdk.base.ParamManager;
import com.obtalor.sdk.base.SDKConfig;
import com.obtalor.sdk.certification.CertificationAPI;
import com.obtalor.sdk.certification.item.Params;
import com.obtalor.sdk.inf.GAction2;

/**
 * 实名消费限制
 */
class CertificationLimit {
    /**
     * Created lazily by the first getInstance call and then shared by every caller.
     */
    private static CertificationLimit instance;
    private SharedPreferences spf;

    private CertificationLimit() {
        // The preferences file is opened here and again before each read or write, so spf is set
        // before it is used.
        checkSpf();
    }

    static CertificationLimit getInstance() {
        if (instance == null) {
            instance = new CertificationLimit();
        }
        return instance;
    }

    private void checkSpf() {
        if (spf == null) spf = SDKConfig.getApp()
                .getSharedPreferences("certification_price_file", Context.MODE_PRIVATE);
    }

    /**
     * The key is the user name, an underscore, the date string, then "today_price" with no
     * separator, and the amount starts from 0 when absent. For example, a stored 30 plus a price
     * of 6 stores 36. Only writes are shown for this key; dobilling does not read it.
     */
    void addTodayPrice(int price) {
        String uname = PreventAddiction.currentUsername;
        GLog.i("addTodayPrice price=" + price);
        GLog.i("addTodayPrice username=" + uname);
        checkSpf();

        GLog.i("增加今日消费:" + uname + "___" + price);
        String date = Utils.getdate();
        int oldPrice = spf.getInt((uname + "_" + date + "today_price"), 0);
        SharedPreferences.Editor editor = spf.edit();
        String key = uname + "_" + date + "today_price";
        int priceNew = oldPrice + price;
        editor.putInt(key, priceNew);
        GLog.i("今日消费已到:" + uname + "___" + priceNew);
        editor.apply();
    }

    /**
     * Returns year and month from a date string with exactly three "-" separated parts, e.g.
     * "Y-M-D" becomes "Y-M". Any other shape returns "", so every month then shares one key. If
     * getting or splitting the date throws, the year and month come from android.text.format.Time
     * instead.
     */
    private String getMonth() {
        try {
            String date = Utils.getdate();
            if (date.contains("-")) {
                String[] temp = date.split("-");
                if (temp.length == 3) {
                    return temp[0] + "-" + temp[1];
                }
            }
        } catch (Throwable e) {
            Time t = new Time();
            t.setToNow();
            return t.year + "-" + t.month;
        }
        return "";
    }

    /**
     * Same read-add-write pattern as addTodayPrice, keyed by user, month and "_month_price", which
     * is the key getMonthPrice reads.
     */
    void addMonthPrice(int price) {
        String uname = PreventAddiction.currentUsername;
        GLog.i("增加月计费:" + uname + "___" + price);
        checkSpf();
        String date = getMonth();
        int oldPrice = spf.getInt((uname + "_" + date + "_month_price"), 0);
        SharedPreferences.Editor editor = spf.edit();
        int priceNew = oldPrice + price;
        editor.putInt((uname + "_" + date + "_month_price"), priceNew);
        GLog.i("月计费已到:" + uname + "___" + priceNew);
        editor.apply();
    }

    private int getMonthPrice(String uname) {
        checkSpf();
        String date = getMonth();
        int priceNew = spf.getInt((uname + "_" + date + "_month_price"), 0);
        GLog.i("获取月计费:" + uname + "___" + priceNew);
        return priceNew;
    }

    /**
     * Shared with the asynchronous callback below and overwritten on every call, so the callback
     * bills against the name from the latest call.
     */
    private String uname;
    void dobillingpayment(final float price, final GAction2<Boolean, String> callback) {
        //判断当前用户是否完成实名认证
        int age = PreventAddiction.currentUserAge;
        GLog.i("age=" + age);
        final Params params = PreventAddiction.currentParam;
        uname = PreventAddiction.currentUsername;
        // With no current user name, the name kept by RealNameImpl is used for the checks and
        // keys.
        if (TextUtils.isEmpty(uname)) {
            uname = RealNameImpl.musername;
            GLog.i("重新赋值uname = " + uname);
        }
        if (PreventAddiction.currentActivity == null) {
            GLog.i("PreventAddiction.currentActivity为空 提前赋值");
            PreventAddiction.currentActivity = SDKConfig.getActivity();
        }
        // If the anti-addiction switch is off, the purchase is approved before any real-name or
        // limit check runs.
        if (!params.openPreventAddiction) {
            GLog.i("防沉迷未开启，直接计费");
            callback.onResult(true, "");
            return;
        }
        if (Utils.isBHPackage()) {
            GLog.i("版号包不走风控");
            dobilling(price, uname, params, age, callback);
        } else {
            GLog.i("是否是乐堂实名:" + com.obtalor.sdk.base.utils.Utils.getParamKey(SDKConfig.getActivity(), "certiPi", "lt_realname"));
            boolean isLemonRealName = "1".equals(com.obtalor.sdk.base.utils.Utils.getParamKey(SDKConfig.getActivity(), "certiPi", "lt_realname"));
            // Only when the "ckRealBeforePay" parameter (default "1") is on and the "lt_realname"
            // key reads "1" is the account status fetched from the server. That result replaces
            // isCurrentUserRealName, and its age replaces the cached one.
            if ("1".equals(ParamManager.getParamsKey("ckRealBeforePay", "1"))
                && isLemonRealName) {
                GLog.i("使用了乐堂实名的 服务器开启强制拉实名信息。。。。。。");
                CertificationHelper.checkCertificationAccountStatus(PreventAddiction.currentActivity, uname, params.realNameBindDevice, new GAction2<Boolean, Integer>() {
                    @Override
                    public void onResult(Boolean isRealName, Integer realNameAge) {
                        GLog.i("value1 = " + isRealName + "_ age=" + realNameAge + "_username=" + uname);
                        //根据服务器实名状态确定当前用户的实名状态结果
                        PreventAddiction.isCurrentUserRealName = isRealName;
                        dobilling(price, uname, params, realNameAge, callback);
                    }
                }, false);
            } else {
                dobilling(price, uname, params, age, callback);
            }
        }
    }

    /**
     * The checks run in this order: certification still in progress, then not real-named, then
     * age. Adults pass, under-8s are refused, and ages 8 to 17 face a single-payment limit and
     * then a monthly limit.
     */
    void dobilling(float price, String uname, Params params, int age, GAction2<Boolean, String> callback) {
        GLog.i("age11=" + age);
        //实名认证中
        boolean isInLocalCertifiactionStatus = RealNameSaver.getInLocalCertifiactionStatus(PreventAddiction.currentActivity, uname);
        if (isInLocalCertifiactionStatus && RealNameSaver.isLocalCertifiaction(PreventAddiction.currentActivity, uname)) {
            GLog.i("实名认证中3");
            PreventAddiction.showGameTime(PreventAddiction.currentActivity, 3, 17, 2, "", age, params, false, null);
            callback.onResult(false, "实名认证中");
            return;
        }
        GLog.i("PreventAddiction.isCurrentUserRealName =" + PreventAddiction.isCurrentUserRealName);
        if (!PreventAddiction.isCurrentUserRealName) {
            GLog.i("未实名");
            // Flags pay mode before restarting certification, so the flow knows it was started
            // from a payment.
            params.ispaymodel = true;
            CertificationAPI.doInit(PreventAddiction.currentActivity, params);
            callback.onResult(false, "未实名");
        } else {
            if (age >= 18) {
                callback.onResult(true, "");
                return;
            } else if (age < 8) {
                PreventAddiction.showGameTime(PreventAddiction.currentActivity, 2, 5, 2, "", age, params, false);
                callback.onResult(false, "实名年龄8岁以下");
                return;
            } else {
                GLog.i("当月已消费=" + getMonthPrice(uname));
                //判断是否超单次上限
                if (price > params.getDayBillingLimitPrice(age)) {
                    PreventAddiction.showGameTime(PreventAddiction.currentActivity, 2, 6, 2, "", age, params, false);
                    callback.onResult(false, "计费价钱超单次上限 当前计费点" + price + ",上限" + params.getDayBillingLimitPrice(age));
                    return;
                }
                //判断是否超月上限
                else if (price > params.getMonthBillingLimitPrice(age) || getMonthPrice(uname) + price > params.getMonthBillingLimitPrice(age)) {
                    PreventAddiction.showGameTime(PreventAddiction.currentActivity, 2, 7, 2, "", age, params, false);
                    callback.onResult(false, "计费价钱超月上限 当前计费点" + price + ",上限" + params.getMonthBillingLimitPrice(age));
                    return;
                } else {
                    callback.onResult(true, "");
                    return;
                }
            }
        }
    }
}
