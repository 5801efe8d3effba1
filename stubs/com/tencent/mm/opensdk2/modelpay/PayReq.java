// Stand-in for WeChat Pay's request (WeChat OpenSDK, com.tencent.mm.opensdk.modelpay.PayReq): the
// order fields the WeChat app is handed; only the members PlatformWX uses.
package com.tencent.mm.opensdk2.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;

    public boolean checkArgs() {
        return notEmpty(appId) && notEmpty(partnerId) && notEmpty(prepayId) && notEmpty(nonceStr)
                && notEmpty(timeStamp) && notEmpty(packageValue) && notEmpty(sign);
    }

    private static boolean notEmpty(String s) {
        return s != null && s.length() > 0 && !"null".equals(s);
    }
}
