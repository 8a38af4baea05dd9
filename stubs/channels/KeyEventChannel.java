// Stand-in for Flutter's key event channel.
package channels;

import com.google.android.gms.internal.play_billing.n_2;

public class KeyEventChannel {
    public n_2 messageChannel;
}
