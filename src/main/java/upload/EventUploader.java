package upload;

import store.EventStore;

/**
 * Sends stored events: eventStore holds them, metricsStore counts the dropped ones.
 */
public final class EventUploader {
    /**
     * Both stores are fixed at construction and may be the same instance.
     */
    public final EventStore eventStore;
    public final EventStore metricsStore;

    public EventUploader(EventStore eventStore, EventStore metricsStore) {
        this.eventStore = eventStore;
        this.metricsStore = metricsStore;
    }
}
