package extras;

public final class MutableExtras extends ExtrasBase {
    // Starts as a copy of initial; later puts do not change initial.
    public MutableExtras(ExtrasBase initial) {
        // putAll copies entries, not values: a mutable value stays shared with initial.
        map.putAll(initial.map);
    }
}
