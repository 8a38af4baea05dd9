package persistence;

import transport.Event;
import transport.EventContext;

/**
 * An event as stored: its row id in the events table and the context it was loaded for.
 */
public final class PersistedEvent {
    public final long id;
    public final EventContext context;
    public final Event event;

    /**
     * Deleting the events row with this id also deletes its event_metadata rows by cascade.
     */
    public PersistedEvent(long id, EventContext context, Event event) {
        this.id = id;
        this.context = context;
        this.event = event;
    }
}
