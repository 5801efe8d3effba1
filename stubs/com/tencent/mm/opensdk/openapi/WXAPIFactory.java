// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), whose real library needs the WeChat
// app, which this class plays: a request is answered by starting the app's WeChat entry activity
// (<package>.wxapi.WXEntryActivity, or <package>.wxapi.WXPayEntryActivity for a pay) with the
// answer in its intent, as WeChat does. The answer is that of a user who backs out
// (ERR_USER_CANCEL; a pay stays unpaid) unless a test's own call to answerNext sets another one
// for the next request.
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public final class WXAPIFactory {
    private static int nextErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
    private static String nextCode;

    private WXAPIFactory() {
    }

    /** For tests: the answer to the next request (errCode, and the sign-in code when it is 0). */
    public static void answerNext(int errCode, String code) {
        nextErrCode = errCode;
        nextCode = code;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                // Always true, unlike the WeChat SDK, which gives false when WeChat is not
                // installed.
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                String pkg = context.getPackageName();
                Intent intent = new Intent();
                intent.setClassName(pkg, pkg + (req instanceof PayReq ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity"));
                intent.putExtra("type", req.getType());
                intent.putExtra("errCode", nextErrCode);
                intent.putExtra("code", nextCode);
                nextErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
                nextCode = null;
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                BaseResp resp;
                switch (intent.getIntExtra("type", 0)) {
                    case SendAuth.TYPE:
                        resp = new SendAuth.Resp();
                        ((SendAuth.Resp) resp).code = intent.getStringExtra("code");
                        break;
                    case SendMessageToWX.TYPE:
                        resp = new SendMessageToWX.Resp();
                        break;
                    case PayReq.TYPE:
                        resp = new PayResp();
                        break;
                    default:
                        return false;
                }
                resp.errCode = intent.getIntExtra("errCode", 0);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
