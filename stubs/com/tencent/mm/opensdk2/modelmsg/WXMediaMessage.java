// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which can't be had: the message a share
// carries.
package com.tencent.mm.opensdk2.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXMediaMessage {
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    /** Keeps the thumbnail as PNG bytes, so the bitmap may be recycled afterwards. */
    public final void setThumbImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        thumbData = out.toByteArray();
    }
}
