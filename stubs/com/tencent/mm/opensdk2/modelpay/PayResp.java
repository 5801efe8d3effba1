// Stand-in for WeChat Pay's answer (WeChat OpenSDK, com.tencent.mm.opensdk.modelpay.PayResp):
// error code (0 paid, -2 user backed out), text and the order's prepay id.
package com.tencent.mm.opensdk2.modelpay;

public class PayResp {
    public static final int ERR_OK = 0;
    public static final int ERR_COMM = -1;
    public static final int ERR_USER_CANCEL = -2;

    public int errCode;
    public String errStr;
    public String prepayId;
    public String extData;
}
