// Part of the backend stand-in (stubs/server): one in-memory table (users, cars, orders ...).
// Records are maps with an "id"; ids are given in order from 1 unless a record brings its own.
// A store may be seeded from a data file (StubServer.data); reset() puts the seed back.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {
    public final String name;
    private final List<Map<String, Object>> seed = new ArrayList<Map<String, Object>>();
    private final Map<String, Map<String, Object>> records = new LinkedHashMap<String, Map<String, Object>>();
    private long nextId = 1;

    Store(String name) {
        this.name = name;
    }

    /** Sets the seed (a list of JSON objects) and resets the store to it. */
    @SuppressWarnings("unchecked")
    public synchronized Store seed(Object list) {
        seed.clear();
        for (Object item : (List<Object>) list) {
            seed.add(new LinkedHashMap<String, Object>((Map<String, Object>) item));
        }
        reset();
        return this;
    }

    public synchronized void reset() {
        records.clear();
        nextId = 1;
        for (Map<String, Object> record : seed) {
            insert(new LinkedHashMap<String, Object>(record));
        }
    }

    /** Adds the record (giving it the next id if it has none) and returns it. */
    public synchronized Map<String, Object> insert(Map<String, Object> record) {
        Object id = record.get("id");
        if (id == null) {
            id = String.valueOf(nextId);
            record.put("id", id);
        }
        try {
            nextId = Math.max(nextId, Long.parseLong(String.valueOf(id)) + 1);
        } catch (NumberFormatException ignored) {
            nextId++;
        }
        records.put(String.valueOf(id), record);
        return record;
    }

    public synchronized Map<String, Object> get(Object id) {
        return records.get(String.valueOf(id));
    }

    public synchronized Map<String, Object> remove(Object id) {
        return records.remove(String.valueOf(id));
    }

    public synchronized List<Map<String, Object>> all() {
        return new ArrayList<Map<String, Object>>(records.values());
    }

    /** The records whose field equals the value (compared as text). */
    public synchronized List<Map<String, Object>> where(String field, Object value) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> record : records.values()) {
            if (String.valueOf(record.get(field)).equals(String.valueOf(value))) {
                found.add(record);
            }
        }
        return found;
    }

    /** The first record whose field equals the value, or null. */
    public synchronized Map<String, Object> first(String field, Object value) {
        List<Map<String, Object>> found = where(field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    public synchronized int size() {
        return records.size();
    }
}
