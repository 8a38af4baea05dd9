package metrics;

/**
 * Renaming the constant changes name() and valueOf() results too.
 */
public enum DropReason {
    // Spelled as its callers spell it.
    INVALID_PAYLOD;
}
