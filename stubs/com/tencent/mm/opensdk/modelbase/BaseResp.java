// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk) that plays WeChat: WeChat's answer
// to a request, as the app's entry activity receives it.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String transaction;
    public String openId;

    public abstract int getType();

    public boolean checkArgs() {
        return true;
    }
}
