/*
 * Loads images by class-loader resource name, decodes them to bitmaps and wraps them in drawables
 * whose target density follows the screen. A lazily created singleton keeps the context of its
 * first caller. getDrawable and its scaled overload share a weak cache of bitmaps keyed by name,
 * and getNineDrawable has its own cache of nine-patch drawables, so an entry is decoded again once
 * the garbage collector clears it. The static helpers take any context and cache nothing.
 */
package com.obtalor.sdk.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class SDKDrawableUtil {

    private Context mContext = null;

    private SDKDrawableUtil(Context context) {
        this.mContext = context;
    }

    private static SDKDrawableUtil instance = null;

    public static SDKDrawableUtil getInstance(Context c) {
        // Not synchronized; the context of the first call stays for the singleton's lifetime, and
        // later contexts are ignored.
        if (instance == null) {
            instance = new SDKDrawableUtil(c);
        }
        return instance;
    }

    private final HashMap<String, WeakReference<Bitmap>> drawables = new HashMap<String, WeakReference<Bitmap>>();

    public Drawable getDrawable(String name) {
        BitmapDrawable draw = null;
        // Decodes when the name was never loaded or its bitmap has been collected; a failed decode
        // stores a reference to null, so the next call tries again.
        if (drawables.get(name) == null || drawables.get(name).get() == null) {
            Bitmap bitmap = getBitmap(mContext, name);
            drawables.put(name, new WeakReference<Bitmap>(bitmap));
        }
        WeakReference<Bitmap> references = drawables.get(name);
        Bitmap bitmap = references.get();
        // The bitmap from the load is out of scope here, so the reference is read again and is
        // null after a failed decode or a collection.
        if (bitmap == null) {
            return null;
        }
        draw = new BitmapDrawable(bitmap);
        draw.setTargetDensity(getTargetDensity(mContext));
        return draw;
    }

    public Drawable getDrawable(String name, float scale) {
        BitmapDrawable draw = null;
        if (drawables.get(name) == null || drawables.get(name).get() == null) {
            Bitmap bitmap = getBitmap(mContext, name);
            drawables.put(name, new WeakReference<Bitmap>(bitmap));
        }
        WeakReference<Bitmap> references = drawables.get(name);
        Bitmap source = references.get();
        if (source == null) {
            return null;
        }

        // The cached source keeps its size, and each call makes a new scaled copy; for example,
        // 100x40 at scale 1.5 gives 150x60, and the true flag turns on filtering.
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale); // 长和宽放大缩小的比例
        Bitmap bmp = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                source.getHeight(), matrix, true);

        draw = new BitmapDrawable(bmp);
        draw.setTargetDensity(getTargetDensity(mContext));
        return draw;
    }

    public Bitmap getBitmap(Bitmap source, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale); // 长和宽放大缩小的比例
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                source.getHeight(), matrix, true);
    }

    private final HashMap<String, WeakReference<Drawable>> draws = new HashMap<String, WeakReference<Drawable>>();

    @SuppressWarnings("deprecation")
    public Drawable getNineDrawable(String name) {
        NinePatchDrawable draw = null;
        if (draws.get(name) == null || draws.get(name).get() == null) {
            Bitmap bitmap = getBitmap(mContext, name);
            // Like getDrawable, an absent resource or one that fails to decode gives null.
            if (bitmap == null) {
                return null;
            }
            // The nine-patch chunk is read from the decoded bitmap and passed with an empty
            // padding Rect.
            byte[] np_chunk = bitmap.getNinePatchChunk();
            draw = new NinePatchDrawable(bitmap, np_chunk, new Rect(), null);
            draws.put(name, new WeakReference<Drawable>(draw));
        }
        return draws.get(name).get();
    }

    public void fit(BitmapDrawable draw) {
        draw.setTargetDensity(getTargetDensity(mContext));
    }

    private static int getTargetDensity(Context context) {
        int currentDensity = getCurrentDensity(context);
        // A default-density screen of 160 dpi maps to 120 (DENSITY_LOW), and any other density,
        // such as 480, passes through unchanged.
        if (currentDensity == DisplayMetrics.DENSITY_DEFAULT) {
            return DisplayMetrics.DENSITY_LOW;
        }
        return currentDensity;
    }

    private static int getCurrentDensity(Context context) {
        return context.getApplicationContext().getResources().getDisplayMetrics().densityDpi;
    }

    public final static Bitmap getBitmap(Context context, String name) {
        // try-with-resources closes the stream; a null stream is skipped, and
        // BitmapFactory.decodeStream returns null for it, so a missing resource gives null.
        try (InputStream is = getInputStream(context, name)) {
            return BitmapFactory.decodeStream(is);
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    public final static BitmapDrawable getBitmapDrawable(Context context, String name) {
        try {
            Bitmap bitmap = getBitmap(context, name);
            // Unlike getDrawable, nothing is cached, a null bitmap still yields a drawable, and
            // the target density is the display's densityDpi without the 160-to-120 mapping.
            BitmapDrawable draw = new BitmapDrawable(bitmap);
            draw.setTargetDensity(getDisplayMetrics(context));
            return draw;
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    public final static InputStream getInputStream(Context context, String name)
    {
        try
        {
            // name is a path resolved by the context's class loader, not a resource id; a resource
            // that is not found gives null.
            return context.getClassLoader().getResourceAsStream(name);
        }
        catch (Throwable exp)
        {
            exp.printStackTrace();

            return null;
        }
    }

    public static DisplayMetrics getDisplayMetrics(Context context)
    {
        DisplayMetrics metrics = new DisplayMetrics();

        WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

        manager.getDefaultDisplay().getMetrics(metrics);

        return metrics;
    }
}
