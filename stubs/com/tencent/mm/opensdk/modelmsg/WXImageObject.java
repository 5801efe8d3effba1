// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk) that plays WeChat: a shared image.
package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    /**
     * Drops the bitmap, unlike the WeChat SDK, which keeps it as image data.
     */
    public WXImageObject(Bitmap bitmap) {
    }
}
