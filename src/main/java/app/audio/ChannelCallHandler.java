/*
 * Answers Flutter method-channel calls with native Android work, and each instance serves one
 * channel picked by its kind. Kind 0 reads and writes typed values in the private "onezen"
 * SharedPreferences file. Kind 1 drives playback through the static players and settings held in
 * AudioController. Kind 2 forwards three billing methods to a BillingPlugin that is created lazily
 * and cached on the activity. Any other kind opens URLs and the store page, reports device
 * details, and shares text or a cache file through a chooser, answering with a boolean that says
 * whether the activity was started.
 */
package app.audio;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import app.billing.BillingPlugin;
import app.util.VolumeFadeCallback;

import com.alvora.onezen.MainActivity;

import io.flutter.plugin.common.MethodCall;

import text.NumberParser;
import text.StringUtils;
import text.TextEncoding;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import kotlin.collections.CollectionsKt;

import app.util2.StreamWriter;

import service.ServiceUtils;

import common.StreamCloser;

import tuples.KeyValuePair;

import collections.CollectionUtils;
import lists.DefaultSource;

/**
 * One handler class is shared by several channels, and the kind value decides which branch of
 * onMethodCall runs for every call.
 */
public final class ChannelCallHandler implements MethodChannel.MethodCallHandler {
    /**
     * 0 selects preferences, 1 audio, 2 billing, and any other value the general branch; it is
     * fixed at construction.
     */
    public final int kind;
    /**
     * Supplies the Context for preferences, intents, the cache directory and the package name, and
     * holds the cached billing plugin.
     */
    public final MainActivity activity;
    public ChannelCallHandler(MainActivity activity, int kind) { this.kind = kind; this.activity = activity; }
    
    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (kind) {
            case 0: {
                // Opened again on every call in private mode, so each method sees the values that
                // earlier apply() calls wrote.
                SharedPreferences preferences = activity.getSharedPreferences(
                        "onezen", Context.MODE_PRIVATE
                );
                String key = (String) call.argument("key");
                // The key is checked before the method name, so a call with no key or a blank key
                // gets missing_key even when the method is unknown.
                if (key == null || StringUtils.isBlank(key)) {
                    result.error("missing_key", "Missing preference key.", null);
                    return;
                }
                String method = call.method;
                switch (method) {
                    case "getString": {
                        Object value;
                        String stringValue = null;
                        // Reading through getAll() instead of getString() avoids the
                        // ClassCastException that getString throws for a non-String entry; such an
                        // entry is answered with null.
                        if (preferences.contains(key) && (value = preferences.getAll().get(key)) instanceof String) {
                            stringValue = (String) value;
                        }
                        result.success(stringValue);
                        break;
                    }
                    case "setString": {
                        SharedPreferences.Editor editor = preferences.edit();
                        String value = (String) call.argument("value");
                        // A null value is stored as an empty string, so a later getString returns
                        // "" and not null.
                        if (value == null) {
                            value = "";
                        }
                        editor.putString(key, value).apply();
                        result.success(null);
                        break;
                    }
                    case "getInt": {
                        Integer intValue = null;
                        if (preferences.contains(key)) {
                            Object value = preferences.getAll().get(key);
                            if (value instanceof Integer) {
                                intValue = (Integer) value;
                            } else if (value instanceof Long) {
                                // only longs that fit into an int are returned
                                long longValue = ((Number) value).longValue();
                                if (longValue >= Integer.MIN_VALUE && longValue <= Integer.MAX_VALUE) {
                                    intValue = (int) longValue;
                                }
                            } else if (value instanceof Float) {
                                // Floats are cut toward zero, so a stored 2.9f is returned as 2
                                // and -2.9f as -2.
                                intValue = (int) ((Number) value).floatValue();
                            } else if (value instanceof String) {
                                try {
                                    // Only whole decimal text parses, so "42" gives 42 while "4.2"
                                    // or "" throws and leaves null.
                                    intValue = Integer.parseInt((String) value);
                                } catch (NumberFormatException exception) {
                                    // not an integer: returned as null
                                }
                            }
                        }
                        result.success(intValue);
                        break;
                    }
                    case "setInt": {
                        SharedPreferences.Editor editor = preferences.edit();
                        Integer intValue = (Integer) call.argument("value");
                        // A missing or null value stores 0 and does not remove the key.
                        editor.putInt(key, intValue != null ? intValue.intValue() : 0).apply();
                        result.success(null);
                        break;
                    }
                    case "getDouble": {
                        Double amount = null;
                        if (preferences.contains(key)) {
                            Object value = preferences.getAll().get(key);
                            if (value instanceof Long) {
                                // Longs are taken as the raw bit pattern that setDouble writes,
                                // not as a numeric value, so a long written some other way comes
                                // back as whatever double those bits encode.
                                amount = Double.longBitsToDouble(((Number) value).longValue());
                            } else if (value instanceof Float) {
                                amount = (double) ((Number) value).floatValue();
                            } else if (value instanceof Integer) {
                                amount = (double) ((Number) value).intValue();
                            } else if (value instanceof String) {
                                try {
                                    String text = (String) value;
                                    // Only text that NumberParser.isDouble accepts is parsed, and
                                    // a NumberFormatException still leaves the answer null.
                                    if (NumberParser.isDouble(text)) {
                                        amount = Double.parseDouble(text);
                                    }
                                } catch (NumberFormatException exception) {
                                    // not a number: returned as null
                                }
                            }
                        }
                        result.success(amount);
                        break;
                    }
                    case "setDouble": {
                        Number number = (Number) call.argument("value");
                        double value = number != null ? number.doubleValue() : 0.0d;
                        // A double is kept as its 64 IEEE bits in a long entry, so 1.0 is stored
                        // as 4607182418800017408 and getDouble turns it back into 1.0 exactly. A
                        // null value stores the bits of 0.0.
                        preferences.edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
                        result.success(null);
                        break;
                    }
                    case "getBool": {
                        Boolean boolValue = null;
                        if (preferences.contains(key)) {
                            Object value = preferences.getAll().get(key);
                            if (value instanceof Boolean) {
                                boolValue = (Boolean) value;
                            } else if (value instanceof String) {
                                String text = (String) value;
                                // The match is exact and case-sensitive, so "TRUE" or "1" is
                                // answered with null.
                                if (text.equals("true")) {
                                    boolValue = Boolean.TRUE;
                                } else if (text.equals("false")) {
                                    boolValue = Boolean.FALSE;
                                }
                            }
                        }
                        result.success(boolValue);
                        break;
                    }
                    case "setBool": {
                        SharedPreferences.Editor editor = preferences.edit();
                        Boolean value = (Boolean) call.argument("value");
                        // A null value stores false and does not remove the key.
                        editor.putBoolean(key, value != null ? value.booleanValue() : false).apply();
                        result.success(null);
                        break;
                    }
                    case "remove": {
                        // Removing a key that is absent still succeeds.
                        preferences.edit().remove(key).apply();
                        result.success(null);
                        break;
                    }
                    default: {
                        result.notImplemented();
                        break;
                    }
                }
                break;
            }
            case 1: {
                // Any exception thrown by the audio calls below is turned into an audio_error
                // reply carrying the exception message, which may be null.
                try {
                    String method = call.method;
                    switch (method) {
                        case "playGuidance": {
                            String name = (String) call.argument("asset");
                            float volume = MainActivity.getVolume(call);
                            Boolean muted = (Boolean) call.argument("muted");
                            // playGuidance runs even for a null or blank name, but the
                            // notification permission is only requested when there is a real name
                            // to play.
                            AudioController.playGuidance(activity, name, volume, muted != null ? muted.booleanValue() : false);
                            if (name != null && !StringUtils.isBlank(name)) {
                                activity.requestNotificationPermission();
                            }
                            result.success(null);
                            break;
                        }
                        case "playBackground": {
                            List assets = (List) call.argument("assets");
                            if (assets == null) {
                                // A missing assets argument falls back to the shared default list,
                                // so the isEmpty check below never meets null.
                                assets = DefaultSource.INSTANCE;
                            }
                            float volume = MainActivity.getVolume(call);
                            Boolean muted = (Boolean) call.argument("muted");
                            AudioController.playPlaylist(activity, assets, volume, muted != null ? muted.booleanValue() : false);
                            // The permission prompt is skipped for an empty playlist.
                            if (!assets.isEmpty()) {
                                activity.requestNotificationPermission();
                            }
                            result.success(null);
                            break;
                        }
                        case "stopBackground": {
                            // Passes false here, while playPreview passes true when it clears the
                            // playlist.
                            AudioController.stopPlaylist(activity, false);
                            result.success(null);
                            break;
                        }
                        case "pause": {
                            AudioController.pauseAll();
                            result.success(null);
                            break;
                        }
                        case "resume": {
                            // When no player is held, resume only restarts the players found below
                            // and does not start the service.
                            if (AudioController.isPlaying()) {
                                // The foreground audio service is restarted only when a player is
                                // held (isPlaying counts paused players too).
                                ServiceUtils.startService(activity);
                                activity.requestNotificationPermission();
                            }
                            // The playlist, guidance and effect players are started again, but the
                            // preview player is not touched.
                            ArrayList playlistPlayers = AudioController.playlistPlayers;
                            int count = playlistPlayers.size();
                            for (int index = 0; index < count; index++) {
                                ((MediaPlayer) playlistPlayers.get(index)).start();
                            }
                            if (AudioController.guidancePlayer != null) {
                                AudioController.guidancePlayer.start();
                            }
                            if (AudioController.effectPlayer != null) {
                                AudioController.effectPlayer.start();
                            }
                            result.success(null);
                            break;
                        }
                        case "stopGuidance": {
                            MediaPlayer guidancePlayer = AudioController.guidancePlayer;
                            // With no guidance player the service is stopped at once; otherwise
                            // the player fades out over 350 ms and the callback gets the player
                            // and the activity.
                            if (guidancePlayer == null) {
                                ServiceUtils.stopService(activity);
                            } else {
                                AudioController.fadeOut(guidancePlayer, 350L, new PlaybackCallback(guidancePlayer, activity, 0));
                            }
                            result.success(null);
                            break;
                        }
                        case "playPreview": {
                            String asset = (String) call.argument("asset");
                            Boolean loopsArgument = (Boolean) call.argument("loops");
                            boolean loops = loopsArgument != null ? loopsArgument.booleanValue() : false;
                            float volume = MainActivity.getVolume(call);
                            Boolean mutedArgument = (Boolean) call.argument("muted");
                            boolean muted = mutedArgument != null ? mutedArgument.booleanValue() : false;
                            // A blank or missing asset answers success without changing the volume
                            // or stopping anything.
                            if (asset == null || StringUtils.isBlank(asset)) {
                                result.success(null);
                                return;
                            }
                            // The base volume is stored first, because the fade target below is
                            // read back from AudioController.
                            AudioController.setBaseVolume(volume, muted);
                            // The playlist is stopped and any earlier preview is released and
                            // cleared before a new player is made, so at most one preview player
                            // is held.
                            AudioController.stopPlaylist(activity, true);
                            MediaPlayer previousPreview = AudioController.previewPlayer;
                            if (previousPreview != null) {
                                AudioController.releasePlayer(previousPreview);
                                AudioController.previewPlayer = null;
                            }
                            MediaPlayer player = AudioController.createPlayer(activity, asset, loops);
                            // The completion listener is attached before start() so that a short
                            // clip that ends quickly still reports completion.
                            player.setOnCompletionListener(new ClipCompletionListener());
                            player.start();
                            // The volume is read back from AudioController after setBaseVolume has
                            // run, so the fade targets the stored values rather than the raw
                            // arguments. A muted preview fades to 0.
                            float targetVolume = AudioController.muted ? 0.0f : AudioController.baseVolume;
                            // A looping preview fades in over 850 ms and a one-shot clip over 160
                            // ms, both starting from volume 0.
                            long fadeMillis = loops ? 850L : 160L;
                            AudioController.fadeVolume(player, 0.0f, targetVolume, fadeMillis, null);
                            // The new player is stored only after it has started, which lets
                            // stopPreview find it and lets the next playPreview release it.
                            AudioController.previewPlayer = player;
                            result.success(null);
                            break;
                        }
                        case "stopPreview": {
                            MediaPlayer previewPlayer = AudioController.previewPlayer;
                            if (previewPlayer != null) {
                                // With no preview held, stopPreview is a no-op that still answers
                                // success.
                                AudioController.fadeOut(previewPlayer, 240L, new VolumeFadeCallback(1, previewPlayer));
                            }
                            result.success(null);
                            break;
                        }
                        case "playEnd": {
                            String asset = (String) call.argument("asset");
                            float volume = MainActivity.getVolume(call);
                            Boolean mutedArgument = (Boolean) call.argument("muted");
                            boolean muted = mutedArgument != null ? mutedArgument.booleanValue() : false;
                            // A blank or missing asset plays nothing and requests no permission,
                            // yet the call still succeeds.
                            if (asset != null && !StringUtils.isBlank(asset)) {
                                AudioController.playEffect(activity, asset, volume, muted);
                                activity.requestNotificationPermission();
                            }
                            result.success(null);
                            break;
                        }
                        case "stopAll": {
                            // All players are released before the service is stopped.
                            AudioController.releaseAll();
                            ServiceUtils.stopService(activity);
                            result.success(null);
                            break;
                        }
                        case "updateVolume": {
                            float volume = MainActivity.getVolume(call);
                            Boolean mutedArgument = (Boolean) call.argument("muted");
                            boolean muted = mutedArgument != null ? mutedArgument.booleanValue() : false;
                            // Applies the new volume and mute flag through AudioController, where
                            // playPreview also reads back the stored values.
                            AudioController.applyVolume(volume, muted);
                            result.success(null);
                            break;
                        }
                        default:
                            result.notImplemented();
                    }
                } catch (Exception exception) {
                    result.error("audio_error", exception.getMessage(), null);
                }
                break;
            }
            case 2: {
                // The supported names are checked before the plugin is built, so any other method
                // answers notImplemented without creating a BillingPlugin.
                String[] billingMethods = {"loadProducts", "purchase", "restore"};
                LinkedHashSet supportedMethods = new LinkedHashSet(CollectionUtils.capacityFor(3));
                for (String billingMethod : billingMethods) {
                    supportedMethods.add(billingMethod);
                }
                String method = call.method;
                if (!supportedMethods.contains(method)) {
                    result.notImplemented();
                    return;
                }
                try {
                    BillingPlugin plugin = activity.billingPlugin;
                    // The plugin is built once with the application context and then kept on the
                    // activity, so later calls on this channel reuse the same instance.
                    if (plugin == null) {
                        plugin = new BillingPlugin(Objects.requireNonNull(activity.getApplicationContext()));
                        activity.billingPlugin = plugin;
                    }
                    plugin.handleMethodCall(activity, call, result);
                } catch (Throwable throwable) {
                    // A failure is sent as a normal success payload built from the method name and
                    // the throwable, not through result.error, and Throwable is caught so that
                    // errors are covered too.
                    result.success(MainActivity.buildErrorResult(method, throwable));
                }
                return;
            }
            default: {
                String method = call.method;
                switch (method) {
                    case "openUrl": {
                        String url = (String) call.argument("url");
                        boolean opened = false;
                        if (url != null && !StringUtils.isBlank(url)) {
                            try {
                                // A blank URL or any failure to start the activity, such as no app
                                // handling the URI, answers false; FLAG_ACTIVITY_NEW_TASK is added
                                // to every intent sent from this branch.
                                Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                                viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(viewIntent);
                                opened = true;
                            } catch (Exception ignored) {
                            }
                        }
                        result.success(opened);
                        break;
                    }
                    case "rateApp": {
                        String packageName = activity.getPackageName();
                        // The store app is tried first; if that throws, the web page is tried, and
                        // the answer is false only when both attempts fail.
                        boolean opened = true;
                        try {
                            Intent storeIntent = new Intent("android.intent.action.VIEW",
                                    Uri.parse("market://details?id=" + packageName));
                            // Pinning the package keeps the market URI from opening in any other
                            // app.
                            storeIntent.setPackage("com.android.vending");
                            storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(storeIntent);
                        } catch (Exception ignored) {
                            // no store app: fall back to the store web page
                            opened = false;
                            String webUrl = "https://play.google.com/store/apps/details?id=" + packageName;
                            try {
                                Intent webIntent = new Intent("android.intent.action.VIEW", Uri.parse(webUrl));
                                webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(webIntent);
                                opened = true;
                            } catch (Exception ignored2) {
                            }
                        }
                        result.success(opened);
                        break;
                    }
                    case "systemInfo": {
                        String manufacturer = Build.MANUFACTURER;
                        if (manufacturer == null) {
                            manufacturer = "";
                        }
                        // title-case the first letter of the manufacturer name
                        if (manufacturer.length() > 0) {
                            // Only the first character changes. "samsung" becomes "Samsung", and a
                            // character whose upper case spans several letters keeps just the
                            // first one upper-case, so 'ß' becomes "Ss".
                            char first = manufacturer.charAt(0);
                            Locale locale = Locale.ROOT;
                            String titled = String.valueOf(first).toUpperCase(locale);
                            if (titled.length() > 1) {
                                // '\u0149' keeps its whole upper-case expansion
                                if (first != '\u0149') {
                                    titled = titled.charAt(0) + titled.substring(1).toLowerCase(locale);
                                }
                            } else {
                                titled = String.valueOf(Character.toTitleCase(first));
                            }
                            manufacturer = titled + manufacturer.substring(1);
                        }
                        String model = Build.MODEL;
                        ArrayList parts = new ArrayList<>();
                        // Blank parts are dropped before joining, so manufacturer "Samsung" with a
                        // blank model gives "Samsung", and when both are blank the name falls back
                        // to "Android Device".
                        for (String part : Arrays.asList(manufacturer, model != null ? model : "")) {
                            if (!StringUtils.isBlank(part)) {
                                parts.add(part);
                            }
                        }
                        // A limit of -1 means the join is never cut short, so the "..." marker is
                        // never used.
                        String deviceName = CollectionsKt.joinToString(parts, " ", "", "", -1, "...", null);
                        String displayName = StringUtils.isBlank(deviceName) ? "Android Device" : deviceName;
                        // appVersion and buildNumber are fixed literals, not read from the
                        // package. The device entry adds Build.DEVICE in parentheses, and the os
                        // entry adds the release and SDK level.
                        result.success(CollectionUtils.mapOf(
                                new KeyValuePair("appVersion", "1.0"),
                                new KeyValuePair("buildNumber", "2001"),
                                new KeyValuePair("device", displayName + " (" + Build.DEVICE + ")"),
                                new KeyValuePair("os", "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")")
                        ));
                        break;
                    }
                    case "shareText": {
                        String title = (String) call.argument("title");
                        String text = (String) call.argument("text");
                        boolean shared = false;
                        // Blank or missing text answers false without showing a chooser.
                        if (text != null && !StringUtils.isBlank(text)) {
                            try {
                                String subject = title != null ? title : "";
                                Intent sendIntent = new Intent("android.intent.action.SEND");
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra("android.intent.extra.TITLE", subject);
                                sendIntent.putExtra("android.intent.extra.SUBJECT", subject);
                                sendIntent.putExtra("android.intent.extra.TEXT", text);
                                // A blank subject gives the chooser a null title, so the system
                                // default title is shown.
                                Intent intent = Intent.createChooser(
                                        sendIntent,
                                        StringUtils.isBlank(subject) ? null : subject
                                );
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);
                                shared = true;
                            } catch (Exception ignored) {
                            }
                        }
                        result.success(shared);
                        break;
                    }
                    case "shareFile": {
                        String title = (String) call.argument("title");
                        if (title == null) {
                            title = "";
                        }
                        String fileName = (String) call.argument("fileName");
                        String mimeType = (String) call.argument("mimeType");
                        if (mimeType == null) {
                            mimeType = "";
                        }
                        String content = (String) call.argument("content");
                        boolean shared = false;
                        // fileName, mimeType and content must all be non-blank, while the title
                        // may be empty; otherwise false is returned and nothing is written.
                        if (fileName != null && !StringUtils.isBlank(fileName) && !StringUtils.isBlank(mimeType)
                                && content != null && !StringUtils.isBlank(content)) {
                            try {
                                File shareDir = new File(activity.getCacheDir(), "share");
                                shareDir.mkdirs();
                                // only the last path segment is used, so the file stays inside the share folder
                                String name = new File(fileName).getName();
                                // A name whose last segment is empty, such as "/", falls back to
                                // the default file name. An existing file with the same name in
                                // the share folder is overwritten.
                                String targetName = StringUtils.isBlank(name) ? "onezen-practice-records.json" : name;
                                File file = new File(shareDir, targetName);
                                Charset charset = TextEncoding.DEFAULT_CHARSET;
                                // If the write throws, the stream is closed with that error
                                // attached as suppressed and the error is thrown again, which the
                                // outer catch turns into false; on success the stream is closed
                                // before the URI is made.
                                FileOutputStream stream = new FileOutputStream(file);
                                try {
                                    StreamWriter.writeString(stream, content, charset);
                                } catch (Throwable throwable) {
                                    StreamCloser.closeSuppressed(stream, throwable);
                                    throw throwable;
                                }
                                stream.close();
                                // FileProvider gives the file a content URI under the package name
                                // plus ".fileprovider" authority, and getUriForFile throws if no
                                // matching provider path covers the share folder, which answers
                                // false.
                                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                                Intent sendIntent = new Intent("android.intent.action.SEND");
                                sendIntent.setType(mimeType);
                                sendIntent.putExtra("android.intent.extra.TITLE", title);
                                sendIntent.putExtra("android.intent.extra.SUBJECT", title);
                                sendIntent.putExtra("android.intent.extra.STREAM", uri);
                                // The ClipData and the read flag, set on both the send intent and
                                // the chooser, let the chosen app read the content URI.
                                sendIntent.setClipData(ClipData.newUri(activity.getContentResolver(), title, uri));
                                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Intent chooser = Intent.createChooser(sendIntent, StringUtils.isBlank(title) ? null : title);
                                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                activity.startActivity(chooser);
                                shared = true;
                            } catch (Exception ignored) {
                            }
                        }
                        // True only means the chooser was started, not that the user shared
                        // anything.
                        result.success(shared);
                        break;
                    }
                    default: {
                        result.notImplemented();
                        break;
                    }
                }
                break;
            }
        }
    }
}
