/*
 * Groups unrelated static helpers. These cover continuation interception and context merging, a
 * cached device-feature check, string interleaving, charset-aware writing of strings to a file
 * stream, and index checks that throw with descriptive messages. The feature flags are static
 * caches that are filled on first use and never reset, so their answers hold for the life of the
 * process. checkPositionIndexes hands message building to badPositionIndex. Subclasses supply
 * compute and withTag.
 */
package app.util2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import continuation.ResumableBase;

import coroutine.ContextCombiner;
import coroutine.EmptyExecutionContext;
import coroutine.ExecutionContext;
import coroutine.InterceptorKeys;
import coroutine.Resumable;

import dispatch.Dispatcher;

import functions.ValueHandler;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;

import platform.Platform;

import scheduler.DispatchedResumable;

import logging.BillingLog;

public abstract class StreamWriter {

    /**
     * Lazily cached hasSystemFeature results; null means the feature has not been queried yet.
     */
    public static Boolean hasWatchFeature;
    public static Boolean hasCnFeature;
    public static Boolean cachedC;
    public static Boolean cachedD;


    /**
     * For a ResumableBase, returns its dispatcher-wrapped form and builds it at most once per
     * instance. Any other Resumable comes back unchanged. For example, a base whose context has no
     * INTERCEPTOR caches itself, so later calls return it directly.
     */
    public static Resumable interceptContinuation(Resumable resumable) {
        resumable.getClass();
        ResumableBase base = resumable instanceof ResumableBase ? (ResumableBase) resumable : null;
        if (base != null) {
            resumable = base.intercepted;
            if (resumable == null) {
                // Wrap once with the context's dispatcher, if any, and cache the result
                ExecutionContext context = base.context;
                context.getClass();
                Dispatcher dispatcher = (Dispatcher) context.get(InterceptorKeys.INTERCEPTOR);
                Resumable intercepted = dispatcher != null ? new DispatchedResumable(dispatcher, base) : base;
                base.intercepted = intercepted;
                return intercepted;
            }
        }
        return resumable;
    }

    /**
     * True only on a watch that has the cn.google feature and, when Platform.needsSdkCheck() is
     * true, API level 30 or higher.
     */
    public static boolean isWatchDevice(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Each feature is queried only once per process, and the cn.google query runs only after
        // the watch check passes.
        if (hasWatchFeature == null) {
            hasWatchFeature = packageManager.hasSystemFeature("android.hardware.type.watch");
        }
        if (!hasWatchFeature.booleanValue()) {
            return false;
        }
        if (hasCnFeature == null) {
            hasCnFeature = context.getPackageManager().hasSystemFeature("cn.google");
        }
        // When needsSdkCheck is false the API level is ignored. For example, a watch at API 28
        // that has the feature returns true.
        return hasCnFeature && (!Platform.needsSdkCheck() || Build.VERSION.SDK_INT >= 30);
    }

    // Alternates the characters of both strings; the first may be one character longer.
    public static String interleave(String first, String second) {
        // Accepts a length difference of only 0 or 1. For example, "ace" with "bd" gives "abcde",
        // while "ab" with "abc" logs and returns null.
        if (first.length() - second.length() >= 0 && first.length() - second.length() <= 1) {
            StringBuilder sb = new StringBuilder(first.length() + second.length());
            for (int i = 0; i < first.length(); i++) {
                sb.append(first.charAt(i));
                if (second.length() > i) {
                    sb.append(second.charAt(i));
                }
            }
            return sb.toString();
        }
        BillingLog.log("Invalid input received");
        return null;
    }

    /**
     * Folds other's elements onto context through a ContextCombiner. An empty other returns
     * context itself and skips the fold.
     */
    public static ExecutionContext plusContext(ExecutionContext context, ExecutionContext other) {
        other.getClass();
        return other == EmptyExecutionContext.INSTANCE ? context : (ExecutionContext) other.fold(context, new ContextCombiner(1));
    }

    /**
     * Strings shorter than 16384 chars are encoded with one getBytes call. Longer strings are
     * encoded 8192 chars at a time, so the full byte array is never held at once. Malformed or
     * unmappable input is replaced instead of raising an error.
     */
    public static final void writeString(FileOutputStream stream, String text, Charset charset) throws IOException {
        charset.getClass();
        if (text.length() < 16384) {
            byte[] bytes = text.getBytes(charset);
            bytes.getClass();
            stream.write(bytes);
            return;
        }
        CharsetEncoder charsetEncoder = charset.newEncoder();
        CodingErrorAction codingErrorAction = CodingErrorAction.REPLACE;
        CharsetEncoder encoder = charsetEncoder.onMalformedInput(codingErrorAction).onUnmappableCharacter(codingErrorAction);
        CharBuffer charBuffer = CharBuffer.allocate(8192);
        encoder.getClass();
        // Sizes the buffer for a full chunk in the worst case. For example, when maxBytesPerChar
        // is 3.0 this gives 8192 * 3 bytes.
        ByteBuffer byteBuffer = ByteBuffer.allocate(8192 * ((int) ((float) Math.ceil(encoder.maxBytesPerChar()))));
        byteBuffer.getClass();
        // Encodes in chunks; a char left unencoded (e.g. a high surrogate) is carried to the next chunk
        int carried = 0;
        int end;
        for (int start = 0; start < text.length(); start = end) {
            // Takes one fewer new char when one is carried, so carried plus new chars never exceed
            // the 8192 capacity.
            int count = Math.min(8192 - carried, text.length() - start);
            end = start + count;
            char[] chars = charBuffer.array();
            chars.getClass();
            text.getChars(start, end, chars, carried);
            ((Buffer) charBuffer).limit(count + carried);
            int length = text.length();
            // Assumes one char is left over until the check below shows the whole chunk was
            // consumed.
            carried = 1;
            // endOfInput is true only for the final chunk, so a dangling char is not held back at
            // the end. Any result other than underflow logs and stops writing.
            if (!encoder.encode(charBuffer, byteBuffer, end == length).isUnderflow()) {
                BillingLog.logError("Check failed.");
                break;
            }
            stream.write(byteBuffer.array(), 0, byteBuffer.position());
            if (charBuffer.position() != charBuffer.limit()) {
                // get() reads the first unconsumed char, and put stores it at index 0 so it joins
                // the next chunk ahead of the new chars.
                charBuffer.put(0, charBuffer.get());
            } else {
                carried = 0;
            }
            ((Buffer) charBuffer).clear();
            ((Buffer) byteBuffer).clear();
        }
    }

    /**
     * Joins the prefix with the value's decimal form, so ("n=", 5) gives "n=5".
     */
    public static String appendInt(String prefix, int value) {
        return prefix + value;
    }

    /**
     * Throws IndexOutOfBoundsException unless 0 <= index < size. A negative index is reported
     * first, even when size is negative. A non-negative index with a negative size throws
     * IllegalArgumentException instead. For example, index 3 with size 3 takes the "must be less
     * than size" branch.
     */
    public static void checkElementIndex(int index, int size) {
        String message;
        if (index < 0 || index >= size) {
            if (index < 0) {
                message = Platform.format("%s (%s) must not be negative", "index", Integer.valueOf(index));
            } else {
                if (size < 0) {
                    // Sizes the builder for the 15-char "negative size: " prefix plus the digits
                    // of size.
                    int length = String.valueOf(size).length() + 15;
                    StringBuilder sb = new StringBuilder(length);
                    sb.append("negative size: ");
                    sb.append(size);
                    throw new IllegalArgumentException(sb.toString());
                }
                message = Platform.format("%s (%s) must be less than size (%s)", "index", Integer.valueOf(index), Integer.valueOf(size));
            }
            throw new IndexOutOfBoundsException(message);
        }
    }

    /**
     * Requires 0 <= start <= end <= size. Failures are reported in this order: start outside [0,
     * size], then end outside [0, size], otherwise end below start. For example, (2, 1, 5) gets
     * the "must not be less than start index" message.
     */
    public static void checkPositionIndexes(int start, int end, int size) {
        String message;
        if (start < 0 || end < start || end > size) {
            if (start < 0 || start > size) {
                message = badPositionIndex(start, size, "start index");
            } else if (end < 0 || end > size) {
                message = badPositionIndex(end, size, "end index");
            } else {
                message = Platform.format("end index (%s) must not be less than start index (%s)", Integer.valueOf(end), Integer.valueOf(start));
            }
            throw new IndexOutOfBoundsException(message);
        }
    }

    /**
     * Builds the message for one bad bound: a negative index first, otherwise a value above size.
     * A negative size throws IllegalArgumentException instead of returning a message.
     */
    public static String badPositionIndex(int index, int size, String desc) {
        if (index < 0) {
            return Platform.format("%s (%s) must not be negative", desc, Integer.valueOf(index));
        }
        if (size >= 0) {
            return Platform.format("%s (%s) must not be greater than size (%s)", desc, Integer.valueOf(index), Integer.valueOf(size));
        }
        int length = String.valueOf(size).length() + 15;
        StringBuilder sb = new StringBuilder(length);
        sb.append("negative size: ");
        sb.append(size);
        throw new IllegalArgumentException(sb.toString());
    }

    public abstract Object compute();

    public abstract StreamWriter withTag(String str, ValueHandler valueHandler);
}
