/*
 * Returns the distribution channel string that HumeSDK reads for the given context.
 */
package com.obtalor.community.utils;

import android.content.Context;

import com.bytedance.hume.readapk.HumeSDK;

public class HumeSDKUtils {
    public static String getChannel(Context context){
        return HumeSDK.getChannel(context);
    }
}
