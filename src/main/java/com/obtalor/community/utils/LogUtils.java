/*
 * Wraps android.util.Log so that each message is prefixed with the calling method, source file and
 * line, read from a new stack trace. Every public log method and the collector first check
 * isDebuggable(), which returns false here, so they return without output. Caller details pass
 * through three static fields: getMethodNames fills them and createLog reads them straight after.
 * createLogCollector runs a logcat process on a background thread that writes filtered logs to a
 * file, and destroyProgress stops that process.
 */
package com.obtalor.community.utils;

import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 日志工具类，打印日志时附带调用处的方法名、文件名和行号
 */
public class LogUtils {

    /**
     * Also used as a logcat filter tag in createLogCollector, at Info level and above.
     */
    static String TAG = "LogUtils";

    /**
     * Shared scratch state, written by getMethodNames and read by createLog and by the
     * one-argument methods in the same call.
     */
    static String className;//类名
    static String methodName;//方法名
    static int lineNumber;//行数

    private static SimpleDateFormat logFileDate = new SimpleDateFormat("yyyy-MM-dd");

    //是否为沙箱环境
    public static boolean isSandBox() {
        return false;
    }


    /**
     * Builds "method(File.java:line)message" with no separator before the message. For example,
     * onCreate, MainActivity.java, 42 and "start" give "onCreate(MainActivity.java:42)start".
     */
    private static String createLog(String log) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(methodName);
        buffer.append("(").append(className).append(":").append(lineNumber).append(")");
        buffer.append(log);
        return buffer.toString();
    }

    /**
     * Index 0 of the trace is the logging method that created the Throwable and index 1 is its
     * caller. This only holds if the Throwable is built directly inside the public method that
     * user code calls. getFileName may be null, and getLineNumber may be negative, when debug info
     * is absent.
     */
    private static void getMethodNames(StackTraceElement[] sElements) {
        className = sElements[1].getFileName();
        methodName = sElements[1].getMethodName();
        lineNumber = sElements[1].getLineNumber();
    }

    public static void e(String message) {
        if (!isDebuggable()) {
            return;
        }
        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        // One-argument forms use the caller's file name as the tag.
        Log.e(className, createLog(message));

    }

    public static void e(String tag, String message) {
        if (!isDebuggable()) {
            return;
        }
        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        // Two-argument forms keep the given tag and only prefix the message.
        Log.e(tag, createLog(message));

    }

    public static void i(String message) {
        if (!isDebuggable()) {
            return;
        }
        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        Log.i(className, createLog(message));
    }

    public static void i(String tag, String message) {
        if (!isDebuggable()) {
            return;
        }
        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        Log.i(tag, createLog(message));
    }

    public static void d(String message) {
        if (!isDebuggable()) {
            return;
        }
        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        Log.d(className, createLog(message));

    }

    public static void d(String tag, String message) {
        if (!isDebuggable()) {
            return;
        }
        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        Log.d(tag, createLog(message));

    }


    public static void v(String message) {
        if (!isDebuggable()) {
            return;
        }
        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        Log.v(className, createLog(message));

    }


    public static void v(String tag, String message) {
        if (!isDebuggable()) {
            return;
        }
        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        Log.v(tag, createLog(message));

    }


    public static void w(String message) {
        if (!isDebuggable()) {
            return;
        }
        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        Log.w(className, createLog(message));

    }

    public static void w(String tag, String message) {
        if (!isDebuggable()) {
            return;
        }
        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        Log.w(tag, createLog(message));

    }

    /**
     * Gate for every log call and for the collector; returning false turns all of them into
     * no-ops.
     */
    public static boolean isDebuggable() {
        return false;
    }

    /**
     * Set on the collector thread and read by destroyProgress. Each createLogCollector run
     * overwrites it.
     */
    private static Process process = null;

    /**
     * Returns at once when not debuggable or when path is null. Otherwise it starts logcat on a
     * new thread, so the exec call and the one-second sleep do not block the caller.
     */
    public static void createLogCollector(final String path) {
        if (!isDebuggable())
            return;
        if (path == null) {
            LogUtils.d(TAG, "未设置path");
            return;
        }
        //启动logcat进程，持续把日志写入文件
        Thread t = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    List<String> args = new ArrayList<>();
                    args.add("logcat");
                    // -f writes to path and -v time adds a timestamp to each line. The
                    // tag:priority pairs set the minimum level kept for each listed tag.
                    args.add("-f");
                    args.add(path);
                    args.add("-v");
                    args.add("time");
                    args.add(TAG + ":I");
                    args.add("System.err:W");
                    args.add("System.outConstraint.filePath:I");
                    args.add("AndroidRuntime:E");

                    try {
                        String[] a = new String[args.size()];
                        process = Runtime.getRuntime().exec(args.toArray(a));
                        // Waits one second with the process left running. If anything fails, the
                        // outer catch sleeps 100 ms, and the start message is logged in either
                        // case.
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e(TAG, "CollectorThread == >" + e.getMessage());
                    }

                } catch (Exception e) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    } catch (Exception e1) {
                        LogUtils.d(TAG, e1.getMessage());
                    }
                }

                LogUtils.d(TAG, "收集日志循环已完全启动!!!");

            }
        };
        t.start();

    }

    /**
     * Kills the logcat process if one was started; the field keeps its old reference afterwards.
     */
    public static void destroyProgress() {
        if (process != null) {
            process.destroy();
        }
    }

    private final static AtomicInteger isLogOnFlag = new AtomicInteger(-1);

    private final static Uri STUDENT_URI = Uri.parse("content://com.obtalor.gsdkjoym.provider/student");

    private static final String AUTHORITY = "com.obtalor.gsdkjoym.provider";

    /**
     * Joins columns 1 to 3 of every remaining row, two spaces apart, one row per line; column 0 is
     * skipped.
     */
    private static String getResult(final Cursor cs) {
        final StringBuilder sb = new StringBuilder();
        while (cs.moveToNext()) {
            sb.append(cs.getString(1) + "  ");
            sb.append(cs.getString(2) + "  ");
            sb.append(cs.getString(3) + "\n");
        }
        return sb.toString();
    }

}
