package text;

public abstract class StringUtils {
    /** True when every character is whitespace, so "" and "  " are blank. */
    public static boolean isBlank(CharSequence text) {
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isEmpty(CharSequence text) {
        // Whitespace-only text is not empty, e.g. " " is blank but not empty.
        return text.length() == 0;
    }
}
