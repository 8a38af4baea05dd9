/*
 * Load settings for the event store; DEFAULT caps each load at 200 events.
 */
package store;

public final class StoreConfig {
    public static final StoreConfig DEFAULT = new StoreConfig(200);

    // Most events one load returns.
    public final int loadBatchSize;

    public StoreConfig(int loadBatchSize) {
        this.loadBatchSize = loadBatchSize;
    }
}
