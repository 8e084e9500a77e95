package unnamed;

import java.util.HashMap;
import java.util.Iterator;

public class DisposableMap {
    /**
     * Each key owns one entry; an entry is disposed when it is replaced or when the map is
     * cleared.
     */
    public final HashMap<String, DisposableEntry> map = new HashMap();

    public final DisposableEntry getEntry(String key) {
        // Returns null when nothing is stored under key.
        return this.map.get(key);
    }

    public final void clear() {
        // Every entry is disposed before the map is emptied, so none is dropped undisposed.
        Iterator<DisposableEntry> entries = this.map.values().iterator();

        while(entries.hasNext()) {
            entries.next().dispose();
        }

        this.map.clear();
    }

    // Disposes the entry that was stored under the same key, if any
    public final void putEntry(String key, DisposableEntry entry) {
        DisposableEntry previous = this.map.put(key, entry);
        if (previous != null) {
            previous.dispose();
        }
    }
}
