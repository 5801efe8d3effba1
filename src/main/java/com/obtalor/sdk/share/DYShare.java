/*
 * Shares one image or one video to Douyin through its open SDK. InitDY registers the client key
 * with DouYinOpenApiFactory, and each share method wraps a single path in a media object, puts it
 * in a Share.Request and sends it through an API created from the given activity.
 */
package com.obtalor.sdk.share;

import android.app.Activity;

import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;

import java.util.ArrayList;

public class DYShare {

    private static ArrayList<String> mImagePaths = new ArrayList<>();
    private static ArrayList<String> mVideoPaths = new ArrayList<>();

    public static void InitDY(String client_key) {
        //初始化抖音开放平台
        DouYinOpenConfig douYinOpenConfig = new DouYinOpenConfig(client_key);
        DouYinOpenApiFactory.init(douYinOpenConfig);
    }

    public static void shareDYImage(Activity activity, String image_u) {
        Share.Request request = new Share.Request();
        ImageObject image = new ImageObject();
        // Clearing the shared static list first keeps each request to exactly the one path just
        // passed in.
        mImagePaths.clear();
        mImagePaths.add(image_u);
        image.mImagePaths = mImagePaths;

        MediaContent mediaContent = new MediaContent();
        mediaContent.mMediaObject = image;

        request.mMediaContent = mediaContent;

        DouYinOpenApiFactory.create(activity).share(request);
    }

    public static void shareDYVideo(Activity activity, String video_u) {
        Share.Request request = new Share.Request();
        VideoObject video = new VideoObject();
        mVideoPaths.clear();
        mVideoPaths.add(video_u);
        video.mVideoPaths = mVideoPaths;

        MediaContent mediaContent = new MediaContent();
        mediaContent.mMediaObject = video;
        request.mMediaContent = mediaContent;
        // Only the video request sets a state string; the image request leaves it unset.
        request.mState = "ss";
        DouYinOpenApiFactory.create(activity).share(request);
    }

}
