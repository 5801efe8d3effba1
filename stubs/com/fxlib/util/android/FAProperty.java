// Stand-in for fxlib's FAProperty (an outside library that can't be had): reads a Properties file
// from the app's assets.
package com.fxlib.util.android;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FAProperty {
    /** The properties in the asset named name; throws when there is no such asset. */
    public static Properties getProperty(Context context, String name) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(name)) {
            properties.load(in);
        }
        return properties;
    }
}
