/*
 * Reads sorted, de-duplicated strings in batches; BATCH_SIZE is 32, or the processor count if that
 * is higher.
 */
package com.lanvebex.search.index.validate.cache;

import java.io.IOException;
import java.util.List;

public interface ICacheReader {
    boolean hasData();

    void read(ICacheReadObserver cacheReadObserver)
        throws IOException;

    List<String> read()
        throws IOException;

    static int BATCH_SIZE = Math.max(32, Runtime.getRuntime().availableProcessors());
}
