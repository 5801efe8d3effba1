/*
 * Sends app requests to the server endpoints in MyUrls: every public method ends in
 * PostGetUtil.getParams, which adds the device and user fields, and posts the body with
 * Support.post2 on a new thread. Replies are parsed as JSON and handed to the caller's callback on
 * that background thread, so any UI work must be posted back to the main thread. The log helpers
 * build a logData object per event type and route it through recordLog, whose reply is only
 * logged. getLoginConfig also pushes the server's login switches into LoginManager and
 * SharePreSaver before it reports success.
 */
package com.obtalor.community.utils;

import android.content.Context;

import com.obtalor.community.MyUrls;
import com.obtalor.community.Support;
import com.obtalor.community.entity.CouponItem;
import com.obtalor.community.inf.Action;
import com.obtalor.community.inf.Action4;
import com.obtalor.community.login.LoginManager;
import com.obtalor.sdk.base.SharePreSaver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Operate {

    /**
     * Reports an installed package by its name as appid. The parameters are built on the calling
     * thread and only the post runs in the background; the reply is only logged and there is no
     * callback.
     */
    public static void successInstall(final Context context, final String packageName) {
        try {
            final JSONObject params = new JSONObject();
            params.put("appid", packageName);
            final JSONObject sendParams = PostGetUtil.getParams(params, context, 0);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String result = Support.post2(MyUrls.successInstall, sendParams);
                    LogUtils.e("flutter", "successInstall:" + result);

                }
            }).start();
        } catch (JSONException e) {
            // Reached only if putting appid fails, and nothing is sent in that case.
            LogUtils.e("flutter", "成功安装游戏上报失败：" + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Asks the server whether dbId may be downloaded. callBack gets (true, 200, "") when err_code
     * is 200, and otherwise false with the server's code and err_msg.
     */
    public static void getGameDownloadQualification(Context context, String dbId, QualificationBack callBack) {
        try {
            JSONObject params = new JSONObject();
            params.put("app_id", dbId);
            JSONObject sendParams = PostGetUtil.getParams(params, context, 0);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    String result = Support.post2(MyUrls.getGameDownloadQualification, sendParams);
                    LogUtils.e("flutter", "getGameDownloadQualification:" + result);
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        int errorCode = jsonObj.getInt("err_code");
                        // Success also requires a data object: a 200 reply without one throws
                        // JSONException and is reported by the catch below.
                        if (errorCode == 200) {
                            JSONObject data = jsonObj.getJSONObject("data");
                            callBack.onResult(true, errorCode, "");
                        } else {
                            String errorMsg = jsonObj.getString("err_msg");
                            callBack.onResult(false, errorCode, errorMsg);
                        }

                    } catch (JSONException e) {
                        // An unparseable reply or a missing err_code or err_msg ends here with
                        // code 0, so 0 marks a client-side parse failure rather than a server
                        // code.
                        callBack.onResult(false, 0, "未知错误！");
                        e.printStackTrace();
                    }
                }

            }).start();
        } catch (JSONException e) {
            // If building the params fails, no thread starts and callBack is never called.
            e.printStackTrace();
        }

    }

    /**
     * Fetches the init config using only the common getParams fields and applies its login_conf
     * switches. callBack receives true only after LoginManager has been updated.
     */
    public static void getLoginConfig(final Context context, final CallBack callBack) {
        JSONObject params = new JSONObject();
        final JSONObject sendParams = PostGetUtil.getParams(params, context, 0);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = Support.post2(MyUrls.initUrl, sendParams);
                LogUtils.e("flutter", "initUrl:" + result);
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    int errCode = jsonObj.getInt("err_code");

                    if (errCode == 200) {
                        JSONObject data = jsonObj.getJSONObject("data");
                        LogUtils.e("flutter", data.toString());
                        JSONObject loginObj = data.getJSONObject("login_conf");
                        LogUtils.e("flutter", loginObj.toString());
                        // Each switch is read with 0 passed as the default argument to
                        // MapHelp.toInt.
                        int phoneOne = MapHelp.toInt(loginObj, "phone_one_key_login", 0);
                        LogUtils.e("flutter", "phoneOne" + phoneOne);
                        int smsLogin = MapHelp.toInt(loginObj, "sms_login", 0);
                        int wxLogin = MapHelp.toInt(loginObj, "wx_login", 0);
                        int qqLogin = MapHelp.toInt(loginObj, "qq_login", 0);
                        int lcLogin = MapHelp.toInt(loginObj, "lc_login", 0);
                        int quickReg = MapHelp.toInt(loginObj, "quick_reg", 0);
                        //sharepre 保存
                        int phoneLogin = MapHelp.toInt(loginObj, "newphoneloadCtl", 0);
                        // newphoneloadCtl is kept under the key phoneLogin in SharePreSaver
                        // instead of going to LoginManager, so later readers of phoneLogin see the
                        // last fetched value.
                        SharePreSaver.set(context, "phoneLogin", phoneLogin);
                        int forceBindPhone = MapHelp.toInt(loginObj, "force_bind_phone", 0);
                        int loadProcessControl = MapHelp.toInt(loginObj, "Loadprocesscontrol", 0);
                        LogUtils.e("flutter", "phoneOne");
                        int smsLoginNew = MapHelp.toInt(loginObj, "sms_login_new", 0);
                        LogUtils.e("flutter", "smsLoginNew" + smsLoginNew);
                        int ltLogin = MapHelp.toInt(loginObj, "lt_login", 0);
                        LogUtils.e("flutter", "解析参数完成");
                        // The ten ints are positional and must follow setLogin's parameter order;
                        // swapping two would silently change which login feature each switch
                        // controls.
                        LoginManager.setLogin(phoneOne, smsLogin, wxLogin, qqLogin, lcLogin, quickReg, forceBindPhone, loadProcessControl, smsLoginNew, ltLogin);
                        LogUtils.e("flutter", "解析参数完成2");
                        // Called after setLogin, so a caller that reacts to success reads the new
                        // configuration.
                        callBack.onResult(true);

                    } else {
                        String errType = jsonObj.getString("err_msg");
                        // A non-200 err_code reports false and leaves the previous LoginManager
                        // state and phoneLogin preference unchanged.
                        callBack.onResult(false);
                    }

                } catch (JSONException e) {
                    LogUtils.e("flutter", e.getMessage());
                    // Missing data or login_conf objects, or an unparseable reply, also end as
                    // false.
                    callBack.onResult(false);
                    e.printStackTrace();
                }
            }

        }).start();
    }

    // 红星币充值
    // amount:	充值的金额
    // pay_type: 支付的类型，1 支付宝，2 微信
    public static void starCoinRecharge(final Context context, final int amount, final int pay_type, final int coupon_id, final Operate.CallMapBack callBack) {
        final JSONObject params = new JSONObject();
        try {
            params.put("amount", amount);
            params.put("pay_type", pay_type);
            // A coupon_id of 0 means no coupon, and the key is then left out of the request
            // entirely.
            if (coupon_id != 0) params.put("coupon_id", coupon_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // getParams turns these ints into strings, so an amount of 6 is sent as "6".
        final JSONObject sendParams = PostGetUtil.getParams(params, context, 0);
        new Thread(() -> {
            String result = Support.post2(MyUrls.starCoinRecharge, sendParams);
            Map<String, Object> map = new HashMap<>();
            try {
                // err_code is not checked. The reply is used whenever it carries a data object; if
                // that object is missing, the catch returns an empty map.
                JSONObject json = new JSONObject(result);
                JSONObject data = json.getJSONObject("data");
                map.put("order_no", MapHelp.toString(data, "order_no", ""));
                int is_succ = MapHelp.toInt(data, "pay_success", 0);
                map.put("pay_success", MapHelp.toInt(data, "pay_success", 0));
                // price echoes the requested amount, not a value from the server.
                map.put("price", amount);
                // When pay_success is 1, the map gets type 3 and the method returns at once with
                // no alipay or wxpay payload, so there is nothing for a payment SDK to use.
                if (is_succ == 1) {
                    map.put("type", 3);
                    callBack.onResult(true, map);
                    return;
                }
                // The type codes run opposite to pay_type: pay_type 1 gives type 2 with orderInfo
                // taken from alipay.pay_str, and pay_type 2 gives type 1 with the wxpay fields.
                if (pay_type == 1) {
                    JSONObject alipay = data.getJSONObject("alipay");
                    map.put("type", 2);
                    map.put("orderInfo", alipay.get("pay_str").toString());
                } else if (pay_type == 2) {
                    JSONObject wxpay = data.getJSONObject("wxpay");
                    map.put("type", 1);
                    map.put("appid", wxpay.get("appid").toString());
                    map.put("sign", wxpay.get("sign").toString());
                    map.put("prepayid", wxpay.get("prepayid").toString());
                    map.put("partnerid", wxpay.get("partnerid").toString());
                    map.put("noncestr", wxpay.get("noncestr").toString());
                    // other is a fixed value and is not taken from the reply.
                    map.put("other", "245245");
                    map.put("timestamp", wxpay.get("timestamp").toString());
                }
                // Any other pay_type still reports true, with only order_no, pay_success and price
                // in the map and no type key.
                callBack.onResult(true, map);

            } catch (JSONException e) {
                LogUtils.e("flutter", e.getMessage());
                // A failure gives an empty map, so callers must check isSuccess before reading any
                // keys.
                callBack.onResult(false, new HashMap<>());
                e.printStackTrace();
            }


        }).start();
    }

    // 获取用户当前红星币数量
    public static void getStarCoin(final Context context, final Action4<Integer, Boolean, Integer, Integer> callBack) {
        new Thread(() -> {
            JSONObject sendParams = PostGetUtil.getParams(new JSONObject(), context, 0);
            String result = Support.post2(MyUrls.getStarCoin, sendParams);
            LogUtils.e("flutter", "result:" + result);
            try {
                JSONObject json = new JSONObject(result);
                JSONObject data = json.getJSONObject("data");
                int starCoin = data.getInt("star_coin");
                boolean isDouble = data.getBoolean("is_double");
                int hasCoupon = data.getInt("has_coupon");
                int starCoinRechargeOpen = data.getInt("star_coin_recharge_open");
                // A missing or mistyped field among the four throws before this call. The catch
                // only prints the trace, so callBack is not invoked on failure.
                callBack.onResult(starCoin, isDouble, hasCoupon, starCoinRechargeOpen);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }).start();
    }

    // 用户优惠券列表
    public static void getUserCoupons(final Context context, final Action<List<CouponItem>> callBack) {
        new Thread(() -> {
            JSONObject obj = new JSONObject();
            JSONObject sendParams = PostGetUtil.getParams(obj, context, 0);
            try {
                // type is added after getParams, so it goes out as the integer 1 rather than the
                // stringified value getParams would produce.
                sendParams.put("type", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String result = Support.post2(MyUrls.getUserCoupons, sendParams);
            LogUtils.e("flutter", "result:" + result);
            try {
                JSONObject json = new JSONObject(result);
                JSONObject data = json.getJSONObject("data");
                JSONArray list = data.getJSONArray("list");
                List<CouponItem> coupons = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    coupons.add(CouponItem.fromJson(((JSONObject) list.get(i))));
                }
                callBack.onResult(coupons);

            } catch (JSONException e) {
                // A reply without a list is answered as no coupons.
                callBack.onResult(new ArrayList<>());
                e.printStackTrace();
            }

        }).start();
    }


    // 用户可用优惠券列表
    public static void getNotExpiredCoupons(final Context context, final Action<List<CouponItem>> callBack) {
        new Thread(() -> {
            JSONObject obj = new JSONObject();
            JSONObject sendParams = PostGetUtil.getParams(obj, context, 0);

            String result = Support.post2(MyUrls.getNotExpiredCoupons, sendParams);
            LogUtils.e("flutter", "result:" + result);
            try {
                JSONObject json = new JSONObject(result);
                JSONObject data = json.getJSONObject("data");
                JSONArray list = data.getJSONArray("list");
                List<CouponItem> coupons = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    coupons.add(CouponItem.fromCanUseJson(((JSONObject) list.get(i))));
                }
                callBack.onResult(coupons);

            } catch (JSONException e) {
                // A reply without a list is answered as no coupons.
                callBack.onResult(new ArrayList<>());
                e.printStackTrace();
            }

        }).start();
    }

    /**
     * logData keys are copied by getParams, so log_type added afterwards sits beside them at the
     * top level, not inside logData.
     */
    public static void recordLog(final Context context, String logType, JSONObject logData) throws JSONException {
        // The values from logData arrive as strings; for example, a charge_price of 6.0 becomes
        // "6.0".
        final JSONObject sendParams = PostGetUtil.getParams(logData, context, 0);
        // putOpt skips a null logType, and the request then goes out without log_type. This is the
        // only step that can throw, and it runs before any thread starts.
        sendParams.putOpt("log_type", logType);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The reply is only logged, and delivery failures are not reported back to the
                // caller.
                String result = Support.post2(MyUrls.recordLog, sendParams);
                LogUtils.e("flutter", "initUrl:" + result);
            }
        }).start();

    }

    /**
     * Records a login request from position pos. It pairs with loginResultLog, which writes the
     * matching response log type.
     */
    public static void openLoginLog(Context context, String pos) throws JSONException {
        JSONObject logData = new JSONObject();
        // putOpt drops a null pos instead of sending it.
        logData.putOpt("pos", pos);
        recordLog(context, "loign_req", logData);
    }

    /**
     * Records the outcome of a login started at pos. result, stage and reason are passed through
     * unchanged, and a null reason is omitted.
     */
    public static void loginResultLog(Context context, String pos, int result, int stage, String reason) throws JSONException {
        JSONObject logData = new JSONObject();
        logData.putOpt("result", result);
        logData.putOpt("stage", stage);
        logData.putOpt("reason", reason);
        logData.putOpt("pos", pos);
        recordLog(context, "loign_resp", logData);
    }

    /**
     * Records a payment attempt. A NaN or infinite chargePrice makes putOpt throw JSONException,
     * which reaches the caller before anything is sent.
     */
    public static void openPayLog(Context context, String chargeId, String chargeName, double chargePrice, String chargeType) throws JSONException {
        JSONObject logData = new JSONObject();
        logData.putOpt("charge_id", chargeId);
        logData.putOpt("charge_name", chargeName);
        logData.putOpt("charge_price", chargePrice);
        logData.putOpt("charge_type", chargeType);
        recordLog(context, "pay_req", logData);

    }

    /**
     * Uses the same fields as openPayLog, plus the order number, result code and reason, under the
     * pay_resp log type.
     */
    public static void payResultLog(Context context, String chargeId, String chargeName, double chargePrice, String chargeType, String chargeOrder, int chargeResult, String reason) throws JSONException {
        JSONObject logData = new JSONObject();
        logData.putOpt("charge_id", chargeId);
        logData.putOpt("charge_name", chargeName);
        logData.putOpt("charge_price", chargePrice);
        logData.putOpt("charge_type", chargeType);
        logData.putOpt("charge_order", chargeOrder);
        logData.putOpt("charge_result", chargeResult);
        logData.putOpt("reason", reason);
        recordLog(context, "pay_resp", logData);

    }

    //游戏安装日志
    public static void loadFileLog(Context context, String sessionId) throws JSONException {
        JSONObject detail = new JSONObject();
        // put with a null sessionId removes the key, so detail then carries only type.
        detail.put("session_id", sessionId);
        detail.put("type", "install_success");
        JSONObject logData = new JSONObject();
        // detail is serialized first, so the server receives one JSON-encoded string field such as
        // {"session_id":"s1","type":"install_success"} rather than nested fields.
        logData.put("detail", detail.toString());
        LogUtils.e("flutter", logData.toString());
        recordLog(context, "download_apks", logData);
    }

    /**
     * Receives only whether getLoginConfig succeeded.
     */
    public interface CallBack {
        void onResult(boolean isSuccess);
    }

    /**
     * Used by getGameDownloadQualification. An errCode of 0 marks a local parse failure rather
     * than a server code.
     */
    public interface QualificationBack {
        void onResult(boolean isSuccess, int errCode, String msg);
    }

    /**
     * Used by starCoinRecharge. The map is empty whenever isSuccess is false.
     */
    public interface CallMapBack {
        void onResult(boolean isSuccess, Map<String, Object> map);
    }

}
