/*
 * Immutable flag telling whether the activity is in picture-in-picture mode.
 */
package modes;

public final class PictureInPictureModeInfo {
    public final boolean inPictureInPictureMode;

    public PictureInPictureModeInfo(boolean inPictureInPictureMode) {
        this.inPictureInPictureMode = inPictureInPictureMode;
    }
}
