// Stand-in for Flutter's DartExecutor: the Dart side's end of every method channel. The example and
// the tests do the Dart side's part through send().
package io.flutter.embedding.engine.dart;

import java.util.HashMap;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor {
    public final HashMap handlers = new HashMap();

    /** Hands a method call to the handler registered for the channel, as the engine does. */
    public void send(String channelName, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = (MethodChannel.MethodCallHandler) handlers.get(channelName);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        handler.onMethodCall(call, result);
    }
}
