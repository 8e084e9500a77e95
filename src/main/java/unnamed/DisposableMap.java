package unnamed;

import java.util.HashMap;
import java.util.Iterator;

public class DisposableMap {
    /**
     * Each key owns one entry; an entry is disposed when it is replaced or when the map is
     * cleared.
     */
    public final HashMap<String, DisposableEntry> map = new HashMap();

    public final DisposableEntry getEntry(String codeId) {
        // Returns null when nothing is stored under codeId.
        return this.map.get(codeId);
    }

    public final void clear() {
        // Every entry is disposed before the map is emptied, so none is dropped undisposed.
        Iterator<DisposableEntry> codeIdsIterator = this.map.values().iterator();

        while(codeIdsIterator.hasNext()) {
            codeIdsIterator.next().dispose();
        }

        this.map.clear();
    }

    // Disposes the entry that was stored under the same key, if any
    public final void putEntry(String codeSitesKey, DisposableEntry viewModel) {
        DisposableEntry previousViewModel = this.map.put(codeSitesKey, viewModel);
        if (previousViewModel != null) {
            previousViewModel.dispose();
        }
    }
}
