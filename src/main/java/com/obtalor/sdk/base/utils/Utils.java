/*
 * General helpers: resource ids looked up by name, random strings, rendering a view into a bitmap
 * and saving it to the image gallery, process name lookup, dp conversion, crash text, date
 * strings, and string values kept in SharedPreferences or read from a properties file through
 * FAProperty. Every method is static; the only shared state is the one-entry cache used by
 * getFilePro.
 */
package com.obtalor.sdk.base.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.fxlib.util.android.FAProperty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Random;

public class Utils {

    public static int getId(Context context, String resName) {
        return getResId(context, resName, "id");
    }

    public static int getDrawable(Context context, String resName) {
        return getResId(context, resName, "drawable");
    }

    public static int getLayout(Context context, String resName) {
        return getResId(context, resName, "layout");
    }

    /**
     * Looks up the named resource of the given type in the app's own package. getIdentifier
     * returns 0 when no such resource exists, while -1 comes back only when the lookup throws, so
     * callers can see either value for a failed lookup.
     */
    private static int getResId(Context context, String resName, String type) {
        try {
            return context.getResources().getIdentifier(resName, type, context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Each of the length characters is drawn independently from the 36 lowercase letters and
     * digits; a length of 0 gives "".
     */
    public static String getRandomString(int length) { //length表示生成字符串的长度
        String base = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    public static String getRandomString(int length, String type) { //length表示生成字符串的长度
        String base = "abcdefghijklmnopqrstuvwxyz0123456789";
        // Type "2" limits the alphabet to the ten digits, so length 6 gives a six-digit string;
        // any other type, null included, keeps letters and digits.
        if("2".equals(type)){
           base="0123456789";
        }
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    public static Bitmap captureScreenWindow(View v) {
        // The view is drawn into a bitmap of its current size; a view not yet laid out has width
        // or height 0, createBitmap throws, and the method returns null.
        try {
            //打开图像缓存
            v.setDrawingCacheEnabled(true);
            //创建一个与视图同尺寸的Bitmap
            Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas();
            canvas.setBitmap(bmp);
            v.draw(canvas);
            v.setDrawingCacheEnabled(false);            //关闭图像缓存
            return bmp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void saveBitmapForSdCard(Context context, String fileName, Bitmap bitmap) {

        // Images go into a png folder under the app's external files directory; mkdir creates only
        // that last folder, not missing parents.
        String filePath = context.getExternalFilesDir("") + "/png";
        File file = new File(filePath);
        if (!file.exists()) {// 判断文件是否存在
            file.mkdir();
        }

        // A file with the same name is overwritten by the stream opened below.
        File captureFile = new File(filePath + "/" + fileName + ".png");// 实例化文件，文件的名称为 captureFile
        FileOutputStream fileOutputStream = null;
        try {
            if (!captureFile.exists()) {// 判断文件是否存在
                captureFile.createNewFile();
            }

            fileOutputStream = new FileOutputStream(captureFile);
            // PNG is lossless, so the quality argument 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();

            // After writing, the file is also copied into the system image collection and a media
            // scan is requested for its file URI so gallery apps list it.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), captureFile.getAbsolutePath(), fileName, null);  //加入到相册
            //通知系统相册刷新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + captureFile.getAbsolutePath())));

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }


    /**
     * Linear search over the running app processes; returns "" when no process has the pid.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager activityManager = ((ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> runningApps = activityManager.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return "";
    }

    /**
     * dp转换成px
     *
     * @param dp
     */
    public static int dp2px(Context context, float dp) {
        // The converted value is truncated, not rounded: at density 1.5, 3 dp is 4.5 px and
        // returns 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static String crashInfo(Throwable ex) {
        StringBuffer info = new StringBuffer();
        try {
            Writer writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            // The trace of ex is written first, then each cause in the chain is printed in turn
            // until getCause returns null. The result is "msg:" with the message, a newline, the
            // traces and a trailing newline; if anything throws, whatever was appended so far is
            // returned.
            ex.printStackTrace(printWriter);
            Throwable cause = ex.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            printWriter.close();
            String result = writer.toString();
            info.append("msg:" + ex.getMessage());
            info.append("\n");
            info.append(result);
            info.append("\n");
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return info.toString();
    }

    /**
     * 判断是否为国内过审版
     *
     * @param channelId
     * @return
     */

    public static boolean isNationalReview(String channelId) {
        // Only channel ids "342" and "269" count; null or any other id returns false.
        if ("342".equals(channelId) || "269".equals(channelId)) {
            return true;
        }

        return false;

    }

    /**
     * 获得当前年月日 时分秒
     *
     * @return
     */
    public static String gettime() {
        // A new formatter is built on every call, using the default locale and time zone; getdate
        // below does the same with the date part only.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date());
    }

    public static String getdate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date());
    }


    /**
     * 从SharedPreferences获取
     *
     * @param context
     * @param name
     * @param key
     * @return
     */
    public static String getParamKey(Context context, String name, String key) {


        // Returns "" when the key is absent from the named preferences file.
        SharedPreferences sp = context.getSharedPreferences(
                name, Context.MODE_PRIVATE);
        return sp
                .getString(key, "");
    }

    /**
     * 存到SharedPreferences
     */
    public static void setParamKey(Context context, String name, String key,
                                   String value) {
        SharedPreferences sp = context.getSharedPreferences(
                name, Context.MODE_PRIVATE);
        // apply writes to disk in the background, while getParamKey sees the new value at once.
        sp.edit().putString(key, value).apply();
    }

    /**
     * Last value read by getFilePro; mFileProKey holds the file + "/" + key it was read for.
     */
    public static String mFilePro = "";
    private static String mFileProKey = "";

    /**
     * 从配置文件读取
     * */
    public static String getFilePro(Context context, String file, String key) {

        // The last non-empty result is cached for later calls with the same file and key. Another
        // file or key, or an empty or null result, is looked up again.
        if (TextUtils.isEmpty(mFilePro) || !(file + "/" + key).equals(mFileProKey)) {
            mFileProKey = file + "/" + key;
            try {
                Properties prop = FAProperty
                        .getProperty(context, file);
                // A missing key gives null here, which the isEmpty check turns into a fresh read
                // on the next call; any failure stores "" instead.
                mFilePro = prop.getProperty(key);
            } catch (Throwable e) {
                mFilePro = "";
            }
        }
        return mFilePro;
    }


}
