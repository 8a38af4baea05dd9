package transport;

import java.util.HashMap;

/**
 * An event's payload and its metadata (name to value).
 */
public final class Event {
    public final byte[] payload;
    public final HashMap metadata;

    public Event(byte[] payload, HashMap metadata) {
        this.payload = payload;
        this.metadata = metadata;
    }

    /**
     * The builder gets its own copy of the metadata, so builder additions leave this event
     * unchanged. The payload array is shared.
     */
    public EventBuilder toBuilder() {
        return new EventBuilder(payload, new HashMap(metadata));
    }
}
