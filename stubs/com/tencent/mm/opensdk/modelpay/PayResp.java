// Stand-in for WeChat Pay's answer (WeChat OpenSDK, com.tencent.mm.opensdk.modelpay.PayResp), as
// WXPayEntryActivity receives it: errCode 0 paid, -2 the user backed out.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    @Override
    public int getType() {
        return PayReq.TYPE;
    }
}
