// Stand-in for Flutter's DartExecutor, the BinaryMessenger between Java and Dart. Channels register
// their handlers here by name; the Dart side (played by the console under src/test) calls a method
// channel with invokeMethod and listens on an event channel with listen.
package io.flutter.embedding.engine.dart;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new HashMap<>();
    private final Map<String, EventChannel.StreamHandler> streamHandlers = new HashMap<>();

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        methodHandlers.put(channel, handler);
    }

    @Override
    public void setStreamHandler(String channel, EventChannel.StreamHandler handler) {
        streamHandlers.put(channel, handler);
    }

    /** Dart calls method on channel; the reply comes to result. */
    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = methodHandlers.get(channel);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        try {
            // The handler runs at once on the caller's thread; Flutter delivers calls on the
            // platform thread.
            handler.onMethodCall(new MethodCall(method, arguments), result);
        } catch (RuntimeException e) {
            // As Flutter does, an exception from the handler becomes the call's error reply.
            result.error("error", e.getMessage(), null);
        }
    }

    /** Dart starts listening on an event channel. */
    public boolean listen(String channel, Object arguments, EventChannel.EventSink sink) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler == null) {
            return false;
        }
        handler.onListen(arguments, sink);
        return true;
    }
}
