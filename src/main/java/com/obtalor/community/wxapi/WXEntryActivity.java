package com.obtalor.community.wxapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/**
 * The app's WeChat entry (WeChat answers to {@code <applicationId>.wxapi.WXEntryActivity}); the
 * login and share handling is the one of {@link com.game.universeatm.wxapi.WXEntryActivity}.
 */
public class WXEntryActivity extends com.game.universeatm.wxapi.WXEntryActivity {

    /** Set before a share starts, so that WeChat's answer to it is taken as a share, not a login. */
    public static boolean isShare = false;

    @Override
    public void onResp(BaseResp resp) {
        // The flag is set before super.onResp runs. isShare is cleared so the next answer counts
        // as a login again.
        if (isShare && resp instanceof SendMessageToWX.Resp) {
            isShare = false;
            com.obtalor.sdk.share.WXUtil.iswxshare = true;
        }
        super.onResp(resp);
    }
}
