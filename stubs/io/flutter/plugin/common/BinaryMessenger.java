// Stand-in for Flutter's BinaryMessenger: here it carries channel handlers by name, not bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    void setStreamHandler(String channel, EventChannel.StreamHandler handler);
}
