/*
 * Serves an already sorted, duplicate-free in-memory collection in batches of
 * ICacheReader.BATCH_SIZE. Batches are either pushed to an observer or returned one list per call,
 * and both styles consume a single shared iterator.
 */
package com.lanvebex.search.index.validate.cache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

final class CacheReaderFromMemory implements ICacheReader {
    CacheReaderFromMemory(Iterable<String> itrbl) {
        this.entriesIt = itrbl.iterator();
    }

    @Override
    public boolean hasData() {
        return this.entriesIt.hasNext();
    }

    @Override
    public void read(ICacheReadObserver cacheReadObserver)
        throws IOException {
        List<String> entries = new ArrayList<>();
        while (this.entriesIt.hasNext()) {
            entries.add(this.entriesIt.next());
            // Because the list is replaced after each notification, size % BATCH_SIZE is 0 exactly
            // when the list holds BATCH_SIZE entries. With BATCH_SIZE 32 and 70 strings, the
            // observer gets batches of 32, 32, then 6.
            if (entries.size() % ICacheReader.BATCH_SIZE != 0) {
                // it means we did not reached notification batch size
                continue;
            }
            boolean retVal = cacheReadObserver.notifyRead(entries);
            // reseting list
            entries = new ArrayList<>();
            if (!retVal) {
                return;
            }
        }

        if (entries.size() > 0) {
            cacheReadObserver.notifyRead(entries);
            entries = null;
        }
    }

    @Override
    public List<String> read() throws IOException {
        List<String> entries = new ArrayList<>();
        while (this.entriesIt.hasNext()) {
            entries.add(this.entriesIt.next());
            if (entries.size() % ICacheReader.BATCH_SIZE == 0) {
                return entries;
            }
        }

        if (entries.size() > 0) {                
            return entries;
        }
        // Reached only once the iterator is exhausted and nothing was collected.
        throw new NoSuchElementException();
    }

    private final Iterator<String> entriesIt;
}
