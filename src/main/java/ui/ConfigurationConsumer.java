/*
 * Routes a value to one Host dispatch method, chosen by the type fixed at construction: 0 for
 * configuration changes, 1 for memory trim levels, 2 for multi-window mode and any other value for
 * picture-in-picture. Each branch casts the argument to its expected class, so an argument of the
 * wrong class throws ClassCastException. The cast value is not forwarded, and every dispatch call
 * passes false.
 */
package ui;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import modes.MultiWindowModeInfo;
import modes.PictureInPictureModeInfo;

import util.Consumer;

public final class ConfigurationConsumer implements Consumer {
    public final int type;
    public final Host target;

    @Override
    public final void accept(Object obj) {
        switch (type) {
            case 0: {
                Configuration value = (Configuration) obj;
                target.dispatchConfigurationChanged(false);
                break;
            }
            case 1: {
                // Unboxing throws on a null Integer; levels other than "trim memory complete" are
                // ignored.
                int value = ((Integer) obj).intValue();
                if (value == ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
                    target.dispatchLowMemory(false);
                }
                break;
            }
            case 2: {
                boolean value = ((MultiWindowModeInfo) obj).inMultiWindowMode;
                target.dispatchMultiWindowModeChanged(false);
                break;
            }
            default: {
                boolean value = ((PictureInPictureModeInfo) obj).inPictureInPictureMode;
                target.dispatchPictureInPictureModeChanged(false);
                break;
            }
        }
    }

    /**
     * type selects the branch in accept; unknown values fall to the picture-in-picture case.
     */
    public ConfigurationConsumer(Host host, int type) {
        this.type = type;
        this.target = host;
    }
}
