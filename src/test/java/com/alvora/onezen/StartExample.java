/*
 * A runnable example with no assertions: it builds MainActivity, then sends calls on the
 * preferences, audio, billing and system channels as the Dart side would and prints each answer.
 * Each send idles the main looper before the next one is made.
 */
package com.alvora.onezen;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodCall;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts MainActivity and, doing the Dart side's part, sends one call on each channel and prints
 * each reply. Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        // setup() registers the channel handlers before the first send.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartExecutor dart = activity.flutterEngine.getDartExecutor();
        Map preference = new LinkedHashMap();
        preference.put("key", "theme");
        preference.put("value", "dark");
        send(dart, "com.example.onezen/preferences", "setString", preference);
        // The read-back reuses the same map, which still carries the value entry.
        send(dart, "com.example.onezen/preferences", "getString", preference);
        Map volume = new LinkedHashMap();
        volume.put("volume", 0.5d);
        send(dart, "com.example.onezen/audio", "updateVolume", volume);
        Map products = new LinkedHashMap();
        products.put("productIds", Arrays.asList("supporter"));
        // Billing answers arrive asynchronously, so this line prints only if the answer reaches
        // the main looper by the idle after the send.
        send(dart, "com.example.onezen/billing", "loadProducts", products);
        // systemInfo is sent with no arguments at all.
        send(dart, "com.example.onezen/system", "systemInfo", null);
    }

    /**
     * The anonymous Result prints whichever of its three outcomes the handler picks, prefixed by
     * channel and method.
     */
    static void send(DartExecutor dart, final String channelName, final String method, Object arguments) {
        dart.send(channelName, new MethodCall(method, arguments), new MethodChannel.Result() {
            public void success(Object result) {
                System.out.println(channelName + " " + method + " -> " + result);
            }

            public void error(String code, String message, Object details) {
                System.out.println(channelName + " " + method + " -> error " + code + ": " + message);
            }

            public void notImplemented() {
                System.out.println(channelName + " " + method + " -> not implemented");
            }
        });
        // Runs the tasks queued on the main looper, so answers posted there print before the next
        // send.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
