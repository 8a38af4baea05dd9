/*
 * Shared instance whose inherited map starts empty; MutableExtras can copy it as a start.
 */
package extras;

public final class EmptyExtras extends ExtrasBase {
    public static final EmptyExtras INSTANCE = new EmptyExtras();
}
