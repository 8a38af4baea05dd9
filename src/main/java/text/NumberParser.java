package text;

public abstract class NumberParser {
    /** True when Double.parseDouble accepts the text. */
    public static boolean isDouble(String text) {
        try {
            // Accepts "NaN", "Infinity" and surrounding whitespace; null throws
            // NullPointerException, not caught here.
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
