/*
 * Opens a Flutter event channel so native code can push events to Dart, and the NUM_* constants
 * label the kinds of event sent. registerWith returns the handler so callers can keep it.
 * eventSink holds the sink that Dart supplies once it starts listening.
 */
package com.obtalor.community.utils;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;

public class MyFlutterEventPlugin implements EventChannel.StreamHandler {

    /**
     * 相关监听
     */
    public static final int NUM_FLOAT = 1;//悬浮按钮的监听
    public static final int NUM_INSTALL = 2;//安装监听
    public static final int NUM_LOGIN = 3;//首页登录
    public static final int NUM_PAY = 4;//支付
    public static final int NUM_GAME_LOGIN = 5;//游戏登录
    public static final int NUM_VIDEO = 6;//视频
    public static final int NUM_CLIPBOARD = 7;//剪切板
    public static final int NUM_UNINSTALL = 8;//卸载
    public static final int NUM_DEPOSIT_MONEY = 9;//提现
    public static final int NUM_JUMP_GAME_DETAIL = 10;//跳详情

    /**
     * Null until Dart subscribes, so callers must check it before sending. onCancel does nothing,
     * so the old sink stays set after cancellation.
     */
    public EventChannel.EventSink eventSink;

    @Override
    public void onListen(Object o, EventChannel.EventSink eventSink) {
        this.eventSink = eventSink;
    }

    @Override
    public void onCancel(Object o) {

    }

    public static MyFlutterEventPlugin registerWith(FlutterEngine flutterEngine) {
        // The name must match the channel the Dart side listens on: com.obtalor.community.event.
        final EventChannel channel =
                new EventChannel(
                        flutterEngine.getDartExecutor(), "com.obtalor.community" + ".event");
        MyFlutterEventPlugin eventPlugin = new MyFlutterEventPlugin();
        channel.setStreamHandler(eventPlugin);
        return eventPlugin;
    }
}
