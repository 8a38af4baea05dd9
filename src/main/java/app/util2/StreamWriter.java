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

/**
 * Static helpers for continuation interception, device feature checks, charset-safe file writes
 * and index checks. Subclasses supply compute and withTag.
 */
public abstract class StreamWriter {

    /**
     * Each feature flag is queried once and then kept for the process. Null means it has not been
     * queried yet.
     */
    public static Boolean hasWatchFeature;
    public static Boolean hasCnFeature;
    public static Boolean cachedC;
    public static Boolean cachedD;


    /**
     * Returns the dispatcher-wrapped form of a ResumableBase, building it at most once per
     * instance. Any other Resumable comes back unchanged. A null argument throws at getClass.
     */
    public static Resumable interceptContinuation(Resumable resumable) {
        resumable.getClass();
        ResumableBase base = resumable instanceof ResumableBase ? (ResumableBase) resumable : null;
        if (base != null) {
            // A cached wrapper is returned as is, so repeated calls yield the same object.
            resumable = base.intercepted;
            if (resumable == null) {
                // Wrap once with the context's dispatcher, if any, and cache the result
                ExecutionContext context = base.context;
                context.getClass();
                Dispatcher dispatcher = (Dispatcher) context.get(InterceptorKeys.INTERCEPTOR);
                // With no interceptor in the context the base itself is cached, so the lookup is
                // not repeated.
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
        if (hasWatchFeature == null) {
            hasWatchFeature = packageManager.hasSystemFeature("android.hardware.type.watch");
        }
        if (!hasWatchFeature.booleanValue()) {
            return false;
        }
        if (hasCnFeature == null) {
            hasCnFeature = context.getPackageManager().hasSystemFeature("cn.google");
        }
        return hasCnFeature && (!Platform.needsSdkCheck() || Build.VERSION.SDK_INT >= 30);
    }

    // Alternates the characters of both strings; the first may be one character longer.
    public static String interleave(String str, String str2) {
        // Accepts only a first string that is equal in length or exactly one longer. For example
        // "ace" and "bd" give "abcde". Any other length difference logs and returns null.
        if (str.length() - str2.length() >= 0 && str.length() - str2.length() <= 1) {
            StringBuilder sb = new StringBuilder(str.length() + str2.length());
            for (int i10 = 0; i10 < str.length(); i10++) {
                sb.append(str.charAt(i10));
                if (str2.length() > i10) {
                    sb.append(str2.charAt(i10));
                }
            }
            return sb.toString();
        }
        BillingLog.log("Invalid input received");
        return null;
    }

    public static ExecutionContext plusContext(ExecutionContext context, ExecutionContext other) {
        other.getClass();
        // Adding the empty context returns the first context untouched and skips the fold.
        return other == EmptyExecutionContext.INSTANCE ? context : (ExecutionContext) other.fold(context, new ContextCombiner(1));
    }

    /**
     * Strings under 16384 chars are encoded in one call. Longer ones are streamed in 8192-char
     * chunks so the whole byte array is never held. Both paths replace malformed or unmappable
     * input rather than throwing.
     */
    public static final void writeString(FileOutputStream fileOutputStream, String str, Charset charset) throws IOException {
        charset.getClass();
        if (str.length() < 16384) {
            byte[] bytesG = str.getBytes(charset);
            bytesG.getClass();
            fileOutputStream.write(bytesG);
            return;
        }
        CharsetEncoder charsetEncoder = charset.newEncoder();
        CodingErrorAction codingErrorAction = CodingErrorAction.REPLACE;
        CharsetEncoder charsetEncoderOnUnmappableCharacter = charsetEncoder.onMalformedInput(codingErrorAction).onUnmappableCharacter(codingErrorAction);
        CharBuffer charBufferAllocate = CharBuffer.allocate(8192);
        charsetEncoderOnUnmappableCharacter.getClass();
        // The buffer is sized for a full chunk at the worst case, for example 8192 * 3 = 24576
        // bytes for UTF-8. That way a single encode call never overflows it.
        ByteBuffer byteBufferAllocate = ByteBuffer.allocate(8192 * ((int) ((float) Math.ceil(charsetEncoderOnUnmappableCharacter.maxBytesPerChar()))));
        byteBufferAllocate.getClass();
        // Encodes in chunks; a char left unencoded (e.g. a high surrogate) is carried to the next chunk
        int carried = 0;
        int end;
        for (int start = 0; start < str.length(); start = end) {
            // A carried char already sits in slot 0, so the chunk takes one fewer new char.
            int count = Math.min(8192 - carried, str.length() - start);
            end = start + count;
            char[] cArrArray = charBufferAllocate.array();
            cArrArray.getClass();
            str.getChars(start, end, cArrArray, carried);
            ((Buffer) charBufferAllocate).limit(count + carried);
            int length = str.length();
            carried = 1;
            // endOfInput is true only on the last chunk, so a trailing lone surrogate is handled
            // then instead of held back. Any result but underflow logs and stops writing.
            if (!charsetEncoderOnUnmappableCharacter.encode(charBufferAllocate, byteBufferAllocate, end == length).isUnderflow()) {
                BillingLog.logError("Check failed.");
                break;
            }
            fileOutputStream.write(byteBufferAllocate.array(), 0, byteBufferAllocate.position());
            if (charBufferAllocate.position() != charBufferAllocate.limit()) {
                // get() reads the one unconsumed char at the current position, and put(0, ...)
                // stores it at the start for the next chunk.
                charBufferAllocate.put(0, charBufferAllocate.get());
            } else {
                carried = 0;
            }
            ((Buffer) charBufferAllocate).clear();
            ((Buffer) byteBufferAllocate).clear();
        }
    }

    public static String appendInt(String str, int i10) {
        return str + i10;
    }

    /**
     * Throws IndexOutOfBoundsException unless 0 <= index < size. For example index 3 with size 3
     * fails. A negative size with a nonnegative index raises IllegalArgumentException instead.
     */
    public static void checkElementIndex(int i10, int i11) {
        String strR;
        if (i10 < 0 || i10 >= i11) {
            if (i10 < 0) {
                strR = Platform.format("%s (%s) must not be negative", "index", Integer.valueOf(i10));
            } else {
                if (i11 < 0) {
                    // 15 is the length of "negative size: ", so the builder never grows.
                    int length = String.valueOf(i11).length() + 15;
                    StringBuilder sb = new StringBuilder(length);
                    sb.append("negative size: ");
                    sb.append(i11);
                    throw new IllegalArgumentException(sb.toString());
                }
                strR = Platform.format("%s (%s) must be less than size (%s)", "index", Integer.valueOf(i10), Integer.valueOf(i11));
            }
            throw new IndexOutOfBoundsException(strR);
        }
    }

    /**
     * Valid only when 0 <= start <= end <= size. Start is checked first, then end, then their
     * order, and only the first failure is reported.
     */
    public static void checkPositionIndexes(int i10, int i11, int i12) {
        String strBadPositionIndex;
        if (i10 < 0 || i11 < i10 || i11 > i12) {
            if (i10 < 0 || i10 > i12) {
                strBadPositionIndex = badPositionIndex(i10, i12, "start index");
            } else if (i11 < 0 || i11 > i12) {
                strBadPositionIndex = badPositionIndex(i11, i12, "end index");
            } else {
                strBadPositionIndex = Platform.format("end index (%s) must not be less than start index (%s)", Integer.valueOf(i11), Integer.valueOf(i10));
            }
            throw new IndexOutOfBoundsException(strBadPositionIndex);
        }
    }

    /**
     * Builds the message for an out-of-range position. A negative size throws
     * IllegalArgumentException instead of returning a message.
     */
    public static String badPositionIndex(int i10, int i11, String str) {
        if (i10 < 0) {
            return Platform.format("%s (%s) must not be negative", str, Integer.valueOf(i10));
        }
        if (i11 >= 0) {
            return Platform.format("%s (%s) must not be greater than size (%s)", str, Integer.valueOf(i10), Integer.valueOf(i11));
        }
        int length = String.valueOf(i11).length() + 15;
        StringBuilder sb = new StringBuilder(length);
        sb.append("negative size: ");
        sb.append(i11);
        throw new IllegalArgumentException(sb.toString());
    }

    public abstract Object compute();

    public abstract StreamWriter withTag(String str, ValueHandler valueHandler);
}
