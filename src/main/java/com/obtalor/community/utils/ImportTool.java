/*
 * Copies files out of the app's assets into a directory, and copies a picture into the DCIM/Camera
 * folder of external storage. Both copies stream through a 10 KB buffer, replace any existing
 * target file and close their streams in finally blocks. savePictureToLocal first calls createFile
 * to build the directory chain for the target. After copying, it asks the media scanner to index
 * the new file.
 */
package com.obtalor.community.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImportTool {
    public static void copyFilesFassets(Context mContext,String assetDir, String dir)
    {
        LogUtils.d("com.obtalor.community","copyFilesFassets: "+assetDir);
        LogUtils.d("com.obtalor.community","copyFilesFassets: "+dir);

        try {
            //获得Assets一共有几多文件
            String[] files = mContext.getAssets().list(assetDir);
            LogUtils.d("com.obtalor.community","size = "+files.length);
            // AssetManager.list gives only the names directly under assetDir; an empty array
            // copies nothing, and subdirectories are not descended into.
            if (files.length > 0) {
                LogUtils.d("com.obtalor.community","path = "+dir);
                for (String file : files) {
                    // The target directory is not created here; if it is missing, FileOutputStream
                    // fails for each file and the error is only printed.
                    copyAssets(mContext,assetDir + "/" + file,dir + "/" + file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private static void copyAssets(Context mContext,String assets, String toPath) {
        LogUtils.d("com.obtalor.community","assets: "+assets);
       LogUtils.d("com.obtalor.community","toPath: "+toPath);
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            File file = new File(toPath);
            if (file.exists()) {
                // The existing target is removed first, so a failed copy leaves the file missing
                // or partial rather than the old version.
                file.delete();
            }
            is = mContext.getAssets().open(assets);
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024 * 10];
            int byteCount;
            // read returns -1 at end of stream, and only byteCount bytes are written because the
            // last read may fill just part of the buffer.
            while ((byteCount = is.read(buffer)) != -1) {
                fos.write(buffer, 0, byteCount);
            }
            fos.flush();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String savePictureToLocal(Context mContext,String path){
        File sourceFile= new File(path);
        if(sourceFile.exists()){

            String name =  sourceFile.getName();
            String toPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/DCIM/Camera/"+name;
            // createFile walks every part of the path, including the file name, so it also makes
            // an empty directory named like the file; the exists-and-delete step below removes
            // that directory so the stream can create the file.
            createFile(toPath);
            LogUtils.e("flutter:toPath",toPath);

            FileOutputStream fos = null;
            InputStream is = null;
            try {
                File file = new File(toPath);
                if (file.exists()) {
                    file.delete();
                }
                is = new FileInputStream(sourceFile);
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024 * 10];
                int byteCount;
                while ((byteCount = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, byteCount);
                }
                fos.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // A failed copy returns null and skips the media scan.
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //通知图库更新
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + toPath)));
            return toPath;
        }

        // null means the source file did not exist.
        return null;
    }

    private static boolean createFile(String path){

        // Splitting an absolute path yields an empty first part, so "/a/b/c.jpg" visits "", "/a",
        // "/a/b" and "/a/b/c.jpg" in turn.
        String [] paths = path.split("/");
        // String.valueOf on an array gives its type and identity hash, not its elements; it only
        // feeds the log line.
        String st = String.valueOf(paths);
        LogUtils.e("flutter:paths","" + st);
        String subPath = "";
        for(int i=0;i<paths.length;i++){
            if(i==0){
                subPath = paths[0];
            }else{
                subPath += ("/"+paths[i]);
            }
            File f = new File(subPath);

            LogUtils.e("flutter:path",subPath + " " + f.exists()+" "+i);

            if(!f.exists()){
                f.mkdir();
            }
        }
        // Returns false whatever happens, and savePictureToLocal ignores the result.
        return false;
    }




}
