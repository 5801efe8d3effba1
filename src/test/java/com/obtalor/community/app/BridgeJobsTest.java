/*
 * Robolectric tests that call Bridge channel methods by name with JSON arguments through AppHost,
 * the way Dart calls them. They check the replies, the lines the host reports to the out list, the
 * events sent to Dart, the rows in the local server's tables, and the files written in the cache
 * directory. Native graphics mode lets the image methods really decode, draw and compress bitmaps.
 * Several methods answer later or on the main looper, so the helpers idle the looper or wait for
 * an event before reading results.
 */
package com.obtalor.community.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;

import androidx.test.platform.app.InstrumentationRegistry;

import com.obtalor.community.Constraint;
import com.obtalor.community.MainActivity;
import com.obtalor.community.MyFloatintService;
import com.obtalor.community.console.AppHost;
import com.obtalor.community.utils.MyFlutterEventPlugin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The channel methods of Bridge, called as Dart calls them, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The heartbeat clock reads System.currentTimeMillis: instrumented, it follows the looper's clock.
@Config(instrumentedPackages = "com.obtalor.sdk.heart")
public class BridgeJobsTest {
    /**
     * Started before each test with out as its reporter; the clipboard test stops it and starts a
     * new one.
     */
    private AppHost host;
    /**
     * Every line the host reports, such as the intents the app asked to start; searched by
     * reported.
     */
    private final List<String> out = new ArrayList<>();
    /**
     * The app's cache directory; test images, the fake APK and output files live here.
     */
    private File dir;

    @Before
    public void setUp() throws Exception {
        // The started flag is static and outlives a host, so it is reset before each start to keep
        // one test's service state out of the next.
        MyFloatintService.isStarted = false;
        host = AppHost.start(out::add);
        dir = host.app.getCacheDir();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private Object call(String method, String json) {
        return host.call(method, json);
    }

    /**
     * Runs pending looper work first, so lines reported by posted tasks are seen, then matches any
     * line containing the text.
     */
    private boolean reported(String text) {
        host.idle();
        return out.stream().anyMatch(l -> l.contains(text));
    }

    /**
     * Returns the first collected map event whose "result" equals num, or null when none has
     * arrived.
     */
    private Map<?, ?> find(int num) {
        for (Object e : host.events) {
            if (e instanceof Map && Integer.valueOf(num).equals(((Map<?, ?>) e).get("result"))) {
                return (Map<?, ?>) e;
            }
        }
        return null;
    }

    /**
     * The result of waitFor is ignored, so on a five-second timeout this returns null and the
     * caller's check reports it.
     */
    private Map<?, ?> event(int num) {
        host.waitFor(() -> find(num) != null, 5000);
        return find(num);
    }

    /**
     * Writes a w by h all-white PNG at full quality into the cache directory.
     */
    private File png(String name, int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        File f = new File(dir, name);
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f;
    }

    /**
     * inJustDecodeBounds reads only the width and height, without decoding pixels.
     */
    private static int[] size(Object path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile((String) path, o);
        return new int[]{o.outWidth, o.outHeight};
    }

    @Test
    public void floatingServiceAsksPermissionThenStartsAndStops() {
        // Without overlay permission the call still answers "success", but it only opens the
        // permission screen and starts no service.
        ShadowSettings.setCanDrawOverlays(false);
        assertEquals("success", call("startMyFloatingService", null));
        assertTrue(reported(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
        assertNull(shadowOf(host.app).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        int windows = AppHost.windows().size();
        call("startMyFloatingService", null);
        // The system's part, unless the host already played it: create and start the service.
        Intent started = shadowOf(host.app).getNextStartedService();
        // Null when the host already created and started the service; the checks below then rely
        // on the static flag and the window list alone.
        ServiceController<MyFloatintService> service = started == null ? null
                : Robolectric.buildService(MyFloatintService.class, started).create().startCommand(0, 1);
        assertTrue(MyFloatintService.isStarted);
        assertEquals(windows + 1, AppHost.windows().size());

        // A call while the service runs stops it, so the same method toggles between start and
        // stop.
        call("startMyFloatingService", null);
        // Only a service built by this test is destroyed here.
        if (shadowOf(host.app).getNextStoppedService() != null && service != null) {
            service.destroy();
        }
        assertFalse(MyFloatintService.isStarted);
        assertEquals(windows, AppHost.windows().size());
    }

    @Test
    public void packageQueries() {
        String self = host.app.getPackageName();
        // An empty package name is answered false.
        assertEquals(false, call("apkInstaller", "{\"packageName\":\"\"}"));
        assertEquals(true, call("apkInstaller", "{\"packageName\":\"" + self + "\"}"));
        assertEquals(false, call("apkInstaller", "{\"packageName\":\"com.example.none\"}"));
        // The reply is two fields joined by ';'; an unknown package gives "0" and an empty second
        // field.
        assertEquals("1;1.0.0", call("version", "{\"packageName\":\"" + self + "\"}"));
        assertEquals("0;", call("version", "{\"packageName\":\"com.example.none\"}"));
        assertEquals(true, call("startUp", "{\"packageName\":\"" + self + "\"}"));
    }

    @Test
    public void apkInstallAndUninstallReachDartAndServer() throws Exception {
        File apk = new File(dir, "game.apk");
        // Three bytes are enough: the file only has to exist so its deletion can be checked.
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        SharedPreferences sp = host.app.getSharedPreferences(Constraint.flutterSharePreference, Context.MODE_PRIVATE);
        // A two-field value: after the install it becomes "2;77;com.example.game", and the 77 is
        // what the server row's key ends with.
        sp.edit().putString(Constraint.noInstall, "1;77").commit();

        call("apk", "{\"path\":\"" + apk + "\",\"id\":5,\"packageName\":\"com.example.game\",\"sessionId\":\"s1\"}");
        // The install is handed to the system as an intent with the APK MIME type.
        assertTrue(reported("application/vnd.android.package-archive"));
        host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        host.idle();
        // Once the target package is added, the APK file is deleted and the stored value is
        // rewritten, but no event is sent yet.
        assertFalse(apk.exists());
        assertEquals("2;77;com.example.game", sp.getString(Constraint.noInstall, ""));
        assertNull(find(MyFlutterEventPlugin.NUM_INSTALL));

        // The install event is held until the installer screen closes and the app resumes.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(host.activity);
        Map<?, ?> installed = event(MyFlutterEventPlugin.NUM_INSTALL);
        // The numeric id from the call reaches Dart as the string "5", and the sessionId is passed
        // through.
        assertEquals("5", installed.get("id"));
        assertEquals("s1", installed.get("sessionId"));
        assertTrue(host.waitFor(() -> host.server.table("installs").keySet().stream().anyMatch(k -> k.endsWith(":77")), 5000));

        // Uninstall asks the system with ACTION_DELETE; the removal broadcast then produces the
        // uninstall event that names the package.
        call("uninstall", "{\"packageName\":\"com.example.game\"}");
        assertTrue(reported(Intent.ACTION_DELETE));
        host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game")));
        assertEquals("com.example.game", event(MyFlutterEventPlugin.NUM_UNINSTALL).get("packageName"));
    }

    @Test
    public void installReceiverBookkeeping() throws Exception {
        SharedPreferences sp = host.app.getSharedPreferences(Constraint.flutterSharePreference, Context.MODE_PRIVATE);
        // Only one field is stored this time, so the value is left as it is and nothing reaches
        // the server.
        sp.edit().putString(Constraint.noInstall, "1").commit();
        call("apk", "{\"path\":\"" + new File(dir, "none.apk") + "\",\"id\":6,\"packageName\":\"com.example.game\"}");
        // Another package is ignored; the target's install with one field stored reports nothing.
        host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        host.idle();
        assertEquals("1", sp.getString(Constraint.noInstall, ""));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(host.activity);
        Map<?, ?> installed = event(MyFlutterEventPlugin.NUM_INSTALL);
        assertEquals("com.example.game", installed.get("packageName"));
        // A call without sessionId gives an empty string in the event.
        assertEquals("", installed.get("sessionId"));
        assertTrue(host.server.table("installs").isEmpty());
        // The receiver unregistered itself: a later removal reaches nobody.
        host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game")));
        host.idle();
        assertNull(find(MyFlutterEventPlugin.NUM_UNINSTALL));
    }

    @Test
    public void shareWXImageDrawsTheText() throws Exception {
        // A source that is no image is answered as an error and leaves the destination as it was.
        File old = new File(dir, "old.jpg");
        // One byte, which no decoder reads as an image.
        Files.write(old.toPath(), new byte[]{7});
        // Source and destination are the same file, so any write would change its one-byte length.
        assertTrue(String.valueOf(call("shareWXImage", "{\"sourcePath\":\"" + old + "\",\"destPath\":\"" + old
                + "\",\"text\":\"HI\"}")).startsWith("ERROR INVALID"));
        assertEquals(1, old.length());
        File src = png("card.png", 400, 200);
        File dest = new File(dir, "card_text.jpg");
        // Success is answered with the method name itself.
        assertEquals("shareWXImage", call("shareWXImage",
                "{\"sourcePath\":\"" + src + "\",\"destPath\":\"" + dest + "\",\"text\":\"HELLO\"}"));
        Bitmap b = BitmapFactory.decodeFile(dest.getPath());
        // Counts pixels with red below 100 in the band x 235 to 399, y 100 to 149 of the white
        // card. White has red 255, so more than 50 dark pixels there means text was drawn.
        int dark = 0;
        for (int x = 235; x < 400; x++) {
            for (int y = 100; y < 150; y++) {
                dark += Color.red(b.getPixel(x, y)) < 100 ? 1 : 0;
            }
        }
        assertTrue(dark > 50);
    }

    @Test
    public void heartBeatsReachTheServer() {
        // The server table is read below under the key "1".
        assertEquals("1", call("heart", "{\"heart_rate\":1}"));
        // Sixty-one seconds on the looper clock; the beat that reaches the server must carry
        // "ct":60.
        host.advance(61_000);
        assertTrue(host.waitFor(() -> !host.server.table("heartbeats").isEmpty(), 5000));
        String beat = host.server.table("heartbeats").get("1").toString();
        assertTrue(beat, beat.contains("\"ct\":60"));
    }

    @Test
    public void settingsScreens() {
        // wifi answers "success" and opens general settings, while setting_network answers null
        // and opens Wi-Fi settings.
        assertEquals("success", call("wifi", null));
        assertTrue(reported(Settings.ACTION_SETTINGS));
        assertNull(call("setting_network", null));
        assertTrue(reported(Settings.ACTION_WIFI_SETTINGS));
    }

    @Test
    public void loginValueAndUserValues() {
        // The value of newphoneloadCtl, 3 here, is what ends up saved as phoneLogin.
        assertEquals("success", call("loginValue", "{\"phoneOne\":1,\"smsLogin\":1,\"wxLogin\":0,\"qqLogin\":0,\"lcLogin\":1,"
                + "\"quickReg\":1,\"forcePhone\":0,\"Loadprocesscontrol\":0,\"smsLoginNew\":1,\"ltLogin\":1,\"newphoneloadCtl\":3}"));
        assertEquals(3, com.obtalor.sdk.base.SharePreSaver.get(host.app, "phoneLogin", 0));
        // str holds a JSON object encoded as a string; the reply is the text "null", and uid 9 and
        // username "ann" are stored from it.
        assertEquals("null", call("set_login_value", "{\"str\":\"{\\\"uid\\\":9,\\\"user\\\":{\\\"username\\\":\\\"ann\\\"}}\"}"));
        assertEquals("9", Constraint.getUid(host.app));
        assertEquals("ann", Constraint.getUserName(host.app));
        assertEquals(true, call("set_v_uid", "{\"v_uid\":\"v7\"}"));
        assertEquals("v7", Constraint.getVUId());
        assertEquals(true, call("is_reg", "{\"is_reg\":1}"));
        // On this build, both log and isSandBox answer false.
        assertEquals(false, call("log", null));
        assertEquals(false, call("isSandBox", null));
    }

    @Test
    public void importCopiesTheVideoAssets() throws Exception {
        File to = new File(dir, "videos");
        // The destination directory must exist before the call.
        to.mkdirs();
        assertEquals("success", call("import", "{\"directory\":\"" + to + "\"}"));
        // The directory ends up listing exactly the names in the video asset folder.
        assertEquals(Arrays.asList(host.app.getAssets().list("video")), Arrays.asList(to.list()));
    }

    @Test
    public void compressWritesAJpeg() throws Exception {
        File src = png("big.png", 600, 600);
        String dest = new File(dir, "small.jpg").getPath();
        // size is a byte limit, 102400 here, and the reply is the save path.
        assertEquals(dest, call("compress", "{\"path\":\"" + src + "\",\"size\":102400,\"savePath\":\"" + dest + "\"}"));
        // The width stays 600 and the file meets the limit, so this image gets under the size
        // without being scaled.
        assertEquals(600, size(dest)[0]);
        assertTrue(new File(dest).length() <= 102400);
        // An image that no JPEG quality brings under the size is written at the lowest quality.
        int[] pixels = new java.util.Random(1).ints(600 * 600).map(c -> c | 0xFF000000).toArray();
        Bitmap noise = Bitmap.createBitmap(pixels, 600, 600, Bitmap.Config.ARGB_8888);
        File noisy = new File(dir, "noise.png");
        try (FileOutputStream o = new FileOutputStream(noisy)) {
            noise.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        // Even then the call answers the path and writes a 600-wide image instead of answering an
        // error.
        assertEquals(dest, call("compress", "{\"path\":\"" + noisy + "\",\"size\":1024,\"savePath\":\"" + dest + "\"}"));
        assertEquals(600, size(dest)[0]);
    }

    @Test
    public void postsReachTheServer() throws Exception {
        // The reply is the server's answer text, which here counts one beat from the p body.
        Object r = call("post", "{\"u\":\"http://analytics.example/HeartBeat/hb\",\"p\":{\"ct\":1,\"dt\":2,\"tt\":3}}");
        assertTrue(String.valueOf(r), String.valueOf(r).contains("\"beats\":1"));
        File a = png("a.png", 4, 4), b = png("b.png", 4, 4);
        String u = "http://community.example/v1/log/uploadClientExce";
        // postF takes several files joined by ';' in path, while postS takes one file.
        r = call("postF", "{\"u\":\"" + u + "\",\"path\":\"" + a + ";" + b + "\",\"p\":{\"uid\":\"1\"}}");
        assertTrue(String.valueOf(r), String.valueOf(r).contains("\"err_code\":200"));
        r = call("postS", "{\"u\":\"" + u + "\",\"path\":\"" + a + "\",\"p\":{\"uid\":\"1\"}}");
        assertTrue(String.valueOf(r), String.valueOf(r).contains("\"files\":1"));
    }

    @Test
    public void sampleImageFitsTheLimits() throws Exception {
        String path = png("wide.png", 800, 400).getPath();
        // Limits of 200 by 200 on an 800 by 400 image give 200 by 100: the wide side sets the
        // factor, 800 to 200, and the ratio is kept.
        assertImageSize(200, 100, call("sampleImage", "{\"path\":\"" + path + "\",\"maximumWidth\":200,\"maximumHeight\":200}"));
        // An image inside the limits keeps its size.
        assertImageSize(800, 400, call("sampleImage", "{\"path\":\"" + path + "\",\"maximumWidth\":1000,\"maximumHeight\":1000}"));
        // A missing file is answered with a string starting with ERROR, not an exception.
        assertTrue(String.valueOf(call("sampleImage", "{\"path\":\"" + dir + "/none.png\",\"maximumWidth\":9,\"maximumHeight\":9}")).startsWith("ERROR"));
    }

    @Test
    public void cropImageCutsTheAreaAndScales() throws Exception {
        String path = png("photo.png", 800, 400).getPath();
        // Edges are fractions of the image: 0.25 to 0.75 of 800 by 400 is a 400 by 200 area, and
        // scale 0.5 makes it 200 by 100.
        assertImageSize(200, 100, call("cropImage", crop(path, 0.25, 0.25, 0.75, 0.75, 0.5)));
        // An area reaching past the image is cut at its edge.
        assertImageSize(400, 200, call("cropImage", crop(path, 0.5, 0.5, 1.5, 1.5, 1.0)));
        // Left equal to right leaves no width, which is answered with an ERROR string.
        assertTrue(String.valueOf(call("cropImage", crop(path, 0.5, 0.5, 0.5, 0.9, 1.0))).startsWith("ERROR"));
    }

    private static String crop(String path, double l, double t, double r, double b, double scale) {
        return "{\"path\":\"" + path + "\",\"left\":" + l + ",\"top\":" + t + ",\"right\":" + r + ",\"bottom\":" + b
                + ",\"scale\":" + scale + "}";
    }

    /**
     * The answered path must be a file whose decoded bounds are exactly w by h.
     */
    private static void assertImageSize(int w, int h, Object path) {
        assertTrue(String.valueOf(path), new File(String.valueOf(path)).isFile());
        org.junit.Assert.assertArrayEquals(new int[]{w, h}, size(path));
    }

    @Test
    public void setVideoAddsTheHiddenWebView() {
        int before = ((android.view.ViewGroup) host.activity.findViewById(android.R.id.content)).getChildCount();
        // setVideo answers true and adds exactly one child to the content view.
        assertEquals(true, call("setVideo", "{\"url\":\"https://v.douyin.com/x/\"}"));
        assertEquals(before + 1, ((android.view.ViewGroup) host.activity.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void environmentCheckReportsRootCodes() {
        // With test-keys build tags the answer starts with "1|"; with release-keys it does not.
        ShadowBuild.setTags("test-keys");
        assertTrue(String.valueOf(call("environment_check", null)).startsWith("1|"));
        ShadowBuild.setTags("release-keys");
        assertFalse(String.valueOf(call("environment_check", null)).startsWith("1|"));
    }

    @Test
    public void pictureSaveToLocalReturnsThePath() throws Exception {
        File src = png("shot.png", 8, 8);
        Object path = call("picture_save_to_local", "{\"from_path\":\"" + src + "\"}");
        // The copy goes under DCIM/Camera with the source's file name and the same length; a
        // missing source answers null.
        assertTrue(String.valueOf(path), String.valueOf(path).endsWith("/DCIM/Camera/shot.png"));
        assertEquals(src.length(), new File((String) path).length());
        assertNull(call("picture_save_to_local", "{\"from_path\":\"" + dir + "/none.png\"}"));
    }

    @Test
    public void permissionsAreAskedOfTheSystem() {
        // Each call answers true and asks the activity for its permissions: audio recording, then
        // read and write external storage.
        assertEquals(true, call("apply_sound_permission", null));
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO),
                Arrays.asList(shadowOf(host.activity).getLastRequestedPermission().requestedPermissions));
        assertEquals(true, call("apply_phone_permission", null));
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(host.activity).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void valueFallbackAndUnknownMethod() {
        // choose with value 0 opens a chooser, and login with value 3 starts AdapterDataActivity.
        // A method the bridge does not know gets the host's not-implemented reply even with a
        // value.
        assertEquals(true, call("choose", "{\"value\":0}"));
        assertTrue(reported(Intent.ACTION_CHOOSER));
        assertEquals(true, call("login", "{\"value\":3}"));
        assertTrue(reported("AdapterDataActivity"));
        assertEquals(AppHost.NOT_IMPLEMENTED, call("other", "{\"value\":9}"));
    }

    @Test
    public void deepLinkReachesDart() {
        // The id from the query reaches Dart as the string "42".
        host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("lsq://game?id=42")));
        assertEquals("42", event(MyFlutterEventPlugin.NUM_JUMP_GAME_DETAIL).get("id"));
    }

    @Test
    public void douyinLinkOnTheClipboardReachesDart() throws Exception {
        // A link found before Dart is ready is queued and sent after init.
        host.stop();
        ClipboardManager cm = (ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The link sits inside other text; only the URL is expected in the event.
        cm.setPrimaryClip(ClipData.newPlainText("share", "看看 https://v.douyin.com/abc123/ 复制此链接"));
        // Static flag reset so the new host's start counts as a first start.
        MainActivity.isStart = false;
        host = AppHost.start(out::add);
        assertEquals("https://v.douyin.com/abc123/", event(MyFlutterEventPlugin.NUM_CLIPBOARD).get("url"));
        // Once Dart is ready a new link is sent at once; the same link is not sent twice.
        host.events.clear();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(host.activity);
        host.idle();
        // Resuming with the same link still on the clipboard sends nothing.
        assertNull(find(MyFlutterEventPlugin.NUM_CLIPBOARD));
        cm.setPrimaryClip(ClipData.newPlainText("share", "https://v.douyin.com/def456/"));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(host.activity);
        assertEquals("https://v.douyin.com/def456/", event(MyFlutterEventPlugin.NUM_CLIPBOARD).get("url"));
    }
}
