/*
 * Drives the preferences channel: typed setters and getters backed by the private
 * SharedPreferences file onezen. The tests also cover removal, missing or blank keys, and how
 * getters convert values stored as another type. Tests seed or inspect the file directly to see
 * how values are stored.
 */
package com.alvora.onezen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;

public class PreferencesChannelTest extends ChannelTestBase {
    /**
     * Opens the same file the channel uses, so tests can seed it or check how values were stored.
     */
    SharedPreferences preferences() {
        return activity.getSharedPreferences("onezen", Context.MODE_PRIVATE);
    }

    @Test
    public void setStringThenGetStringReturnsTheValue() {
        assertTrue(call(PREFERENCES, "setString", args("key", "name", "value", "Mika")).done);
        assertEquals("Mika", call(PREFERENCES, "getString", args("key", "name")).value);
    }

    @Test
    public void typedValuesRoundTripAndRemove() {
        call(PREFERENCES, "setInt", args("key", "count", "value", 7));
        assertEquals(7, call(PREFERENCES, "getInt", args("key", "count")).value);

        call(PREFERENCES, "setDouble", args("key", "volume", "value", 0.35d));
        // SharedPreferences has no double type, so the double is stored as a long holding its raw
        // bits, and 0.35 reads back exactly.
        assertEquals(Double.doubleToRawLongBits(0.35d), preferences().getLong("volume", 0L));
        assertEquals(0.35d, call(PREFERENCES, "getDouble", args("key", "volume")).value);

        call(PREFERENCES, "setBool", args("key", "muted", "value", true));
        assertEquals(Boolean.TRUE, call(PREFERENCES, "getBool", args("key", "muted")).value);

        call(PREFERENCES, "remove", args("key", "count"));
        assertFalse(preferences().contains("count"));
        // A removed key reads as null, not as a default.
        assertNull(call(PREFERENCES, "getInt", args("key", "count")).value);
    }

    @Test
    public void missingKeyAndUnknownMethod() {
        Reply missing = call(PREFERENCES, "getString", args());
        assertEquals("missing_key", missing.errorCode);
        // A blank key counts as missing, just like an absent one.
        assertEquals("missing_key", call(PREFERENCES, "remove", args("key", "  ")).errorCode);
        // getLong is not one of the channel's methods.
        assertTrue(call(PREFERENCES, "getLong", args("key", "count")).notImplemented);
    }

    @Test
    public void gettersConvertValuesOfOtherTypes() {
        // Seeds values of other types so the getters must convert them.
        preferences().edit()
                .putString("text", "42").putLong("big", 3000000000L).putFloat("real", -2.9f)
                .putString("word", "true").putString("title", "True").putString("nan", "abc").commit();
        assertEquals(42, call(PREFERENCES, "getInt", args("key", "text")).value);
        // 3000000000 is above Integer.MAX_VALUE (2147483647), so getInt answers null rather than a
        // wrapped value.
        assertNull(call(PREFERENCES, "getInt", args("key", "big")).value);
        // A float is cut toward zero: -2.9 gives -2.
        assertEquals(-2, call(PREFERENCES, "getInt", args("key", "real")).value);
        // getDouble parses numeric strings too; a string that is not a number gives null.
        assertEquals(42.0d, call(PREFERENCES, "getDouble", args("key", "text")).value);
        assertNull(call(PREFERENCES, "getDouble", args("key", "nan")).value);
        assertEquals(Boolean.TRUE, call(PREFERENCES, "getBool", args("key", "word")).value);
        // "true" converts but "True" does not, so the match is case-sensitive.
        assertNull(call(PREFERENCES, "getBool", args("key", "title")).value);
        // getString does not turn a stored long into text.
        assertNull(call(PREFERENCES, "getString", args("key", "big")).value);
    }
}
