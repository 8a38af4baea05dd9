// Stand-in for Flutter's FlutterLoader: knows where a Flutter build keeps its assets in the APK.
package loader;

import java.util.concurrent.ExecutorService;

import io.flutter.embedding.engine.FlutterJNI;

public class EngineLoader {
    public boolean initialized;
    public boolean started;
    public FlutterJNI flutterJNI;
    public ExecutorService executorService;
    public final AssetDir audioDir = new AssetDir();

    public static class AssetDir {
        // The asset folder of a Flutter build, under the APK's assets.
        public Object directory = "flutter_assets";
    }
}
