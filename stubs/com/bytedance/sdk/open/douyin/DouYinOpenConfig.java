// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which can't be had.
package com.bytedance.sdk.open.douyin;

public class DouYinOpenConfig {
    /**
     * The client key is dropped here; the SDK's config keeps it.
     */
    public DouYinOpenConfig(String clientKey) {
    }
}
