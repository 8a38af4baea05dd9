package common;

import android.os.Parcelable;

/**
 * The request written into the parcel of a one-way service call.
 */
public interface RequestPayload extends Parcelable {
}
