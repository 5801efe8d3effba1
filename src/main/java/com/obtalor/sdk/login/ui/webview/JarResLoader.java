/*
 * Loads bitmaps from classpath resources, so images can ship inside the library jar. When the
 * default language is not Chinese, getBitmap first tries a localized variant and then the given
 * path, and any failure ends as null rather than an exception.
 */
package com.obtalor.sdk.login.ui.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.util.Locale;

public class JarResLoader {
    
    public static final Bitmap getBitmap(Context context, String path) {
    	try {
    		Locale locale = Locale.getDefault();
    		String lan = locale.getLanguage().toLowerCase();
    		if(!lan.equals("zh")) {//非中文版本
    			//插入_en
    			int pre = Math.max(path.lastIndexOf("/"), 0);
    			// The first dot after the last "/"; a path without "." throws and yields null.
    			int endPath = path.indexOf(".", pre);
    			// For img/btn.png, pre is 3 and endPath is 7, which gives img/btn_en.png; a path
    			// with no slash starts the dot search at 0.
    			String newPath = path.substring(0,pre) + path.substring(pre, endPath)+"_en"+path.substring(endPath);
    			Bitmap bitmap = _getBitmap(newPath);
    			if(bitmap != null)
    				return bitmap;
    		}
    		return _getBitmap(path);
    	} catch(Exception e) {
    		return null;
    	}
    }
    
    /**
     * Catching Error as well turns a decode failure, such as running out of memory, into null.
     */
    private static final Bitmap _getBitmap(String path) {
    	try {
            InputStream is = getInputStream(path);
            if (is == null) return null;
            Bitmap bmp = BitmapFactory.decodeStream(is);

            if (is != null) is.close();
            return bmp;
    	} catch(Exception e) {
    		return null;
    	} catch(Error e) {
    		return null;
    	}
    }
    
    /**
     * The class loader returns null when no resource exists at path; paths are relative to the
     * classpath root, with no leading slash.
     */
    public static final InputStream getInputStream(String path){
        try {
        	return JarResLoader.class.getClassLoader().getResourceAsStream(path);
        } catch(Exception e) {
        	return null;
        }
    }
    
}
