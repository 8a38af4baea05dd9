// Stand-in for Flutter's FlutterActivity: makes the engine and lets the app register its channels.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    public FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine();
        configureFlutterEngine(flutterEngine);
    }

    /**
     * Empty here; Flutter's FlutterActivity registers the generated plugins in this method.
     */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }
}
