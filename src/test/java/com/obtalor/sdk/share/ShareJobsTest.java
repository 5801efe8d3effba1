/*
 * Drives the share calls exposed through AppHost.call and checks that each reaches its channel. QQ
 * shares are read back from Tencent.lastShare and Douyin shares from DouYinOpenApi.lastShare.
 * WeChat shares are counted through the activity lines AppHost hands to out. The same IRetCallback
 * is set as the WeChat login callback, so the tests can show that a share reply never reaches it
 * and that a later real login still does.
 */
package com.obtalor.sdk.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.obtalor.community.console.AppHost;
import com.obtalor.community.wxapi.WXEntryActivity;
import com.obtalor.sdk.login.inf.IRetCallback;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Each share channel call reaches its stand-in; WeChat's answer to a share never runs the login. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareJobsTest {
    private AppHost host;
    /**
     * Lines AppHost reports, such as "started: " or "finished: " plus a class name; count()
     * tallies exact matches.
     */
    private final List<String> out = new ArrayList<>();
    /**
     * Both success and failure data land here, so an empty list means the login callback never ran
     * at all.
     */
    private final List<Object> login = new ArrayList<>();
    private final IRetCallback loginCallback = new IRetCallback() {
        @Override
        public void OnSuccess(Object data) {
            login.add(data);
        }

        @Override
        public void onFail(Object data) {
            login.add(data);
        }
    };

    @Before
    public void setUp() throws Exception {
        host = AppHost.start(out::add);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void qqShares() {
        assertEquals("shareQQ", host.call("shareQQ", "{\"appId\":\"101\",\"title\":\"标题\",\"targetUrl\":\"http://game.example/t\","
                + "\"summary\":\"摘要\",\"appName\":\"社区\",\"imageUrl\":\"http://game.example/i.png\"}"));
        // Queued work is run first so lastShare holds this request before it is read.
        host.idle();
        assertEquals("101", Tencent.lastShare.getString("appId"));
        assertEquals("标题", Tencent.lastShare.getString("title"));
        assertEquals("摘要", Tencent.lastShare.getString("summary"));
        assertEquals("http://game.example/i.png", Tencent.lastShare.getString("imageUrl"));
        // req_type tells the QQ share kinds apart: 1 for this link share, 5 for the local image
        // share below.
        assertEquals(1, Tencent.lastShare.getInt("req_type"));

        host.call("shareQQImage", "{\"appId\":\"101\",\"appName\":\"社区\",\"path\":\"/sdcard/a.png\"}");
        host.idle();
        assertEquals("/sdcard/a.png", Tencent.lastShare.getString("imageLocalUrl"));
        assertEquals(5, Tencent.lastShare.getInt("req_type"));
    }

    @Test
    public void weChatSharesAnswerAsShares() throws Exception {
        com.obtalor.sdk.login.util.WXUtil.mWXLoginResultCallback = loginCallback;
        // A real 200×200 PNG is written so the WeChat image share has a readable file at the given
        // path.
        File png = new File(host.app.getCacheDir(), "share.png");
        try (FileOutputStream o = new FileOutputStream(png)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        assertEquals("shareWX", host.call("shareWX", "{\"wxAppId\":\"wx1\",\"path\":\"" + png + "\"}"));
        host.idle();
        assertEquals("shareWXF", host.call("shareWXF", "{\"wxAppId\":\"wx1\",\"shareContent\":\"来玩\",\"desc\":\"d\"}"));
        host.idle();
        // Two shares give two starts and two finishes of WXEntryActivity: each share reply opens
        // and closes the entry activity once.
        assertEquals(2, count("started: " + WXEntryActivity.class.getName()));
        assertEquals(2, count("finished: " + WXEntryActivity.class.getName()));
        // The share flag is false again once both replies are handled.
        assertTrue(login.isEmpty());
        assertFalse(WXEntryActivity.isShare);
        // the keys come from the operator_info asset even when no login was shown before
        assertEquals("wx0000000000000000", com.obtalor.sdk.login.util.WXUtil.getWXAppId());
    }

    @Test
    public void weChatLoginAfterAFailedShareIsALogin() {
        // The path does not exist, so this share fails; the login that follows must still reach
        // the login callback, here as the cancel answer.
        host.call("shareWX", "{\"wxAppId\":\"wx1\",\"path\":\"/no/such.png\"}");
        com.obtalor.sdk.login.util.WXUtil.loginWX(host.top(), loginCallback);
        host.idle();
        assertEquals("[login cancel]", login.toString());
    }

    @Test
    public void douyinShares() {
        host.call("shareDYImage", "{\"imageUrl\":\"/sdcard/a.png\"}");
        // Douyin shares are read right after the call with no idle, and each path is the only
        // entry in the media object's list.
        assertEquals("[/sdcard/a.png]", ((ImageObject) DouYinOpenApi.lastShare.mMediaContent.mMediaObject).mImagePaths.toString());
        host.call("shareDYVideo", "{\"videoUrl\":\"/sdcard/v.mp4\"}");
        assertEquals("[/sdcard/v.mp4]", ((VideoObject) DouYinOpenApi.lastShare.mMediaContent.mMediaObject).mVideoPaths.toString());
    }

    private int count(String line) {
        int n = 0;
        for (String s : out) {
            n += s.equals(line) ? 1 : 0;
        }
        return n;
    }
}
