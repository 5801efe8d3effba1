// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which can't be had.
package com.bytedance.sdk.open.douyin;

import android.app.Activity;

import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public final class DouYinOpenApiFactory {
    private static DouYinOpenConfig config;

    private DouYinOpenApiFactory() {
    }

    public static boolean init(DouYinOpenConfig openConfig) {
        config = openConfig;
        return openConfig != null;
    }

    /** Null until init has run, as the SDK gives. */
    public static DouYinOpenApi create(Activity activity) {
        return config == null ? null : new DouYinOpenApi();
    }
}
