// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which can't be had: a share request.
package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.base.MediaContent;

public final class Share {
    private Share() {
    }

    public static class Request {
        public MediaContent mMediaContent;
        public String mState;
    }
}
