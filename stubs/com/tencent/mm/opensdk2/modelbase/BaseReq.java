// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which can't be had: a request the app
// hands to WeChat.
package com.tencent.mm.opensdk2.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
    public String transaction;
    public String openId;

    public abstract int getType();

    /** Writes the request into the intent extras WeChat reads. */
    public void toBundle(Bundle bundle) {
        bundle.putInt("_wxapi_command_type", getType());
        bundle.putString("_wxapi_basereq_transaction", transaction);
        bundle.putString("_wxapi_basereq_openid", openId);
    }
}
