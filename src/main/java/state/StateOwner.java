package state;

import androidx.lifecycle.k_2;

/**
 * An owner whose saved state a Restarter registry restores; its lifecycle is e().
 */
public interface StateOwner extends k_2 {
}
