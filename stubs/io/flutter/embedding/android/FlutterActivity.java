// Stand-in for Flutter's io.flutter.embedding.android.FlutterActivity (the Flutter engine and its
// renderer can't be had here): an Activity that builds a FlutterEngine and calls
// configureFlutterEngine(engine) from onCreate, as Flutter does. The Dart UI is absent; the
// console under src/test plays its part through the engine's DartExecutor.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureFlutterEngine(new FlutterEngine(this));
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }
}
