/*
 * Static helpers for the file system: existence checks and directory creation, reading and writing
 * text, JSON and bytes, a file's MD5, and zip archives. Most methods catch their own exceptions
 * and signal failure by null, an empty string or false, or not at all. readToString builds on
 * readbyte; readFile and readAssets build on readStream. zipFile, through zip and writeZip, names
 * entries relative to the given folder, while ZipFolder, through ZipFiles, keeps the folder's own
 * name as the first element of every entry.
 */
package com.obtalor.sdk.base.utils;

import android.content.Context;
import android.text.TextUtils;

import com.fxlib.util.Encrypt;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileUtil {
    /**
     * Creates the directory and any missing parents; the mkdirs result is not checked, so a failed
     * creation goes unnoticed.
     */
    public static void makeSureDirExist(String dirPath) {
        File dir = new File(dirPath);
        if (dir.exists())
            return;
        dir.mkdirs();
    }

    public static boolean isFileExist(String filePath) {
        // Null or empty paths return false before a File is built, so a null path cannot throw
        // here.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.exists();
    }

    public static boolean isDexFile(Context context, String dexPath) {
        return isFileExist(dexPath);
    }

    public static String getFileMD5(String filePath) {
        File file = new File(filePath);
        try {
            return MD5Util.getFileMD5String(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns null when the file is missing or reading fails; readStream closes the stream.
     */
    public static String readFile(File file) {
        try {
            if (file.exists()) {
                return readStream(new FileInputStream(file), true);
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return null;
    }

    public static String writeFile(File file, String content) {
        FileWriter fw = null;
        BufferedWriter bw = null;
        try {
            // getParentFile is null for a bare file name; the exception that follows is caught
            // below and nothing is written.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            // append is false, so existing content is replaced; the method returns null whether or
            // not the write succeeded.
            fw = new FileWriter(file, false);
            bw = new BufferedWriter(fw);
            bw.write(content);
        } catch (Exception e) {
            e.getMessage();
        } finally {
            // The BufferedWriter is closed first so its buffer reaches the FileWriter; closing the
            // FileWriter afterwards is a second close of the same stream.
            if (bw != null) {
                try {
                    bw.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            if (fw != null) {
                try {
                    fw.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        return null;
    }

    public static JSONObject readJSONObject(File file) {
        FileInputStream fi = null;
        try {
            if (file.exists()) {
                fi = new FileInputStream(file);
                // One read fills a buffer sized by available(), which for a local file is its
                // remaining length, and the bytes are decoded as UTF-8; malformed JSON or any I/O
                // error gives null.
                int size = fi.available();
                byte[] buffer = new byte[size];
                fi.read(buffer);
                String content = new String(buffer, "UTF-8");
                fi.close();
                return new JSONObject(content);
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static JSONArray readJSONArray(File file) {
        FileInputStream fi = null;
        try {
            if (file.exists()) {
                fi = new FileInputStream(file);
                int size = fi.available();
                byte[] buffer = new byte[size];
                fi.read(buffer);
                String content = new String(buffer, "UTF-8");
                fi.close();
                return new JSONArray(content);
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static void sureDirExists(String path) {
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    public static void writeJSONObject(String path, String name, JSONObject value) {
        try {
            sureDirExists(path);
            // The name is joined with a forward slash, so path "/data/x" and name "a.json" give
            // "/data/x/a.json".
            File file = new File(path + "/" + name);
            // getBytes uses the platform default charset, while the JSON readers decode UTF-8.
            InputStream is = new ByteArrayInputStream(value.toString()
                    .getBytes());
            OutputStream os = new FileOutputStream(file);
            writeStream(is, os);
        } catch (Exception e) {
        }
    }

    public static void writeJSONObject(String path, JSONObject value) {
        try {
            File file = new File(path);
            // The directory comes from the file's parent; for a bare file name the parent is null,
            // makeSureDirExist then throws, and the catch below leaves nothing written.
            makeSureDirExist(file.getParent());
            InputStream is = new ByteArrayInputStream(value.toString()
                    .getBytes());
            OutputStream os = new FileOutputStream(file);
            writeStream(is, os);
        } catch (Exception e) {
        }
    }

    public static void writeJSONArray(String path, JSONArray value) {
        try {
            File file = new File(path);
            makeSureDirExist(file.getParent());
            InputStream is = new ByteArrayInputStream(value.toString()
                    .getBytes());
            OutputStream os = new FileOutputStream(file);
            writeStream(is, os);
        } catch (Exception e) {
        }
    }

    public static String readAssets(Context context, String filename) {
        try {
            // Opens a file from the APK assets and returns its text, or null when it is absent or
            // unreadable.
            return readStream(context.getAssets().open(filename), true);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Closes both streams, also when an exception ends the copy.
     */
    private static void writeStream(InputStream is, OutputStream os) {
        try {
            byte[] buffer = new byte[1024];
            int length = -1;
            // Copies in 1024-byte chunks until read returns -1; an error ends the copy without
            // notice and keeps what was already written.
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
        } catch (Exception e) {
        } finally {
            try {
                os.close();
                is.close();
            } catch (Exception e) {
            }
        }
    }

    public static String readStream(InputStream is, boolean close) {
        try {
            // available() must report the full remaining length, because a single read fills a
            // buffer of that size; for local files and assets it does.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            return new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.getMessage();
            return null;
        } finally {
            if (close && is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }
    }

    public static boolean write(String filePath, String value, String charsetName,
            boolean append) {
        try {
            File file = new File(filePath);
            // Missing parent directories and the file are created before opening; with append true
            // the text goes at the end, otherwise the file is replaced.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            OutputStreamWriter out = new OutputStreamWriter(
                    new FileOutputStream(filePath, append), charsetName);
            out.write(value);
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including an unknown charsetName, is reported as false.
            return false;
        }
    }

    /**
     * Decodes with the charset named by charsetName, or the platform default when null or empty.
     * With decode set, text starting with "DATA$" has those 5 characters stripped and the rest
     * passed to Encrypt.Encryption.
     */
    public static String readToString(String filePath, String charsetName,
            boolean decode) {
        try {
            // readbyte returns null on failure; building a String from null then throws, and the
            // catch below turns that into a null result.
            byte[] filecontent = readbyte(filePath);
            String value;
            if (charsetName == null || charsetName.equals("")) {
                value = new String(filecontent);
            } else {
                value = new String(filecontent, charsetName);
            }
            if (decode) {
                if (value.startsWith("DATA$")) {
                    value = Encrypt.Encryption(value.substring(5), -65537);
                }
            }
            return value;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] readbyte(String path) {
        try {
            // A failure to open, such as a missing file, gives null; otherwise the stream overload
            // reads and closes the stream.
            return readbyte(new FileInputStream(path));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] readbyte(InputStream is) {
        byte[] filecontent = null;

        try {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n = -1;
            // Reads in 1024-byte chunks until the end of the stream, so unlike readStream the
            // result does not depend on available().
            while ((n = is.read(buffer)) != -1) {
                baos.write(buffer, 0, n);
            }
            filecontent = baos.toByteArray();
            baos.flush();
            baos.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filecontent;
    }

    public static boolean zipFile(String path, String zippath) {
        // Entries are named relative to path: a folder "/a" holding b.txt and c/d.txt gives the
        // entries "b.txt" and "c/d.txt", joined with the platform separator, without "a".
        File folder = new File(path);
        File zipfile = new File(zippath);
        try {
            ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipfile));
            try {
                zip(folder, zos);
            } catch (Throwable t) {
                try {
                    zos.close();
                } catch (Throwable t2) {
                }
                throw t;
            }
            zos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void zip(File src, ZipOutputStream zos) {
        File[] files = null;
        // A plain file becomes the single entry named after itself; for a directory, each child
        // goes in at the top level.
        if (src.isFile()) {
            files = new File[] { src };
        } else {
            files = src.listFiles();
        }
        // listFiles gives null for a path that does not exist or cannot be listed, and returning
        // here adds no entries.
        if (files == null) {
            return;
        }
        for (File f : files) {
            writeZip(f, "", zos);
        }
    }

    private static void writeZip(File file, String parentPath, ZipOutputStream zos) {
        if (file.isDirectory()) {
            // A directory adds its name and File.separator to the prefix and recurses; a directory
            // without files gets no entry of its own.
            parentPath += (file.getName() + File.separator);
            File[] files = file.listFiles();
            for (File f : files) {
                writeZip(f, parentPath, zos);
            }
        } else {
            FileInputStream fis = null;
            BufferedInputStream bis = null;
            try {
                fis = new FileInputStream(file);
                bis = new BufferedInputStream(fis);
                ZipEntry ze = new ZipEntry(parentPath + file.getName());
                zos.putNextEntry(ze);
                // A 10 MB buffer is allocated for every file, and the stream is flushed after each
                // chunk.
                byte[] buf = new byte[1024 * 1024 * 10];
                int read = -1;
                while ((read = bis.read(buf, 0, buf.length)) != -1) {
                    zos.write(buf, 0, read);
                    zos.flush();
                }
            } catch (Exception e) {
                // The new exception takes e's message and e's cause rather than e itself, so its
                // cause is null whenever e had none.
                throw new RuntimeException(e.getMessage(), e.getCause());
            } finally {
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (Exception e) {
                    }
                }
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    public static void ZipFolder(String folder_path, String zip_path) {
        try {
            // Entry names keep the folder's own name: for folder_path "/sdcard/a" holding b.txt,
            // the prefix is "/sdcard/", the start name is "a", and the entry is "a/b.txt".
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip_path));

            File zip_file = new File(folder_path);
            ZipFiles(zip_file.getParent() + File.separator, zip_file.getName(), out);

            // finish writes the archive's central directory before the close; a failure is only
            // printed, so the caller gets no result.
            out.finish();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void ZipFiles(String folderPath, String filePath, ZipOutputStream zipOut) {
        if (zipOut == null) {
            return;
        }
        try {
            // folderPath stays fixed as the disk prefix, and filePath is the entry name built so
            // far; joined, they locate the file on disk.
            File file = new File(folderPath + filePath);
            // 判断是不是文件
            if (file.isFile()) {
                ZipEntry zipEntry = new ZipEntry(filePath);
                FileInputStream inputStream = new FileInputStream(file);
                zipOut.putNextEntry(zipEntry);

                int len;
                byte[] buf = new byte[4096];

                while ((len = inputStream.read(buf)) != -1) {
                    zipOut.write(buf, 0, len);
                }
                inputStream.close();
                zipOut.closeEntry();

            } else {
                // 文件夹
                String fileList[] = file.list();
                // 没有子文件和压缩
                if (fileList.length <= 0) {
                    // An empty folder is still recorded, as an entry ending in the separator such
                    // as "a/empty/", so it is kept on extraction.
                    ZipEntry zipEntry = new ZipEntry(filePath + File.separator);
                    zipOut.putNextEntry(zipEntry);
                    zipOut.closeEntry();
                }

                // 子文件和递归
                for (int i = 0; i < fileList.length; i++) {
                    // Each child extends the entry name by the separator and its own name; an
                    // exception in one child is caught in that call, so the other children are
                    // still added.
                    ZipFiles(folderPath, filePath + File.separator + fileList[i], zipOut);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
