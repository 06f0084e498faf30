/*
 * Receives each batch of read strings; returning false asks the reader to stop.
 */
package com.lanvebex.search.index.validate.cache;

import java.io.IOException;
import java.util.Collection;

public interface ICacheReadObserver {
    boolean notifyRead(Collection<String> entries)
        throws IOException;
}
