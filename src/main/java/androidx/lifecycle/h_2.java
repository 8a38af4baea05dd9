/*
 * On each activity creation, null-checks the activity through getClass and passes it to u_2.b.
 */
package androidx.lifecycle;

import android.app.Activity;
import android.os.Bundle;

public final class h_2 extends a_2 {
    @Override 
    public void onActivityCreated(Activity activity, Bundle bundle) {
        activity.getClass();
        u_2.b(activity);
    }
}
