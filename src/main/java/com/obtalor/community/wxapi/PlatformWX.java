/*
 * Pays an order described by a raw map. The work runs on the thread pool because Alipay's payV2
 * blocks until the payment ends. The Alipay branch turns the result status into a code here. The
 * WeChat branch only sends the request and leaves the answer to WXPayEntryActivity through that
 * class's static callback field.
 */
package com.obtalor.community.wxapi;

import android.content.Context;

import com.alipay.sdk.app.PayTask;
import com.obtalor.community.HijoyApp;
import com.obtalor.community.utils.LogUtils;
import com.obtalor.sdk.base.GHandler;
import com.obtalor.sdk.base.SDKConfig;
import com.obtalor.sdk.base.utils.ThreadPool;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * Pays an order. Type 1 pays with WeChat Pay (appid, partnerid, prepayid, noncestr, timestamp,
 * sign), any other type with Alipay's orderInfo. The callback is called once, on the main thread:
 * 100 paid, 101 cancelled by the user, 102 failed.
 */
public class PlatformWX {
    /**
     * WXPayEntryActivity uses the same codes, so both branches answer the caller alike.
     */
    public static final int PAY_SUCCESS = 100;
    public static final int PAY_CANCEL = 101;
    public static final int PAY_FAIL = 102;

    public void pay(final Map map, final MyCallback callback) {
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                int code;
                String msg;
                Object data = null;
                try {
                    // A missing or non-numeric type throws here, and the catch below answers it as
                    // PAY_FAIL.
                    int type = Integer.parseInt(String.valueOf(map.get("type")));
                    if (type == 1) {
                        PayReq req = new PayReq();
                        // String.valueOf turns a missing key into the text "null" instead of
                        // failing.
                        req.appId = String.valueOf(map.get("appid"));
                        req.partnerId = String.valueOf(map.get("partnerid"));
                        req.prepayId = String.valueOf(map.get("prepayid"));
                        req.nonceStr = String.valueOf(map.get("noncestr"));
                        req.timeStamp = String.valueOf(map.get("timestamp"));
                        req.sign = String.valueOf(map.get("sign"));
                        req.packageValue = "Sign=WXPay";
                        req.extData = String.valueOf(map.get("other"));
                        // WeChat answers WXPayEntryActivity, which calls the callback.
                        WXPayEntryActivity.callback = callback;
                        WXAPIFactory.createWXAPI(getContext(), req.appId).sendReq(req);
                        // Nothing is answered here; the answer comes only when WeChat calls
                        // WXPayEntryActivity.
                        return;
                    } else {
                        String orderInfo = String.valueOf(map.get("orderInfo"));
                        Map<String, String> result = new PayTask(SDKConfig.getActivity()).payV2(orderInfo, true);
                        String status = result.get("resultStatus");
                        data = result.get("result");
                        // Status "9000" counts as paid and "6001" as cancelled; anything else
                        // fails with the memo. In each case data carries the result text.
                        if ("9000".equals(status)) {
                            code = PAY_SUCCESS;
                            msg = "支付成功";
                        } else if ("6001".equals(status)) {
                            code = PAY_CANCEL;
                            msg = "取消支付";
                        } else {
                            code = PAY_FAIL;
                            msg = "支付失败:" + result.get("memo");
                        }
                    }
                } catch (Exception e) {
                    code = PAY_FAIL;
                    msg = "支付失败:" + e.getMessage();
                }
                LogUtils.e("flutter", "pay:" + code + " " + msg);
                // These final copies let the main-thread runnable capture values that were
                // assigned in different branches.
                final int fCode = code;
                final String fMsg = msg;
                final Object fData = data;
                GHandler.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCallback(fCode, fMsg, fData);
                    }
                });
            }
        });
    }

    private static Context getContext() {
        // Uses the current activity and falls back to the application when none is set.
        if (SDKConfig.getActivity() != null) {
            return SDKConfig.getActivity();
        }
        return HijoyApp.mApp;
    }
}
