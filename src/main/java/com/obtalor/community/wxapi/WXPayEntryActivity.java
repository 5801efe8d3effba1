package com.obtalor.community.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.obtalor.sdk.login.util.WXUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's WeChat Pay entry (WeChat answers a pay to {@code <applicationId>.wxapi.WXPayEntryActivity}):
 * hands the answer to the callback of the order PlatformWX sent.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /** The callback of the order sent to WeChat, called once with its answer. */
    static MyCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity shows nothing and finishes right after handing the intent over.
        WXAPIFactory.createWXAPI(this, WXUtil.getWXAppId()).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Taken and cleared before the call, so one order is answered at most once. An answer with
        // no pending order is dropped.
        MyCallback pending = callback;
        callback = null;
        if (pending == null) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            pending.onCallback(PlatformWX.PAY_SUCCESS, "支付成功", null);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            pending.onCallback(PlatformWX.PAY_CANCEL, "取消支付", null);
        } else {
            // Other codes put the numeric errCode in the message.
            pending.onCallback(PlatformWX.PAY_FAIL, "支付失败:" + resp.errCode, null);
        }
    }
}
