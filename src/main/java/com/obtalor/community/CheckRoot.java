/*
 * Runs six independent root indicators and reports which ones hit as a string of numeric codes.
 * isDeviceRooted calls each private check in a fixed order: build tags, Superuser.apk, busybox,
 * which su, su binaries in system paths, and a write under /data. It appends "code|" for each true
 * result, so an empty string means none matched. The shell-based checks share executeCommand, and
 * the /data check uses writeFile and readFile to round-trip a marker file. Most checks catch their
 * own exceptions and report false instead of throwing.
 */
package com.obtalor.community;

import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class CheckRoot {

    // Returns the codes of all root checks that hit, each followed by "|"
    public static String isDeviceRooted() {
        // For example, if only the busybox and path checks hit, the result is "3|5|".
        StringBuilder resBuilder = new StringBuilder();
        if (checkDeviceDebuggable()) {
            resBuilder.append("1|");
            Log.i("Unity", "checkDeviceDebuggable true");
        }

        if (checkSuperuserApk()) { // superuser.apk 判断
            resBuilder.append("2|");
            Log.i("Unity", "checkSuperuserApk true");
        }

        if (checkBusybox()) { // 发送查看busybox df指令命令并且获取返回值
            resBuilder.append("3|");
            Log.i("Unity", "checkBusybox true");
        }

        if (checkRootWhichSU()) { // 发送查看which su指令命令并且获取返回值
            resBuilder.append("4|");
            Log.i("Unity", "checkRootWhichSU true");
        }

        if (checkRootPathSU()) { // 遍历/sbin和/system/bin等目录
            resBuilder.append("5|");
            Log.i("Unity", "checkRootPathSU true");
        }

        if (checkAccessRootData()) {
            resBuilder.append("6|");
            Log.i("Unity", "checkAccessRootData true");
        }

        return resBuilder.toString();
    }


    // Checks whether the build is signed with test-keys
    private static boolean checkDeviceDebuggable() {
        String tags = Build.TAGS;
        // The null guard keeps a missing tag string from throwing.
        return tags != null && tags.contains("test-keys");
    }

    /**
     * Check root - Superuser.apk
     */
    private static boolean checkSuperuserApk() {
        try {
            // Only the file's existence is tested, not whether it is an installed package.
            File file = new File("/system/app/Superuser.apk");
            if (file.exists()) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Check root - Busybox
     */
    private static synchronized boolean checkBusybox() {
        try {
            // This counts as a hit whenever the busybox process starts, even if it prints nothing,
            // because executeCommand returns null only when the start fails.
            final String[] commands = {"busybox", "df"};
            return executeCommand(commands) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Check root - which su; true when the command found su.
     */
    private static boolean checkRootWhichSU() {
        try {
            final String[] commands = {"/system/xbin/which", "su"};
            ArrayList<String> lines = executeCommand(commands);
            // Unlike the busybox check, this one needs at least one output line, since which
            // prints a path only when it finds su.
            return lines != null && !lines.isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns null only when the process cannot be started; otherwise returns the stdout lines,
     * possibly none. The process is destroyed once its output is read; stderr is not read.
     */
    private static ArrayList<String> executeCommand(String[] commands) {
        ArrayList<String> lines = new ArrayList<>();
        Process process;
        try {
            // exec throws when the binary is missing, which is the usual unrooted case, and that
            // maps to null.
            process = Runtime.getRuntime().exec(commands);
        } catch (Exception e) {
            return null;
        }
        // 执行后获取命令的输出内容
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        try {
            // Reading until end of stream blocks until the process closes its stdout; there is no
            // timeout.
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Destroying the process in finally ends it even when reading failed.
            process.destroy();
        }
        return lines;
    }



    /**
     * Check root - Check if we can access /data/
     */
    private static synchronized boolean checkAccessRootData() {
        // The result comes from the try block: true only if the marker text written to
        // /data/su_test reads back unchanged. A failed write or read makes writeFile return false
        // or readFile return null, and both lead to false.
        boolean rooted = true;
        File file = new File("/data/su_test");
        try {
            writeFile(file.getAbsolutePath(), "test_ok");
            if ("test_ok".equals(readFile(file.getAbsolutePath()))) {
                rooted = true;
            } else {
                rooted = false;
            }
        } catch (Exception ex) {
            rooted = false;
        } finally {
            try {
                // The marker is removed whether or not the round trip succeeded, so repeated calls
                // start without a leftover file.
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception ex) {

            }
        }
        return rooted;
    }




    private static boolean checkRootPathSU() {
        try {
            // A hit needs su to both exist and be executable by this process in one of these five
            // directories.
            String[] paths = { "/system/bin/", "/system/xbin/",
                    "/system/sbin/", "/sbin/", "/vendor/bin/"};
            for(int i=0; i<paths.length; i++) {
                String path = paths[i];
                File suFile = new File(path + "su");
                if(suFile.exists() && suFile.canExecute()) {
                    return true;
                }
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static Boolean writeFile(String path, String msg) {
        FileOutputStream f = null;
        Boolean success = false;
        try {
            // This overwrites any existing file. Failure returns false instead of throwing, and
            // the stream is closed in finally.
            f = new FileOutputStream(path);
            f.write(msg.getBytes());
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (f != null)
                    f.close();
            } catch (Exception ex) {
            }
        }
        return success;
    }

    private static String readFile(String path) {
        File file = new File(path);
        FileInputStream f = null;
        ByteArrayOutputStream b = null;
        try {
            f = new FileInputStream(file);
            b = new ByteArrayOutputStream();
            byte[] cache = new byte[1024];
            int len;
            // The loop reads until read returns 0 or -1. The bytes are decoded with the platform
            // default charset, the same one writeFile's getBytes uses, so the marker compares
            // equal. Any read failure returns null.
            while ((len = f.read(cache)) > 0) {
                b.write(cache, 0, len);
            }
            return new String(b.toByteArray());
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            try {
                if (b != null)
                    b.close();
            } catch (Exception ex) {
            }
            try {
                if (f != null)
                    f.close();
            } catch (Exception ex) {
            }
        }
    }
}
