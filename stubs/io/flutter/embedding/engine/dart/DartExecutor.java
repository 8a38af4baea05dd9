// Stand-in for Flutter's DartExecutor: the Dart side's end of every method channel. The example and
// the tests do the Dart side's part through send().
package io.flutter.embedding.engine.dart;

import java.util.HashMap;

import callbacks.MapCallback;
import channel.DetailsBuilder;
import handlers.MethodCallHandler;

public class DartExecutor {
    public final HashMap handlers = new HashMap();

    /** Hands a method call to the handler registered for the channel, as the engine does. */
    public void send(String channelName, DetailsBuilder call, MapCallback result) {
        MethodCallHandler handler = (MethodCallHandler) handlers.get(channelName);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        handler.onMethodCall(call, result);
    }
}
