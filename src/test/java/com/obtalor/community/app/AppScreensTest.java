/*
 * Robolectric tests that drive the running app through an AppHost. Each test either calls a
 * channel method as Dart would, sends package broadcasts, or feeds web view callbacks by hand. It
 * then checks what came out: the collected events, the children under the activity's content view,
 * the window list or the web view's last loaded URL. Every test gets its own host, started before
 * it and stopped after it.
 */
package com.obtalor.community.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.obtalor.community.MyFloatintService;
import com.obtalor.community.console.AppHost;
import com.obtalor.community.utils.MyFlutterEventPlugin;
import com.obtalor.community.view.MyWebView;
import com.obtalor.community.webview.LTWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** MainActivity's package receiver, hidden video web view, floating window and web page reload. */
@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {
    /**
     * Replaced before each test; gives the tests the application, the activity, the collected
     * events, the local server and the wait and idle helpers.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Counts collected events that are maps whose "result" equals the given number.
     * Integer.valueOf makes this a value comparison, and events that are not maps or lack the key
     * never count.
     */
    private long events(int result) {
        return host.events.stream().filter(e -> e instanceof Map
                && Integer.valueOf(result).equals(((Map<?, ?>) e).get("result"))).count();
    }

    @Test
    public void installWaitsThroughOtherRemovalsAndAReplace() {
        // The file does not exist; the call only needs to leave an install of com.example.game
        // waiting for the broadcasts below.
        host.call("apk", "{\"path\":\"/none.apk\",\"id\":5,\"packageName\":\"com.example.game\"}");
        // A removal of some other package must not end or disturb that wait.
        host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.other")));
        // A removal flagged EXTRA_REPLACING belongs to an update, so it must not be reported as an
        // uninstall.
        host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game"))
                .putExtra(Intent.EXTRA_REPLACING, true));
        host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        host.idle();
        // The install event is held until the activity resumes, so the resume comes after the
        // broadcasts are processed.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(host.activity);
        host.idle();
        // Neither removal produced an uninstall event, and the one add produced exactly one
        // install event.
        assertEquals(0, events(MyFlutterEventPlugin.NUM_UNINSTALL));
        assertEquals(1, events(MyFlutterEventPlugin.NUM_INSTALL));
    }

    @Test
    public void videoViewLeavesWhenThePageAnswers() {
        ViewGroup content = host.activity.findViewById(android.R.id.content);
        // The hidden video view is added after the existing children, so it sits at this index.
        int before = content.getChildCount();
        host.call("setVideo", "{\"url\":\"https://v.douyin.com/x/\"}");
        // The added child is a container whose first child is the web view.
        WebView web = (WebView) ((ViewGroup) content.getChildAt(before)).getChildAt(0);
        // Plays the page finishing, here on a not-found page; any answer from the page is enough.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://www.douyin.com/404");
        host.idle();
        assertEquals(before, content.getChildCount());
    }

    @Test
    public void videoFetchAnswersEvenWhenItFails() {
        // The first item has no height or width and the second has height 9 and width 16, so the
        // callback should see 0x0 and 9x16.
        host.server.register("/items", r -> "{\"item_list\":[{\"video\":{\"play_addr\":{\"url_list\":[\"u1\"]}}},"
                + "{\"video\":{\"height\":9,\"width\":16,\"play_addr\":{\"url_list\":[\"u2\"]}}}]}");
        List<String> got = new CopyOnWriteArrayList<>();
        MyWebView.tryGetUrl(host.server.baseUrl() + "/items", (url, h, w) -> got.add(url + ":" + h + "x" + w));
        // No handler is registered for this path, so the fetch does not succeed; the callback
        // still runs, with an empty url, giving exactly "failed".
        MyWebView.tryGetUrl(host.server.baseUrl() + "/none", (url, h, w) -> got.add("failed" + url));
        // The fetches answer asynchronously, so this waits up to five seconds for all three
        // answers: two items plus the one from the missing path.
        assertTrue(host.waitFor(() -> got.size() == 3, 5000));
        assertTrue(got.toString(), got.containsAll(List.of("u1:0x0", "u2:9x16", "failed")));
    }

    @Test
    public void floatingWindowIsAddedOnce() {
        // Counted first, so the test depends only on the change it causes.
        int windows = AppHost.windows().size();
        // Two start commands, with start ids 1 and 2, on one created service.
        ServiceController<MyFloatintService> service = Robolectric.buildService(MyFloatintService.class)
                .create().startCommand(0, 1).startCommand(0, 2);
        assertEquals(windows + 1, AppHost.windows().size());
        service.destroy();
        assertEquals(windows, AppHost.windows().size());
    }

    /** A page that failed to load is loaded again with its query. */
    @Test
    public void webViewReloadsTheUrlThatFailed() {
        LTWebView view = new LTWebView(host.activity, null);
        WebView web = view.getWebView();
        // The failed URL carries a two-parameter query, which must survive unchanged into the
        // reload.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "http://127.0.0.1/page?a=1&b=2");
        view.reloadFailedUrl();
        assertEquals("http://127.0.0.1/page?a=1&b=2", shadowOf(web).getLastLoadedUrl());
    }
}
