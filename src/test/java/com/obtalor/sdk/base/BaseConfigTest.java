package com.obtalor.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.obtalor.sdk.base.config.GameBaseConfig;
import com.obtalor.sdk.base.utils.MD5Util;
import com.obtalor.sdk.base.utils.Sysgetter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Random;

/** The rules of the game settings and of MD5Util that the SDK's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class BaseConfigTest {

    @Test
    public void gameSettingsComeFromTheManifest() {
        GameBaseConfig config = GameBaseConfig.getInstance();
        // The channel keeps its leading zeros (isBHPackage and the analytics compare it as text).
        assertEquals("0008888", config.getChannelId());
        assertEquals(888, config.getAppId());
        assertFalse(config.isTVGame());
    }

    @Test
    public void paramsReadAsTextWithDefaultWhenAbsent() {
        // fc_login is an int in the manifest; the callers compare it with "1".
        assertEquals("1", ParamManager.getParamsKey("fc_login", "0"));
        assertEquals("def", ParamManager.getParamsKey("no_such_key", "def"));
        metaData().putInt("fc_pay", 0);
        assertEquals("0", ParamManager.getParamsKey("fc_pay", "1"));
    }

    @Test
    public void intMetaDataIsZeroWhenAbsentOrNoActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        assertEquals(888, Sysgetter.getIntMetaData(activity, "APP_ID"));
        assertEquals(0, Sysgetter.getIntMetaData(activity, "BHPackage"));
        assertEquals(0, Sysgetter.getIntMetaData(null, "APP_ID"));
        metaData().putInt("BHPackage", 1);
        assertEquals(1, Sysgetter.getIntMetaData(activity, "BHPackage"));
    }

    @Test
    public void md5OfAFileLongerThanOneBlock() throws Exception {
        byte[] data = new byte[20000];
        new Random(7).nextBytes(data);
        File file = File.createTempFile("md5", ".bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        assertEquals(hex.toString(), MD5Util.getFileMD5String(file));
        assertNotEquals(hex.toString(), MD5Util.getFileMD5String(File.createTempFile("md5", ".empty")));
        file.delete();
        try {
            MD5Util.getFileMD5String(file);
            fail("a missing file must throw");
        } catch (IOException expected) {
        }
    }

    private static Bundle metaData() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }
}
