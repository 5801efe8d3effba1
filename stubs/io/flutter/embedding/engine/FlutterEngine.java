// Stand-in for Flutter's io.flutter.embedding.engine.FlutterEngine (no Dart VM here): it only
// holds the DartExecutor that the channels register on. The last engine built is kept so that
// the stand-in for Dart (the console under src/test) can reach its channels.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private static FlutterEngine last;
    private final DartExecutor dartExecutor = new DartExecutor();

    /**
     * The context is ignored; Flutter's engine starts Dart with it.
     */
    public FlutterEngine(Context context) {
        last = this;
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public static FlutterEngine getLast() {
        return last;
    }
}
