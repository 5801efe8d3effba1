// Stand-in for WeChat Pay's request (WeChat OpenSDK, com.tencent.mm.opensdk.modelpay.PayReq): the
// order fields the WeChat app is handed; only the members PlatformWX uses.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    /**
     * The WeChat SDK's PayReq reports type 5, unlike this stub's 3.
     */
    public static final int TYPE = 3;

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;

    @Override
    public int getType() {
        return TYPE;
    }
}
