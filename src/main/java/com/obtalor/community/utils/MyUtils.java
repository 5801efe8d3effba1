/*
 * Helpers for picking a file and uploading the collected log file. sendLogTxt acts only when
 * LogUtils.isDebuggable() returns true. It stops logcat and posts the file to the upload URL on a
 * background thread. It deletes the file when the server answers err_code 200, then restarts
 * collection into the same path.
 */
package com.obtalor.community.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.widget.Toast;

import com.obtalor.community.Constraint;
import com.obtalor.community.MyUrls;
import com.obtalor.community.Support;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyUtils {

    /**
     * Opens the system file chooser, starting in path where the chooser supports it.
     */
    public void chooseFile(final String path, final Context context) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.fromFile(new File(path)));
        // The chooser intent carries no FLAG_ACTIVITY_NEW_TASK, so context must be able to start
        // activities directly, such as an Activity.
        context.startActivity(Intent.createChooser(intent, "选择文件"));
    }

    public void sendLogTxt(Context context) {
        if (LogUtils.isDebuggable()) {
            // Stops logcat first so the file is not still being written while it uploads.
            LogUtils.destroyProgress();
            File file = new File(Constraint.filePath);
            if (file.exists()) {
                try {
                    // Request params are built on the calling thread; only the network post runs
                    // on the new thread.
                    JSONObject reqData = PostGetUtil.getParams(new JSONObject(), context, 0);
                    Thread myThread = new Thread(() -> {
                        List<String> strings = new ArrayList<>();
                        strings.add(Constraint.filePath);
                        try {
                            String r = Support.postF(MyUrls.uploadClientExce, strings, reqData);
                            // On success the file is deleted; collection starts again on the same
                            // path whether or not the upload succeeded.
                            if (new JSONObject(r).optInt("err_code") == 200) {
                                deleteFile(Constraint.filePath);
                            }
                        } catch (Exception e) {
                            LogUtils.e("postF:", e.getMessage());
                            e.printStackTrace();
                        }
                        LogUtils.createLogCollector(Constraint.filePath);
                    });
                    myThread.start();
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                    e.printStackTrace();
                }
            } else {
                // Shown on the caller's thread, so sendLogTxt should be called from the main
                // thread.
                Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns true only if the file existed and was deleted; a missing file returns false.
     */
    public boolean deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    static String packageName;
}
