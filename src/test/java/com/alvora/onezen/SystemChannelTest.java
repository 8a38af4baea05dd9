/*
 * Drives the system channel's handlers through the base class's call() and checks what each one
 * left in Robolectric: the activity intents it started, the files it wrote under the cache dir and
 * the reply it gave. Tests that need an intent to resolve register it through resolvable(), and
 * device-name tests set Build fields through ShadowBuild first.
 */
package com.alvora.onezen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;

public class SystemChannelTest extends ChannelTestBase {
    /**
     * Robolectric removes the intent it returns, so a null here means nothing started since the
     * previous call, not since the test began.
     */
    Intent nextStarted() {
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    /**
     * Makes the shadow package manager resolve exactly this intent to a placeholder activity, so
     * it can start while activity checking is on.
     */
    void resolvable(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "viewer";
        info.activityInfo.name = "Viewer";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void openUrlStartsAViewIntent() {
        assertEquals(Boolean.TRUE, call(SYSTEM, "openUrl", args("url", "https://example.org/a")).value);
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://example.org/a"), intent.getData());

        // A blank url and a missing one both answer false; the first intent was already taken
        // above, so the null covers just these two calls.
        assertEquals(Boolean.FALSE, call(SYSTEM, "openUrl", args("url", " ")).value);
        assertEquals(Boolean.FALSE, call(SYSTEM, "openUrl", args()).value);
        assertNull(nextStarted());
    }

    @Test
    public void rateAppOpensTheStoreOrFallsBackToTheWebPage() {
        ShadowApplication application = shadowOf(activity.getApplication());
        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves, so only intents registered through resolvable() can be started.
        application.checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.alvora.onezen"));
        resolvable(web);

        // Only the web page resolves so far, so rateApp falls back to it, with no package set.
        assertEquals(Boolean.TRUE, call(SYSTEM, "rateApp", null).value);
        Intent started = nextStarted();
        assertEquals(web.getData(), started.getData());
        assertNull(started.getPackage());

        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.alvora.onezen"));
        store.setPackage("com.android.vending");
        resolvable(store);
        // Once the market intent aimed at the Play Store package also resolves, it wins over the
        // web page.
        assertEquals(Boolean.TRUE, call(SYSTEM, "rateApp", null).value);
        started = nextStarted();
        assertEquals(store.getData(), started.getData());
        assertEquals("com.android.vending", started.getPackage());
    }

    @Test
    public void rateAppAnswersFalseWhenNothingOpens() {
        shadowOf(activity.getApplication()).checkActivities(true);
        // Nothing is registered, so both the store and the web intent fail and the reply is false.
        assertEquals(Boolean.FALSE, call(SYSTEM, "rateApp", null).value);
    }

    @Test
    public void systemInfoNamesTheDevice() {
        // Expects the manufacturer with its first letter capitalized, the model, then Build.DEVICE
        // in parentheses: samsung and SM-A1 give Samsung SM-A1 (device).
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setModel("SM-A1");
        Map info = call(SYSTEM, "systemInfo", null).map();
        assertEquals("1.0", info.get("appVersion"));
        assertEquals("2001", info.get("buildNumber"));
        assertEquals("Samsung SM-A1 (" + Build.DEVICE + ")", info.get("device"));
        assertEquals("Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")", info.get("os"));

        // A blank manufacturer and an empty model leave no name, so the generic Android Device is
        // used.
        ShadowBuild.setManufacturer(" ");
        ShadowBuild.setModel("");
        assertEquals("Android Device (" + Build.DEVICE + ")", call(SYSTEM, "systemInfo", null).map().get("device"));
    }

    @Test
    public void shareTextStartsAChooser() {
        // The send intent travels inside the chooser as EXTRA_INTENT, and the title also becomes
        // its subject.
        assertEquals(Boolean.TRUE, call(SYSTEM, "shareText", args("title", "Records", "text", "{}")).value);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("{}", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Records", send.getStringExtra(Intent.EXTRA_SUBJECT));

        assertEquals(Boolean.FALSE, call(SYSTEM, "shareText", args("title", "Records", "text", "  ")).value);
        assertNull(nextStarted());
    }

    @Test
    public void shareFileWritesTheContentAndSharesItsUri() throws Exception {
        // Only the last path segment of the file name is kept, and the non-ASCII content checks
        // the file is written as UTF-8.
        Reply reply = call(SYSTEM, "shareFile",
                args("title", "Records", "fileName", "../backup/records.json", "mimeType", "application/json", "content", "{\"días\":1}"));
        assertEquals(Boolean.TRUE, reply.value);
        File file = new File(activity.getCacheDir(), "share/records.json");
        assertEquals("{\"días\":1}", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        Intent chooser = nextStarted();
        // The chooser itself must carry the read grant so the chosen app can open the content URI.
        assertTrue((chooser.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/json", send.getType());
        // The URI uses the app's fileprovider authority with the file under share, where it was
        // written.
        assertEquals(Uri.parse("content://com.alvora.onezen.fileprovider/share/records.json"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareFileWithABlankPartWritesNothing() {
        // A blank mime type, empty content and a missing file name each answer false before
        // anything is written or started.
        assertEquals(Boolean.FALSE, call(SYSTEM, "shareFile", args("fileName", "a.json", "mimeType", " ", "content", "{}")).value);
        assertEquals(Boolean.FALSE, call(SYSTEM, "shareFile", args("fileName", "b.json", "mimeType", "text/plain", "content", "")).value);
        assertEquals(Boolean.FALSE, call(SYSTEM, "shareFile", args("mimeType", "text/plain", "content", "{}")).value);
        assertFalse(new File(activity.getCacheDir(), "share/a.json").exists());
        assertFalse(new File(activity.getCacheDir(), "share/b.json").exists());
        assertNull(nextStarted());
    }
}
