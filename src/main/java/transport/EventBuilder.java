package transport;

import java.util.HashMap;

public final class EventBuilder {
    public byte[] payload;
    public final HashMap metadata;

    public EventBuilder(byte[] payload, HashMap metadata) {
        this.payload = payload;
        this.metadata = metadata;
    }

    /**
     * A repeated name replaces its earlier value. Returns this so calls can be chained.
     */
    public EventBuilder addMetadata(String name, String value) {
        metadata.put(name, value);
        return this;
    }

    // The event gets its own copy of the metadata, so later additions do not reach it.
    public Event build() {
        return new Event(payload, new HashMap(metadata));
    }
}
