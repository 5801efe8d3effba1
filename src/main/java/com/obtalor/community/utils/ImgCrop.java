package com.obtalor.community.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;

import com.obtalor.community.HijoyApp;
import com.obtalor.sdk.base.GHandler;
import com.obtalor.sdk.base.utils.ThreadPool;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Samples and crops images for Flutter. Work runs on the thread pool; the Result is answered once,
 * on the main thread, with the path of the JPEG written into the cache directory, or with an
 * error when the source cannot be decoded or the crop area is empty.
 */
public class ImgCrop {

    /**
     * Decodes the image at path no larger than maxW x maxH (the aspect ratio is kept; an image
     * that already fits is kept at its size).
     */
    public void sampleImage(final String path, final int maxW, final int maxH, final MethodChannel.Result result) {
        inBackground(() -> sample(path, maxW, maxH, result), result);
    }

    private void sample(String path, int maxW, int maxH, MethodChannel.Result result) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass reads only the size, no pixels, to choose the sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // An undecodable source leaves the size at 0 or less.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            answerError(result, "INVALID", "Image source cannot be decoded: " + path);
            return;
        }
        options.inJustDecodeBounds = false;
        // E.g. 4000x3000 into 1000x1000: size 2 still leaves 2000x1500, while size 4 would leave
        // only 750 rows. So 2 is used, and fitSize then gives 1000x750.
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, maxW, maxH);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            answerError(result, "INVALID", "Image source cannot be decoded: " + path);
            return;
        }
        int[] size = fitSize(bitmap.getWidth(), bitmap.getHeight(), maxW, maxH);
        // A new bitmap is made only when the size changes, and the old one is recycled once
        // replaced.
        if (size[0] != bitmap.getWidth() || size[1] != bitmap.getHeight()) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, size[0], size[1], true);
            bitmap.recycle();
            bitmap = scaled;
        }
        answerFile(result, bitmap, "image_sample");
    }

    /**
     * Crops area out of the image at path. The area is given as fractions of the image (0..1 for
     * left, top, right, bottom) and the cropped part is then resized by scale.
     */
    public void cropImage(final String path, final RectF area, final float scale, final MethodChannel.Result result) {
        inBackground(() -> crop(path, area, scale, result), result);
    }

    /** Runs work on the thread pool; a failure in it is answered as an error. */
    private void inBackground(final Runnable work, final MethodChannel.Result result) {
        // Only a RuntimeException is turned into an error answer.
        ThreadPool.getThreadPool().execute(() -> {
            try {
                work.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
                answerError(result, "INVALID", String.valueOf(e.getMessage()));
            }
        });
    }

    private void crop(String path, RectF area, float scale, MethodChannel.Result result) {
        Bitmap src = BitmapFactory.decodeFile(path);
        if (src == null) {
            answerError(result, "INVALID", "Image source cannot be decoded: " + path);
            return;
        }
        Rect crop = cropRect(src.getWidth(), src.getHeight(), area);
        int width = Math.round(crop.width() * scale);
        int height = Math.round(crop.height() * scale);
        // Empty when the clamped area has no width or height (e.g. right at or before left), or
        // when scale rounds a side to 0 pixels.
        if (crop.isEmpty() || width <= 0 || height <= 0) {
            src.recycle();
            answerError(result, "INVALID", "Crop area is empty");
            return;
        }
        Bitmap cut = Bitmap.createBitmap(src, crop.left, crop.top, crop.width(), crop.height());
        // The cut is kept as is when scale leaves its size unchanged.
        Bitmap out = (width == crop.width() && height == crop.height())
                ? cut : Bitmap.createScaledBitmap(cut, width, height, true);
        answerFile(result, out, "image_crop");
    }

    /**
     * The largest power of two that still leaves the decoded image at least maxW x maxH, so the
     * final resize to fit only ever shrinks. A limit of 0 or less means no limit on that side.
     */
    private static int sampleSize(int width, int height, int maxW, int maxH) {
        int size = 1;
        if (maxW <= 0 && maxH <= 0) {
            return size;
        }
        // A limit of 0 or less never stops the loop on its side. Each limited side must still
        // reach its limit after doubling.
        while ((maxW <= 0 || width / (size * 2) >= maxW) && (maxH <= 0 || height / (size * 2) >= maxH)) {
            size *= 2;
        }
        return size;
    }

    /** The size of width x height shrunk to fit inside maxW x maxH with the same aspect ratio. */
    private static int[] fitSize(int width, int height, int maxW, int maxH) {
        float ratio = 1f;
        if (maxW > 0 && width > maxW) {
            ratio = Math.min(ratio, (float) maxW / width);
        }
        if (maxH > 0 && height > maxH) {
            ratio = Math.min(ratio, (float) maxH / height);
        }
        // At least 1 pixel per side. E.g. 5000x2 fit into 100 wide gives a ratio of 0.02 and a
        // height of 0.04, which would round to 0.
        return new int[]{Math.max(1, Math.round(width * ratio)), Math.max(1, Math.round(height * ratio))};
    }

    /** The pixels of a width x height image that the fractional area covers, kept inside it. */
    private static Rect cropRect(int width, int height, RectF area) {
        // Fractions are turned into pixels and kept within 0..size, e.g. 0.25 of 800 gives 200 and
        // 1.5 gives 800.
        int left = clamp(Math.round(area.left * width), width);
        int top = clamp(Math.round(area.top * height), height);
        int right = clamp(Math.round(area.right * width), width);
        int bottom = clamp(Math.round(area.bottom * height), height);
        // Math.max keeps right >= left and bottom >= top, so a reversed area gives an empty rect,
        // not a negative one.
        return new Rect(left, top, Math.max(left, right), Math.max(top, bottom));
    }

    private static int clamp(int v, int max) {
        return Math.max(0, Math.min(v, max));
    }

    private void answerFile(final MethodChannel.Result result, Bitmap bitmap, String prefix) {
        try {
            // createTempFile gives a new name on each call in the cache directory; nothing here
            // deletes the files.
            File file = File.createTempFile(prefix, ".jpg", HijoyApp.mApp.getCacheDir());
            FileOutputStream out = new FileOutputStream(file);
            // The stream is closed and the bitmap recycled even when compressing fails, so the
            // bitmap can't be used after this call.
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
                bitmap.recycle();
            }
            final String path = file.getAbsolutePath();
            LogUtils.d("flutter", prefix + ":" + path);
            // A Flutter Result is answered on the main thread.
            GHandler.runOnMainThread(() -> result.success(path));
        } catch (IOException e) {
            e.printStackTrace();
            answerError(result, "IO", e.getMessage());
        }
    }

    private void answerError(final MethodChannel.Result result, final String code, final String msg) {
        GHandler.runOnMainThread(() -> result.error(code, msg, null));
    }
}
