/*
 * Loads images from file paths, either stamps text onto them or re-encodes them as JPEG under a
 * size limit, and writes the result to a destination file. makeImage decodes the file and draws
 * the text on a mutable copy through drawTextToRightBottom and drawTextToBitmap, then hands it to
 * saveBitmap. The compressImage chain lowers JPEG quality in steps of 10, decodes the bytes back
 * into a Bitmap, and saves that bitmap. saveBitmap always writes JPEG at quality 80, so the saved
 * file is re-encoded after any compression.
 */
package com.obtalor.community.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    int color = Color.RED;

    /**
     * The output keeps src's size, so any part of the watermark drawn past the edge is clipped.
     */
    private static Bitmap createWaterMaskBitmap(Bitmap src, Bitmap watermark, int paddingLeft, int paddingTop) {
        if (src == null) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        //创建一个bitmap
        Bitmap newb = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); // 创建一个新的和SRC长度宽度一样的位图
        //将该图片作为画布
        Canvas canvas = new Canvas(newb);
        //在画布 0，0坐标上开始绘制原始图片
        canvas.drawBitmap(src, 0, 0, null);
        //在画布上绘制水印图片
        canvas.drawBitmap(watermark, paddingLeft, paddingTop, null);
        // 保存
        canvas.save();
        // 存储新合成的图片
        canvas.restore();
        return newb;
    }
    public static boolean useImage(Context context, String path, String destPath, String text){
        // Defaults are 40 px black text starting 35 px right of the horizontal middle, with its
        // baseline 55 px above the bottom.
        return makeImage(context,path,destPath,text,40, Color.BLACK,35, 55);
    }
    public static boolean makeImage(Context context, String path, String destPath, String text, int textSize, int textColor, int offsetX, int offsetY){
        File file =new File(path);
        File newFile = new File(destPath);
        LogUtils.e("flutter","exist?"+file.exists());
        LogUtils.e("flutter","length?"+file.length());
        LogUtils.e("flutter","path?"+file.getAbsolutePath());
        LogUtils.e("flutter","destPath?"+destPath);
        // decodeFile returns null for a missing or undecodable file; drawTextToRightBottom then
        // returns null and makeImage reports false.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        LogUtils.e("flutter",(bitmap==null)+"");

        Bitmap newBitmap = drawTextToRightBottom(context,bitmap,text,textSize,textColor,offsetX,offsetY);
        if (newBitmap == null) {
            return false;
        }
        // saveBitmap only prints its I/O errors, so true means the text was drawn, not that the
        // file was written.
        saveBitmap(newFile.getName(),newFile.getParent(),newBitmap);
        return true;
    }
    public static String compressImage(String path, long maxSize,String destPath){

        // Converts maxSize from bytes to whole KB for the overload, e.g. 204800 becomes 200.
        Bitmap bitmap = compressImage(path,(int)maxSize/1024);
        File file = new File(destPath);
        LogUtils.d("flutter",file.getName());
        LogUtils.d("flutter",file.getPath());
        LogUtils.d("flutter",file.getParent());
        LogUtils.d("flutter",file.getAbsolutePath());
        try {
            LogUtils.d("flutter",file.getCanonicalPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        saveBitmap(file.getName(),file.getParent(),bitmap);
        LogUtils.d("flutter","realSize:"+new File(destPath).length());
        // destPath is returned whether or not the save succeeded.
        return destPath;
    }

    //对图片进行采样，按比例获取缩放后的图片，在没有将图片完全加载到内存的情况下完成
    private static Bitmap decodeSampleBitmap(String pathName) {//图片路径
        //在decodeFile前将inJustDecodeBounds设为true，避免内存分配，返回一个null的Bitmap
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixel memory.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
        int bitmapWidth = options.outWidth;
        int bitmapHeight = options.outHeight;
        // The sample size is the longer side divided by 500, e.g. 3000x2000 gives 6. The decoder
        // rounds this down to a power of two, here 4, and treats values of 1 or less, from sides
        // under 1000, as 1.
        int target = 500;
        int sampleSize;
        if (bitmapWidth > bitmapHeight) {
            sampleSize = bitmapWidth / target;
        } else  {
            sampleSize = bitmapHeight / target;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inPurgeable = true;
        bitmap = BitmapFactory.decodeFile(pathName, options);
        return bitmap;
    }
    private static Bitmap decodeSampleBitmap2(String pathName,long maxSize) {//图片路径
        //在decodeFile前将inJustDecodeBounds设为true，避免内存分配，返回一个null的Bitmap
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
        File sourceFile = new File(pathName);

        long length = sourceFile.length();
        int scaleFactor = 0;
        LogUtils.d("flutter","scaleFactor:"+scaleFactor);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 0;
        options.inPurgeable = true;
        bitmap = BitmapFactory.decodeFile(pathName, options);
        return bitmap;
    }
    //使用系统API直接从给定的路径中加载
    private static Bitmap getBitmap(String pathName) {//图片路径
        return BitmapFactory.decodeFile(pathName);
    }

    //// 封装的dp转化px方法
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel, e.g. 10 dp at density 2.75
        // gives 27.5 + 0.5, which truncates to 28.
        return (int) (dpValue * scale + 0.5f);
    }

    private static Bitmap drawTextToBitmap(Context mContext, Bitmap bitmap, String text,
                                           Paint paint, Rect bounds, int paddingLeft,
                                           int paddingTop) {
        // getConfig can return null for some bitmaps, and the copy then uses ARGB_8888.
        Bitmap.Config bitmapConfig = bitmap.getConfig();
// set default bitmap config if none
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
// resource bitmaps are imutable,
// so we need to convert it to mutable one
        bitmap = bitmap.copy(bitmapConfig, true);

        paint.setDither(true); // 获取跟清晰的图像采样
        paint.setFilterBitmap(true);// 过滤一些
// draw text to the Canvas at the given position
        Canvas canvas = new Canvas(bitmap);
        // paddingLeft is the x where the text starts and paddingTop is the y of its baseline, so
        // descenders extend below that line.
        canvas.drawText(text, paddingLeft, paddingTop, paint);
        return bitmap;
    }

    public static Bitmap drawTextToRightBottom(Context mContext, Bitmap bitmap, String text,
                                               int textSize, int textColor, int paddingRight,
                                               int paddingBottom) {
        if (bitmap == null) {
            LogUtils.e("flutter","bitmap为空");
            return null;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // For a 1080x1920 bitmap with offsets 35 and 55, text starts at x = 575 with its baseline
        // at y = 1865; text wider than the remaining space is clipped at the right edge.
        return drawTextToBitmap(mContext, bitmap, text, paint, bounds,
                bitmap.getWidth() / 2 + paddingRight, bitmap.getHeight() - paddingBottom);
    }

    /**
     * 保存到本地文件
     */
    static void saveBitmap(String bitName,String path, Bitmap mBitmap) {
        // path is the parent directory and must already exist; otherwise createNewFile throws
        // IOException, which is printed and the save is skipped.
        File f = new File(path, bitName);
        try {
            if(!f.exists()){
                f.createNewFile();
            }
            FileOutputStream fOut = new FileOutputStream(f);
            // JPEG keeps no alpha channel, so transparent areas are not preserved in the saved
            // file.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
            fOut.flush();
            fOut.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Bitmap compressImage(String path,int maxSize) {
        // A path that does not decode gives null here, and the overload call then throws
        // NullPointerException.
        Bitmap bitmap = getBitmap(path);
        Bitmap outBitmap = compressImage(bitmap,maxSize);
        // Compares the decoded bitmap's pixel memory in bytes (row bytes times height) with
        // maxSize. If it is larger, the quality loop runs a second time on the already compressed
        // bitmap.
        if((outBitmap.getRowBytes() * outBitmap.getHeight())>maxSize){
            LogUtils.d("flutter","还要压缩一次");
            outBitmap = compressImage(outBitmap,maxSize);
        }
        return outBitmap;
    }
    private static Bitmap compressImage(Bitmap image,int maxSize) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 90;
        // Runs at quality 90, 80 and so on down to 0. It stops once the size in whole KB is at
        // most maxSize, or after the quality-0 pass leaves options at -10. For example, with
        // maxSize 200, sizes of 350 KB at 90 and 190 KB at 80 stop after two passes.
        do {//循环判断压缩后图片是否大于maxSize(KB),大于继续压缩
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10
            LogUtils.d("flutter", "targetSize:" + baos.toByteArray().length);
        } while (baos.toByteArray().length / 1024 > maxSize && options >= 0);//质量0仍超出时不再压缩

        // The decoded Bitmap's memory size is unrelated to the JPEG byte count the loop measured.
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        return bitmap;
    }
}
