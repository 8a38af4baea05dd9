package api;

/**
 * A feature a remote service may offer; only named as an array type.
 */
public final class Capability {
}
