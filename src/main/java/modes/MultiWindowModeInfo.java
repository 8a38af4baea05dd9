/*
 * Immutable flag telling whether the activity is in multi-window mode.
 */
package modes;

public final class MultiWindowModeInfo {
    public final boolean inMultiWindowMode;

    public MultiWindowModeInfo(boolean inMultiWindowMode) {
        this.inMultiWindowMode = inMultiWindowMode;
    }
}
