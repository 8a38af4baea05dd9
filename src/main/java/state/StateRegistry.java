/*
 * Saved-state flags; attached and restored start false and restoredState null until set.
 */
package state;

import android.os.Bundle;

public final class StateRegistry {
    public boolean attached;
    public boolean restored;
    public Bundle restoredState;
}
