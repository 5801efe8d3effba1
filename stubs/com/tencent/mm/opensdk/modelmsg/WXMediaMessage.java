// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk) that plays WeChat: the message a share
// carries.
package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public IMediaObject mediaObject;

    /**
     * Empty here; the WeChat SDK stores the bitmap as the message's thumbData.
     */
    public final void setThumbImage(Bitmap bitmap) {
    }
}
