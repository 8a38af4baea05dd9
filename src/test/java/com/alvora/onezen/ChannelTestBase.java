/*
 * Base for the channel tests: before each test it builds a fresh MainActivity through Robolectric,
 * then sends method calls on the named channels through the activity's engine as Dart would. Each
 * Reply records the one answer a call gets. After each test the statics of AudioController, the
 * playback service and the billing client go back to the values every test assumes.
 */
package com.alvora.onezen;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.audio.AudioController;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodCall;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import store.BillingClient;

/** Starts MainActivity and plays the Dart side: calls go through the handlers it registered. */
@RunWith(RobolectricTestRunner.class)
public abstract class ChannelTestBase {
    /**
     * These names must match the channels MainActivity registers, or calls find no handler.
     */
    static final String PREFERENCES = "com.example.onezen/preferences";
    static final String AUDIO = "com.example.onezen/audio";
    static final String BILLING = "com.example.onezen/billing";
    static final String SYSTEM = "com.example.onezen/system";

    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void startActivity() {
        // setup() takes the activity through creation to resumed and visible, so its handlers are
        // registered before the first call.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void resetStaticState() {
        // Robolectric keeps static fields between tests of one class loader.
        AudioController.releaseAll();
        AudioController.audioManager = null;
        // The defaults every test assumes: full volume, not muted, no running service, no
        // catalogue or purchases, and nextFlow 0.
        AudioController.baseVolume = 1.0f;
        AudioController.muted = false;
        AudioPlaybackService.currentService = null;
        BillingClient.catalogue.clear();
        BillingClient.owned.clear();
        BillingClient.nextFlow = 0;
    }

    /**
     * Reads the arguments in pairs as key then value and keeps their order; an odd count throws
     * ArrayIndexOutOfBoundsException when it reaches the last key.
     */
    static Map args(Object... keysAndValues) {
        LinkedHashMap map = new LinkedHashMap();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * Synchronous handlers have already filled the Reply when this returns; asynchronous ones need
     * await.
     */
    Reply call(String channelName, String method, Map arguments) {
        Reply reply = new Reply();
        activity.flutterEngine.getDartExecutor().send(channelName, new MethodCall(method, arguments), reply);
        return reply;
    }

    /** Runs the main looper until the reply has come, as a billing reply comes later. */
    static Reply await(Reply reply) throws InterruptedException {
        // Up to 500 rounds of idling with 10 ms sleeps, about five seconds, then it returns even
        // if no answer came, so callers check done or the values.
        for (int i = 0; i < 500 && !reply.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!reply.done) {
                // The sleep gives work on other threads time to post its answer to the main
                // looper.
                Thread.sleep(10);
            }
        }
        return reply;
    }

    /**
     * done is set by each of the three outcomes, so it alone tells whether any answer arrived.
     */
    static final class Reply implements MethodChannel.Result {
        boolean done;
        Object value;
        String errorCode;
        String errorMessage;
        boolean notImplemented;

        @Override
        public void success(Object result) {
            done = true;
            value = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            done = true;
            errorCode = code;
            errorMessage = message;
        }

        @Override
        public void notImplemented() {
            done = true;
            notImplemented = true;
        }

        Map map() {
            // Null for errors and notImplemented, which store no value.
            return (Map) value;
        }
    }
}
