/*
 * Builds coupon records from JSON objects. fromJson reads the full coupon. fromCanUseJson skips
 * use_time and also marks whether the coupon can still be used, by comparing expire_time with the
 * current clock. Neither method throws: a missing or mistyped key stops parsing early and resets
 * the string fields to empty.
 */
package com.obtalor.community.entity;

import com.obtalor.community.utils.TimeUtils;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponItem {
    public String expireTime;
    public double discount;
    public String levels;
    public boolean canUse;
    public int id;
    public int type;
    public int effectiveDay;
    public int period;
    public String useTime;
    public String name;
    public int deductionAmount;
    public int minAmount;
    /**
     * Starts false, and neither parser sets isSelect or isBest.
     */
    public boolean isSelect = false;
    public boolean isBest;

    public static CouponItem fromJson(JSONObject jsonObject) {
        CouponItem item = new CouponItem();
        try {
            item.id = jsonObject.getInt("id");
            item.name = jsonObject.getString("name");
            item.type = jsonObject.getInt("type");
            item.discount = jsonObject.getDouble("discount");
            item.deductionAmount = jsonObject.getInt("deduction_amount");
            item.minAmount = jsonObject.getInt("min_amount");
            item.useTime = jsonObject.getString("use_time");
            item.expireTime = jsonObject.getString("expire_time");
        } catch (JSONException e) {
            item.name = "";
            item.useTime = "";
            item.expireTime = "";
        }
        return item;
    }


    public static CouponItem fromCanUseJson(JSONObject jsonObject) {
        CouponItem item = new CouponItem();
        try {
            item.id = jsonObject.getInt("id");
            item.name = jsonObject.getString("name");
            item.type = jsonObject.getInt("type");
            item.discount = jsonObject.getDouble("discount");
            item.deductionAmount = jsonObject.getInt("deduction_amount");
            item.minAmount = jsonObject.getInt("min_amount");
            item.expireTime = jsonObject.getString("expire_time");

            // canUse becomes true only when the current time is strictly before the parsed expiry;
            // if any step fails it keeps its default of false.
            Date nowDate = new Date();
            long nowTime = nowDate.getTime();
            Date expredate = TimeUtils.parseDayTime(item.expireTime);
            long expireTime = expredate.getTime();

            if (nowTime < expireTime) {
                item.canUse = true;
            } else {
                item.canUse = false;
            }
        } catch (JSONException | ParseException e) {
            item.name = "";
            item.expireTime = "";
        }
        return item;
    }
}
