package state;

import androidx.lifecycle.e;
import androidx.lifecycle.j_2;
import androidx.lifecycle.k_2;

/**
 * Observer added for the owner when its registry attaches; it keeps no saved classes to recreate,
 * so events need no action.
 */
public final class OwnerObserver implements j_2 {
    public final int kind;
    public final k_2 owner;

    public OwnerObserver(int kind, k_2 owner) {
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * Every event is accepted with no effect, so adding or removing this observer changes nothing.
     */
    @Override
    public void a(k_2 owner, e event) {}
}
