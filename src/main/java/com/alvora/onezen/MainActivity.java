/*
 * Hosts the Flutter UI and wires four method channels (preferences, audio, billing, system) to
 * ChannelCallHandler instances told apart by a selector from 0 to 3. Two static helpers serve the
 * Dart side: one reads a call's volume argument as a float, the other turns a failure into a
 * fallback result map. On API 33+ it asks for POST_NOTIFICATIONS at most once per activity
 * instance. If that is granted while audio plays, it calls ServiceUtils.startService. On destroy
 * it drops the billing plugin's pending purchase and ends its billing connection if one is active.
 */
package com.alvora.onezen;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import io.flutter.plugin.common.MethodCall;

import java.util.Map;

import service.ServiceUtils;
import store.BillingClient;

import common.StreamCloser;

import tuples.KeyValuePair;

import collections.CollectionUtils;
import lists.DefaultSource;

import app.billing.BillingPlugin;

import app.audio.AudioController;
import app.audio.ChannelCallHandler;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import io.flutter.embedding.android.FlutterActivity;

public final class MainActivity extends FlutterActivity {
    public static final int DEFAULT_STATE = 0;

    /**
     * May be null; onDestroy checks it, then clears it.
     */
    public BillingPlugin billingPlugin;
    /**
     * Tracked per instance only, so a recreated activity may ask again.
     */
    public boolean permissionRequested;
    public final String preferencesChannel = "com.example.onezen/preferences";
    public final String audioChannel = "com.example.onezen/audio";
    public final String billingChannel = "com.example.onezen/billing";
    public final String systemChannel = "com.example.onezen/system";
    public final int POST_NOTIFICATIONS_REQUEST_CODE = 1002;

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // Each channel gets its own handler on this activity with a distinct selector, which must
        // stay paired with the channel name beside it.
        new MethodChannel(flutterEngine.getDartExecutor(), preferencesChannel).setMethodCallHandler(new ChannelCallHandler(this, 0));
        new MethodChannel(flutterEngine.getDartExecutor(), audioChannel).setMethodCallHandler(new ChannelCallHandler(this, 1));
        new MethodChannel(flutterEngine.getDartExecutor(), billingChannel).setMethodCallHandler(new ChannelCallHandler(this, 2));
        new MethodChannel(flutterEngine.getDartExecutor(), systemChannel).setMethodCallHandler(new ChannelCallHandler(this, 3));
    }

    public static float getVolume(MethodCall call) {
        // 音量の指定が無ければ 1.0 を使う。
        Number number = (Number) call.argument("volume");
        // A missing volume becomes 1.0 before clamping. Any Number is accepted, e.g. an Integer 2
        // arrives as 2.0F before StreamCloser.clamp.
        return StreamCloser.clamp(number != null ? number.floatValue() : 1.0F);
    }

    /**
     * A null exception message becomes "", so debugMessage is never null, and responseCode is
     * always null here.
     */
    public static Map buildErrorResult(String method, Throwable error) {
        String message = error.getMessage();
        if (message == null) {
            message = "";
        }
        boolean isLoadProducts = method.equals("loadProducts");
        DefaultSource empty = DefaultSource.INSTANCE;
        // The shape depends on the method name. For example, "loadProducts" with a message-less
        // error yields available=false, products=empty, responseCode=null, debugMessage="". Any
        // other name gets status "unavailable", isSupporter=false and empty productIds instead.
        if (isLoadProducts) {
            KeyValuePair[] pairs = new KeyValuePair[4];
            Boolean unavailable = Boolean.FALSE;
            pairs[0] = new KeyValuePair("available", unavailable);
            pairs[1] = new KeyValuePair("products", empty);
            pairs[2] = new KeyValuePair("responseCode", null);
            pairs[3] = new KeyValuePair("debugMessage", message);
            return CollectionUtils.mapOf(pairs);
        }
        KeyValuePair[] pairs = new KeyValuePair[5];
        pairs[0] = new KeyValuePair("status", "unavailable");
        Boolean notSupporter = Boolean.FALSE;
        pairs[1] = new KeyValuePair("isSupporter", notSupporter);
        pairs[2] = new KeyValuePair("productIds", empty);
        pairs[3] = new KeyValuePair("responseCode", null);
        pairs[4] = new KeyValuePair("debugMessage", message);
        return CollectionUtils.mapOf(pairs);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 通知権限が許可され、再生中であればサービス側の処理を呼び直す。
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted, so its length is checked
        // before index 0. Only one permission is ever requested.
        if (requestCode == POST_NOTIFICATIONS_REQUEST_CODE
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && AudioController.isPlaying()) {
            // Called only when audio is already playing, now that its notification can be shown.
            ServiceUtils.startService(this);
        }
    }

    public final void requestNotificationPermission() {
        // Android 13以降の通知権限を未許可時だけ要求する。
        // 同じ画面インスタンスでは権限ダイアログを一度だけ出す。
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
                || permissionRequested) {
            return;
        }
        // Setting the flag before the request makes a second call return early while the dialog is
        // still up.
        permissionRequested = true;
        requestPermissions(
                new String[] {Manifest.permission.POST_NOTIFICATIONS},
                POST_NOTIFICATIONS_REQUEST_CODE
        );
    }

    @Override
    public final void onDestroy() {
        BillingPlugin plugin = billingPlugin;
        if (plugin != null) {
            // Drop the pending purchase so a later update is not matched to a destroyed
            // activity.
            plugin.pendingProductId = null;
            plugin.pendingResult = null;
            BillingClient client = (BillingClient) plugin.billingClient;
            // The connection is ended only if it is connected or ready.
            if (client.connected || client.isReady()) {
                client.endConnection();
            }
        }
        // Dropping the reference keeps the destroyed activity from holding the plugin.
        billingPlugin = null;
        super.onDestroy();
    }
}
