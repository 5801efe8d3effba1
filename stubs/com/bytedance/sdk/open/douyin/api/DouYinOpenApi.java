// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which can't be had. Douyin itself is
// played by this class: it takes the share (kept in lastShare for tests) and the user backs out, so
// no answer comes back to the app.
package com.bytedance.sdk.open.douyin.api;

import com.bytedance.sdk.open.aweme.share.Share;

public class DouYinOpenApi {
    /** The last share Douyin received (for tests). */
    public static Share.Request lastShare;

    public boolean share(Share.Request request) {
        if (request == null || request.mMediaContent == null || request.mMediaContent.mMediaObject == null) {
            return false;
        }
        lastShare = request;
        return true;
    }
}
