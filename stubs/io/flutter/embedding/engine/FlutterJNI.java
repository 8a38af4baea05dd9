// Stand-in for Flutter's engine JNI bridge: nothing native runs here.
package io.flutter.embedding.engine;

public class FlutterJNI {
}
