// Stand-in for Flutter's io.flutter.app.FlutterApplication (the Flutter engine can't be had here):
// a plain Application, as the app's HijoyApp extends it.
package io.flutter.app;

import android.app.Application;

/**
 * Adds no onCreate, unlike Flutter's FlutterApplication, which starts the Flutter loader there.
 */
public class FlutterApplication extends Application {
}
