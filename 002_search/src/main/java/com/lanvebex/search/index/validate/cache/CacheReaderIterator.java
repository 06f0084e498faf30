/*
 * Turns the batched read() of an ICacheReader into an Iterator that returns one string at a time,
 * keeping the current batch and its position between calls.
 */
package com.lanvebex.search.index.validate.cache;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;

public class CacheReaderIterator implements Iterator<String> {
    public CacheReaderIterator(ICacheReader cacheReader) {
        this.cacheReader = Objects.requireNonNull(cacheReader, "cacheReader");
    }

    @Override
    public boolean hasNext() {
        return this.curValuePos != -1 || this.cacheReader.hasData();
    }

    @Override
    public String next() {
        String retVal = null;
        if (this.curValues != null && this.curValuePos < this.curValues.size()) {
            retVal = this.curValues.get(this.curValuePos++);
        }
        if (retVal == null && this.cacheReader.hasData()) {
            try {
                this.curValues = this.cacheReader.read();
            } catch (IOException ex) {
                // Iterator methods cannot throw checked exceptions, so read failures are rethrown
                // unchecked.
                throw new RuntimeException(ex);
            }
            this.curValuePos = 0;
            retVal = this.curValues.get(this.curValuePos++);
        }
        // Once the batch is used up, position -1 and a null list make hasNext ask the reader
        // instead. For example, after the 32nd of 32 values, the next call fetches a fresh batch.
        if (this.curValues != null && this.curValuePos >= this.curValues.size()) {
            this.curValuePos = -1;
            this.curValues = null;
        }
        if (retVal == null) {
            throw new NoSuchElementException();
        }
        return retVal;
    }

    private final ICacheReader cacheReader;
    private List<String> curValues = null;
    private int curValuePos = -1;
}
