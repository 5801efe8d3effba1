// Stand-in for the WeChat app taking a WeChat Pay order (what IWXAPI.sendReq(PayReq) and the pay
// answer do on a phone). A billing stand-in: it answers as a user who backs out (ERR_USER_CANCEL)
// and never pays, unless a test's own call to setNextAnswer chooses the answer of the next order.
package com.tencent.mm.opensdk2.modelpay;

import android.content.Context;

public class WXPay {
    private static Integer nextAnswer = null;

    /** For tests: the error code the next order is answered with (used once). */
    public static synchronized void setNextAnswer(int errCode) {
        nextAnswer = errCode;
    }

    public static synchronized PayResp pay(Context context, PayReq req) {
        PayResp resp = new PayResp();
        resp.prepayId = req.prepayId;
        resp.extData = req.extData;
        if (!req.checkArgs()) {
            resp.errCode = PayResp.ERR_COMM;
            resp.errStr = "invalid PayReq";
        } else if (nextAnswer != null) {
            resp.errCode = nextAnswer;
            resp.errStr = nextAnswer == PayResp.ERR_OK ? "" : "answer set by test";
        } else {
            resp.errCode = PayResp.ERR_USER_CANCEL;
            resp.errStr = "user cancel";
        }
        nextAnswer = null;
        return resp;
    }
}
