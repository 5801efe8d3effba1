/*
 * Calls the base jobs by name through AppHost and compares each answer with what the platform or a
 * known value gives. It then checks three utilities directly: FileUtil's folder zipping,
 * SDKDrawableUtil's nine-patch lookup and Utils' property lookup. Each test runs on a host started
 * in setUp and stopped in tearDown.
 */
package com.obtalor.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.provider.Settings;

import com.obtalor.community.console.AppHost;
import com.obtalor.community.utils.PostGetUtil;
import com.obtalor.sdk.base.utils.FileUtil;
import com.obtalor.sdk.base.utils.SDKDrawableUtil;
import com.obtalor.sdk.base.utils.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

/** The base jobs as Dart calls them: MD5 of a file and the device / install id calls. */
@RunWith(RobolectricTestRunner.class)
public class BaseJobsTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void md5OfAFileAndOfNoFile() throws Exception {
        File file = File.createTempFile("md5", ".txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("abc".getBytes(StandardCharsets.US_ASCII));
        }
        // 900150983cd24fb0d6963f7d28e17f72 is the well-known MD5 of the three bytes abc, so the
        // job hashes the file's contents and returns lower-case hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72",
                host.call("MD5", "{\"path\":\"" + file.getAbsolutePath() + "\"}"));
        file.delete();
        // Once the file is deleted, the same call answers null rather than failing.
        assertNull(host.call("MD5", "{\"path\":\"" + file.getAbsolutePath() + "\"}"));
    }

    @Test
    public void idCallsAnswerWhatTheAppComputed() throws Exception {
        // OaidUtils.init ran at the app's start: the id service's OAID is kept and reaches requests.
        String oaid = (String) host.call("oaid", null);
        assertFalse(oaid.isEmpty());
        // getParams builds the request parameters, so the OAID in them must be the one the job
        // returned, and track_channel likewise, here empty.
        JSONObject params = PostGetUtil.getParams(new JSONObject(), host.app, 0);
        assertEquals(oaid, params.getString("oaid"));
        assertEquals(host.call("track_channel", null), params.getString("track_channel"));
        assertEquals("", host.call("track_channel", null));

        // Each device call answers the value the platform API gives directly: android_id from
        // secure settings, then Build's model, brand and release.
        assertEquals(Settings.Secure.getString(host.app.getContentResolver(), "android_id"), host.call("deviceId", null));
        assertEquals(Build.MODEL, host.call("mobile", null));
        assertEquals(Build.BRAND, host.call("branch", null));
        assertEquals(Build.VERSION.RELEASE, host.call("os_version", null));

        // The app's channel 0008888 is not one the analytics start for, so AppLog stays unstarted
        // and its ids stay empty after activation and register.
        assertEquals(true, host.call("activation", null));
        assertEquals(true, host.call("register", null));
        assertEquals("", host.call("did", null));
    }

    @Test
    public void zipFolderKeepsSubfolderPathsAndClosesEachFile() throws Exception {
        File root = Files.createTempDirectory("zip").toFile();
        File folder = new File(root, "logs");
        // Forty files, each in its own subfolder, so entry names must keep both the folder and the
        // subfolder parts.
        for (int i = 0; i < 40; i++) {
            File sub = new File(folder, "d" + i);
            sub.mkdirs();
            Files.write(new File(sub, "a.txt").toPath(), ("file " + i).getBytes(StandardCharsets.UTF_8));
        }
        // Counts open descriptors in /proc/self/fd, which exists on Linux; if zipping left each
        // file's stream open, the count would grow by at least 40.
        int open = new File("/proc/self/fd").list().length;
        FileUtil.ZipFolder(folder.getPath(), new File(root, "out.zip").getPath());
        assertTrue(new File("/proc/self/fd").list().length - open < 40);
        List<String> names = new ArrayList<>();
        try (ZipFile zip = new ZipFile(new File(root, "out.zip"))) {
            zip.stream().forEach(e -> names.add(e.getName()));
        }
        Collections.sort(names);
        assertEquals(40, names.size());
        // Sorted, the first name is logs/d0/a.txt, showing that entries start with the zipped
        // folder's own name.
        assertEquals("logs/d0/a.txt", names.get(0));
    }

    @Test
    public void nineDrawableOfAnAbsentResourceIsNull() {
        assertNull(SDKDrawableUtil.getInstance(host.app).getNineDrawable("assets/no_such.9.png"));
    }

    @Test
    public void propertyLookupAnswersEachKey() {
        // Empties the static mFilePro before the lookups so a value from another test does not
        // carry into them.
        Utils.mFilePro = "";
        // Two keys from the same operator_info section give different values, so the lookup goes
        // by key and not only by section.
        assertEquals("300000000000", Utils.getFilePro(host.app, "operator_info", "APP_ID"));
        assertEquals("100000000", Utils.getFilePro(host.app, "operator_info", "QQ_APP_ID"));
    }
}
