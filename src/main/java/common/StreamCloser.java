package common;

import java.io.Closeable;
import java.io.IOException;

import suppress.SuppressedExceptionMethods;

public abstract class StreamCloser {
    /**
     * Closes the stream. When it is closed because of cause, a failure while closing is added to
     * cause as suppressed instead of replacing it.
     */
    public static void closeSuppressed(Closeable closeable, Throwable cause) throws IOException {
        // With no earlier failure, a close error reaches the caller as is.
        if (cause == null) {
            closeable.close();
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeError) {
            // Without addSuppressed the close error is dropped, so cause stays the one reported.
            if (SuppressedExceptionMethods.addSuppressedMethod != null) {
                try {
                    SuppressedExceptionMethods.addSuppressedMethod.invoke(cause, closeError);
                } catch (ReflectiveOperationException ignored) {
                }
            }
        }
    }

    public static float clamp(float value) {
        if (value < 0.0f) {
            return 0.0f;
        }
        // NaN fails both tests and is returned as is.
        return value > 1.0f ? 1.0f : value;
    }
}
