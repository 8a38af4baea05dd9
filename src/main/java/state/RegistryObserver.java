package state;

import androidx.lifecycle.e;
import androidx.lifecycle.j_2;
import androidx.lifecycle.k_2;

/**
 * Observer tying a registry to its owner's lifecycle; the registry has nothing to update on events.
 */
public final class RegistryObserver implements j_2 {
    public final StateRegistry registry;

    /**
     * Keeps a reference to registry, so registry lives at least as long as this observer.
     */
    public RegistryObserver(StateRegistry registry) {
        this.registry = registry;
    }

    @Override
    public void a(k_2 owner, e event) {}
}
