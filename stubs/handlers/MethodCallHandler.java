// Stand-in for Flutter's MethodChannel.MethodCallHandler.
package handlers;

import callbacks.MapCallback;
import channel.DetailsBuilder;

public interface MethodCallHandler {
    void onMethodCall(DetailsBuilder call, MapCallback result);
}
