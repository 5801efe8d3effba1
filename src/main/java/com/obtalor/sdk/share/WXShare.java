package com.obtalor.sdk.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obtalor.sdk.base.GLog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

/**
 * 这里就不做参数校验了
 */
public class WXShare {

    /**
     * Thumbnail edge in pixels; the image is forced to 150x150, ignoring its aspect ratio.
     */
    private static final int THUMBNAIL_SIZE = 150;


    /**
     * Scene values: 0 friend chat, 1 timeline, 2 favourites.
     */
    public static void shareTextToFirend(Context context, String appId, String text, String description) {
        shareText(context, appId, text, description, 0); //好友
    }

    public static void shareTextToTimeline(Context context, String appId, String text, String description) {
        shareText(context, appId, text, description, 1); //朋友圈
    }

    public static void shareTextToFavorite(Context context, String appId, String text, String description) {
        shareText(context, appId, text, description, 2); //收藏
    }

    private static void shareText(Context context, String appId, String text, String description, int scene) {
        //通过WXAPIFactory工厂，获取IWXApI的示例
        final IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId);

        //用WXTextObject对象初始化一个WXMediaMessage对象
        final WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        // Title is the fixed literal "title" for every text share.
        msg.title = "title";
        msg.mediaObject = textObj;
        msg.description = description;

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Prefix plus millisecond time; two requests in the same millisecond get the same id.
        req.transaction = "text" + System.currentTimeMillis();
//        transaction字段用于唯一标识一个请求（必传）
        req.message = msg;
        req.scene = scene;

        /**调用api接口发送数据到微信*/
        wxapi.sendReq(req);
    }

    public static void shareImage(Context context, String appId, String imagePath) {
        try {
            IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

            File file = new File(imagePath);
            // A missing file is only logged; execution continues, decodeFile returns null, and the
            // scaling below throws, which the catch absorbs.
            if (!file.exists()) {
                GLog.e("shareImage is not exists");
            }
            Bitmap bmp = BitmapFactory.decodeFile(imagePath);
            WXImageObject imgObj = new WXImageObject(bmp);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMBNAIL_SIZE, THUMBNAIL_SIZE, true);
            // The source bitmap is recycled right after scaling; the WXImageObject built from it
            // was made before this, so any later use of that bitmap depends on what the SDK kept.
            bmp.recycle();
            msg.setThumbImage(thumbBmp);
            // Recycled right after setThumbImage, which must have already serialized it.
            thumbBmp.recycle();
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "img" + System.currentTimeMillis();
            req.message = msg;
            req.scene = 1; //分享到朋友圈
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
