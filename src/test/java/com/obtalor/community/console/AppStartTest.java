/*
 * Starts the app through AppHost, which builds MainActivity and sends Dart's init over the method
 * channel. It then checks the app's start flag and SDK activity, one reply and one toast over the
 * channel, and the top window's view listing and drawing.
 */
package com.obtalor.community.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import com.obtalor.community.MainActivity;
import com.obtalor.sdk.base.SDKConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The app's start as the console runs it: HijoyApp, MainActivity, then Dart's init and calls. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    private AppHost host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void startsAndAnswersTheChannel() throws Exception {
        host = AppHost.start();
        assertTrue(MainActivity.isStart);
        assertEquals(host.activity, SDKConfig.getActivity());
        // A null literal picks the String overload of call, which sends null arguments and waits
        // up to replyWaitMs.
        assertEquals("0008888", host.call("channel_id", null));

        host.call("toast", "{\"toast\":\"hi\"}");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());

        // The first line of views() is the top window's root, at depth zero.
        assertTrue(host.views().get(0).contains("DecorView shown"));
        File png = host.shot(File.createTempFile("top", ".png"));
        // Decoding the PNG back checks that the file holds a real image.
        assertTrue(BitmapFactory.decodeFile(png.getPath()).getWidth() > 0);
        png.delete();
    }
}
