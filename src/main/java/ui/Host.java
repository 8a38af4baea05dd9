package ui;

/**
 * Receives configuration and mode changes to pass on to what it hosts.
 */
public interface Host {
    /**
     * All four methods take the same recursive flag. Each implementation decides how far the
     * change is passed on.
     */
    void dispatchConfigurationChanged(boolean recursive);

    void dispatchLowMemory(boolean recursive);

    void dispatchMultiWindowModeChanged(boolean recursive);

    void dispatchPictureInPictureModeChanged(boolean recursive);
}
