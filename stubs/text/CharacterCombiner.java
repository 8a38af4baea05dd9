// Stand-in for Flutter's dead-key combiner: holds a dead accent until the next code point.
package text;

import android.view.KeyCharacterMap;

public class CharacterCombiner {
    public int pendingAccent;

    public Character combine(int codePoint) {
        char c = (char) codePoint;
        if ((codePoint & KeyCharacterMap.COMBINING_ACCENT) != 0) {
            int accent = codePoint & KeyCharacterMap.COMBINING_ACCENT_MASK;
            if (pendingAccent != 0) {
                // Returns the accents' combination; Flutter instead stores it as the pending
                // accent.
                c = (char) KeyCharacterMap.getDeadChar(pendingAccent, accent);
            } else {
                pendingAccent = accent;
            }
        } else if (pendingAccent != 0) {
            int combined = KeyCharacterMap.getDeadChar(pendingAccent, codePoint);
            if (combined > 0) {
                c = (char) combined;
            }
            pendingAccent = 0;
        }
        return c;
    }
}
