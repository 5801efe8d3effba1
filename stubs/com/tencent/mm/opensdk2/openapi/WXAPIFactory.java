// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which can't be had. WeChat itself is
// played by this class: a request is answered by starting the app's WeChat entry activity
// (<package>.wxapi.WXEntryActivity) with the answer in its intent, as WeChat does. The answer is
// that of a user who backs out (ERR_USER_CANCEL) unless a test's own call to answerNext sets
// another one for the next request.
package com.tencent.mm.opensdk2.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk2.modelbase.BaseReq;
import com.tencent.mm.opensdk2.modelbase.BaseResp;
import com.tencent.mm.opensdk2.modelmsg.SendAuth;
import com.tencent.mm.opensdk2.modelmsg.SendMessageToWX;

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
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Bundle extras = new Bundle();
                req.toBundle(extras);
                extras.putString("_wxapi_appid", appId);
                extras.putInt("_wxapi_baseresp_errcode", nextErrCode);
                extras.putString("_wxapi_baseresp_transaction", req.transaction);
                if (nextErrCode == BaseResp.ErrCode.ERR_OK && req instanceof SendAuth.Req) {
                    extras.putString("_wxapi_sendauth_resp_token", nextCode);
                }
                nextErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
                nextCode = null;
                String pkg = context.getPackageName();
                Intent intent = new Intent();
                intent.setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
                intent.putExtras(extras);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle extras = intent == null ? null : intent.getExtras();
                if (extras == null || !extras.containsKey("_wxapi_command_type")) {
                    return false;
                }
                BaseResp resp;
                switch (extras.getInt("_wxapi_command_type")) {
                    case SendAuth.TYPE:
                        resp = new SendAuth.Resp();
                        break;
                    case SendMessageToWX.TYPE:
                        resp = new SendMessageToWX.Resp();
                        break;
                    default:
                        return false;
                }
                resp.fromBundle(extras);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
