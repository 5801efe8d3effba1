// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which can't be had: what a share carries.
package com.bytedance.sdk.open.aweme.base;

public class MediaContent {
    public IMediaObject mMediaObject;
}
