// Stand-in for the Flutter engine (a host program, not served here): the application base class.
package io.flutter.app;

import android.app.Application;

public class FlutterApplication extends Application {
}
