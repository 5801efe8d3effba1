/*
 * Watches the system clipboard for a new share short link and reports it at most once per distinct
 * URL. The check is posted to the activity's decor view. It scans clip items for the first text
 * matching the pattern and compares the URL with the last reported one. The last reported URL is
 * kept in the app's private preferences, keyed by package name, so the same link left in the
 * clipboard does not fire the callback again.
 */
package com.obtalor.community.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.obtalor.community.inf.Action2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClipboardHelper {

    private static String getLastDYUrl(Context context){
        // Returns the empty string when nothing has been stored yet, so the first matching URL
        // always differs from it.
        return context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).getString("last_dy_share_url","");
    }
    private static void setLastDYUrl(Context context,String url){
        // apply() writes to disk asynchronously but updates the in-memory value at once, so a read
        // later in the same process already sees the new URL.
        context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).edit().putString("last_dy_share_url",url).apply();
    }


    /**
     * 从剪切板中提取抖音短链接
     */
    public static void findDYLinkUrlFromClipboard(final Activity activity, final Action2<String,String> callback) {
        try {

            final ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

            // Posting defers the clipboard read until the UI thread's message queue runs it; the
            // surrounding try only covers scheduling, so exceptions thrown inside run() are not
            // caught by it.
            activity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.e("flutter","cm.getPrimaryClip():"+ cm.getPrimaryClip());
                    // Read once, before scanning, and compared against every matching item below.
                    final String lastUrl = getLastDYUrl(activity);
                    if (cm.hasPrimaryClip()&&cm.getPrimaryClip()!=null&&cm.getPrimaryClip().getItemCount()>0) {
                        //匹配规则
                        Pattern p = Pattern.compile("(.*?)(https://v.douyin.com/.*?/)(.*?)");
                        LogUtils.e("flutter",p.toString());
                        ClipData clipData = cm.getPrimaryClip();
                        int count = clipData.getItemCount();
                        LogUtils.e("flutter","cm.getPrimaryClip().getItemCount():"+count);
                        for (int i = 0; i < count; i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            if(item==null)
                                continue;
                            CharSequence characterSequence = item.getText();
                            if(characterSequence==null)
                                continue;
                            String data = characterSequence.toString();
                            LogUtils.e("flutter",data);
                            Matcher m = p.matcher(data);
                            LogUtils.e("flutter","data:" + data);
                            LogUtils.e("flutter","data:" + m.toString());
                            if (m.find()) {
                                String url = m.group(2);
                                // A match equal to the stored URL falls through, and the loop goes
                                // on to the next clip item.
                                if (url != null&&!url.equals(lastUrl)) {
                                    LogUtils.e("flutter","检测到抖音分享:"+url);
                                    // 匹配成功，记录链接并回调
                                    setLastDYUrl(activity,url);
                                    // The URL is stored before the callback, so an exception in
                                    // the callback does not cause a repeat report.
                                    if (callback != null) {
                                        callback.onResult(url,data);
                                    }
                                    // Stops after the first new link, so each call gives at most
                                    // one callback.
                                    return;
                                }
                            }
                        }
                    }
                }
            });

        } catch (Exception e) {
            LogUtils.e("flutter","    检测抖音分享出错！");
            e.printStackTrace();
        }
    }
}
