/*
 * Accepts strings into a cache and reports whether each was newly added.
 */
package com.lanvebex.search.index.validate.cache;

import java.io.IOException;

public interface ICacheWriter {
    boolean add(String entry)
        throws IOException;
}
