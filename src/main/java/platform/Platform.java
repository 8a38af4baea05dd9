package platform;

public abstract class Platform {
    /** Feature checks on this platform also depend on the API level. */
    public static boolean needsSdkCheck() {
        return true;
    }

    /** Replaces each "%s" in order with the next argument; missing arguments leave "%s". */
    public static String format(String template, Object... args) {
        StringBuilder sb = new StringBuilder();
        int start = 0;
        int i = 0;
        // Extra arguments are not appended; e.g. format("a%sb", 1, 2) gives "a1b".
        while (i < args.length) {
            int at = template.indexOf("%s", start);
            if (at < 0) {
                break;
            }
            sb.append(template, start, at).append(args[i++]);
            start = at + 2;
        }
        // e.g. format("%s-%s", 7) gives "7-%s".
        return sb.append(template.substring(start)).toString();
    }
}
