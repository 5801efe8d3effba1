/*
 * Routes every call on the Flutter method channel com.obtalor.community.method to a new Bridge,
 * built from the current MainActivity instance, the call and its result.
 */
package com.obtalor.community.utils;

import com.obtalor.community.MainActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class MyFlutterPlugin implements MethodChannel.MethodCallHandler {

    public MyFlutterPlugin() {

    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        // Builds one Bridge per call. This handler sends no reply itself, so Bridge must answer
        // result.
        new Bridge(MainActivity.instance, methodCall, result);
    }


    //注册
    public static void registerWith(FlutterEngine flutterEngine) {
        final MethodChannel channel =
                new MethodChannel(
                        flutterEngine.getDartExecutor(), "com.obtalor.community" + ".method");
        channel.setMethodCallHandler(new MyFlutterPlugin());
    }
}
