// Stand-in for Alipay's payment service (Alipay SDK, com.alipay.sdk.app.PayTask): payV2 takes the
// order string and answers resultStatus/memo/result. A billing stand-in: it answers as a user who
// backs out ("6001") and never pays, unless a test's own call to setNextResultStatus chooses the
// answer of the next order (e.g. "9000" paid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String nextResultStatus = null;

    /**
     * Ignores the activity, unlike Alipay's PayTask, which opens its payment screen from it.
     */
    public PayTask(Activity activity) {
    }

    /** For tests: the resultStatus the next order is answered with (used once). */
    public static synchronized void setNextResultStatus(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        String status;
        synchronized (PayTask.class) {
            status = nextResultStatus;
            nextResultStatus = null;
        }
        Map<String, String> result = new HashMap<>();
        if (orderInfo == null || orderInfo.isEmpty() || "null".equals(orderInfo)) {
            status = "4000";
        } else if (status == null) {
            status = "6001";
        }
        result.put("resultStatus", status);
        result.put("memo", "9000".equals(status) ? "" : "6001".equals(status) ? "用户中途取消" : "订单支付失败");
        result.put("result", "9000".equals(status) ? orderInfo : "");
        return result;
    }
}
