package store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.priority.PriorityMapping;

import factory.TaggedFactory;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Provider;

import metrics.DropReason;

import modes.ProrationMode;

import persistence.PersistedEvent;

import transport.Event;
import transport.EventContext;

/**
 * Events kept in the schema's database, plus counts of dropped events per reason and key (kept in
 * memory).
 */
public final class EventStore {
    public final TaggedFactory factory;
    public final ProrationMode prorationMode;
    public final StoreConfig config;
    public final SchemaManager schema;
    public final Provider nameProvider;
    public final HashMap dropped = new HashMap();

    public EventStore(TaggedFactory factory, ProrationMode prorationMode, StoreConfig config, SchemaManager schema, Provider nameProvider) {
        this.factory = factory;
        this.prorationMode = prorationMode;
        this.config = config;
        this.schema = schema;
        this.nameProvider = nameProvider;
    }

    public SQLiteDatabase getDatabase() {
        // getWritableDatabase may create or open the file, so keep it off the main thread.
        return schema.getWritableDatabase();
    }

    /**
     * Formats row ids as an SQL list, for example "(1,2,3)". Each id is read as a number, so
     * nothing but digits, signs and commas reaches the SQL.
     */
    public static String formatIds(Iterable ids) {
        StringBuilder sb = new StringBuilder("(");
        for (Object id : ids) {
            // A length above 1 means an id is already written, so commas fall only between ids; no
            // ids give "()".
            if (sb.length() > 1) {
                sb.append(',');
            }
            // A non-Number id throws ClassCastException, and a null id NullPointerException,
            // before any SQL runs.
            sb.append(((Number) id).longValue());
        }
        return sb.append(')').toString();
    }

    // Up to limit events of the context's backend and priority, oldest first.
    public ArrayList loadEvents(SQLiteDatabase database, EventContext context, int limit) {
        ArrayList events = new ArrayList();
        // Priority is matched by its mapped number, the code events.priority stores, not the enum
        // name.
        String[] args = {context.backendName, String.valueOf(PriorityMapping.priorityToValue(context.priority)), String.valueOf(limit)};
        Cursor cursor = database.rawQuery("SELECT _id, payload FROM events WHERE backend_name = ? AND priority = ? ORDER BY _id LIMIT ?", args);
        try {
            while (cursor.moveToNext()) {
                // Metadata is not read here; each event starts with an empty map.
                events.add(new PersistedEvent(cursor.getLong(0), context, new Event(cursor.getBlob(1), new HashMap())));
            }
        } finally {
            // Closed in finally so a failing read still releases the cursor.
            cursor.close();
        }
        return events;
    }

    /**
     * Synchronized because two threads could both create the inner map for a new reason and lose
     * counts.
     */
    public synchronized void recordDropped(long count, DropReason reason, String key) {
        HashMap counts = (HashMap) dropped.get(reason);
        if (counts == null) {
            counts = new HashMap();
            dropped.put(reason, counts);
        }
        Long total = (Long) counts.get(key);
        // A first drop for a key counts from 0, e.g. 3 then 2 gives 5.
        counts.put(key, (total == null ? 0L : total.longValue()) + count);
    }
}
