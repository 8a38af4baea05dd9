package layout;

import util.Consumer;

/**
 * Receives window layout updates.
 */
public interface LayoutConsumer extends Consumer {
}
