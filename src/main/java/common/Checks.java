/*
 * Returns value unchanged, or throws NullPointerException with message's string form, so a null
 * message reads "null".
 */
package common;

public final class Checks {
    public static Object checkNotNull(Object value, Object message) {
        if (value == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return value;
    }
}
