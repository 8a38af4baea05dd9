package persistence;

/**
 * Work run against a database; apply gets the SQLiteDatabase.
 */
public interface DatabaseFunction {
    /**
     * Typed as Object, so implementations cast database to SQLiteDatabase themselves.
     */
    Object apply(Object database);
}
