package com.obtalor.sdk.certification.item;

/**
 * 实名、防沉迷控制参数
 */
public class Params {
    /** 强制实名：the real-name dialog can't be closed */
    public boolean isForceCertifiction = false;
    /** 游客时间 (minutes a guest may play) */
    public int guestTime = 60;
    /** 防沉迷开关 */
    public boolean openPreventAddiction = true;
    /** 实名绑定设备 (requests are sent as a single-player game) */
    public boolean realNameBindDevice = false;
    /** 支付模式：the flow was started by a pay */
    public boolean ispaymodel = false;
    /** 快速注册账号 */
    public String quickRegUserName = "";
    /** 使用手机号登录 */
    public boolean usePhoneLogin = true;

    /**
     * 单次付费上限：0 under 8, 50 from 8 to 15, 100 from 16 to 17, no limit for adults.
     */
    public int getDayBillingLimitPrice(int age) {
        // Age 0, the default when no age is known, falls in the lowest band, so no paying is
        // allowed. For example, age 12 gives 50 and age 17 gives 100.
        if (age < 8) {
            return 0;
        } else if (age < 16) {
            return 50;
        } else if (age < 18) {
            return 100;
        }
        // MAX_VALUE means no limit. Adding anything to it would overflow an int.
        return Integer.MAX_VALUE;
    }

    /**
     * 每月付费上限：0 under 8, 200 from 8 to 15, 400 from 16 to 17, no limit for adults.
     */
    public int getMonthBillingLimitPrice(int age) {
        // Same age bands as the single-pay limit. For example, age 12 may pay 50 at once and 200
        // in a month.
        if (age < 8) {
            return 0;
        } else if (age < 16) {
            return 200;
        } else if (age < 18) {
            return 400;
        }
        return Integer.MAX_VALUE;
    }
}
