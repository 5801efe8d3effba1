/*
 * Static facade over the SDK classes QShare, DYShare and WXShare. Each method forwards its
 * arguments unchanged to the matching SDK call and adds no checks or state of its own.
 */
package com.obtalor.community.share;

import android.app.Activity;
import android.content.Context;

import com.obtalor.sdk.share.DYShare;
import com.obtalor.sdk.share.QShare;
import com.obtalor.sdk.share.WXShare;

public class ShareManager {
    public static void shareQQ(Activity activity, String title, String content, String targetUrl,
                               String imageUrl, String qqShareAppName, String qqAppKey) {
        QShare.shareQQ(activity, title, content, targetUrl, imageUrl, qqShareAppName, qqAppKey);
    }

    /**
     * The argument order differs from shareQQ: here the app name comes before the image URL, and
     * the key comes last.
     */
    public static void shareQQImage(Activity activity, String qqShareAppName, String imageUrl, String qqAppKey) {
        QShare.shareQQImage(activity, qqShareAppName, imageUrl, qqAppKey);
    }

    public static void initDYShare(String appKey) {
        DYShare.InitDY(appKey);
    }

    public static void DYShareImg(Activity activity, String imgPath) {
        DYShare.shareDYImage(activity, imgPath);
    }

    public static void DYShareVideo(Activity activity, String videoPath) {
        DYShare.shareDYVideo(activity, videoPath);
    }

    /**
     * The friend and favorite variants take identical arguments and differ only in which WXShare
     * method they call.
     */
    public static void WXShareTextToFriend(Context context, String appID, String iconPath, String title) {
        WXShare.shareTextToFriend(context, appID, iconPath, title);
    }

    public static void WXShareTextToFavorite(Context context, String appID, String iconPath, String title) {
        WXShare.shareTextToFavorite(context, appID, iconPath, title);
    }

    public static void WXShareImg(Context context, String appID, String iconPath) {
        WXShare.shareImage(context, appID, iconPath);
    }
}
