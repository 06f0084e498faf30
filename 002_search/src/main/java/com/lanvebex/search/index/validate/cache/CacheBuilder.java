/*
 * Collects strings from one or more writers into a sorted, de-duplicated result that lives either
 * in memory or in numbered files on disk. createWriter gives each writer the shared file counter,
 * so every dump gets a distinct suffix 1, 2, 3 and so on. commit decides whether the entries still
 * in memory must also go to disk, and sort returns a reader over either the writers' sets or the
 * files. Call commit before sort: sort reads only memory when the counter is 0 and only files
 * otherwise.
 */
package com.lanvebex.search.index.validate.cache;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds a sorted, de-duplicated string cache. Entries are kept in memory by the writers
 * and dumped to numbered cache files in the parent directory once they exceed the maximum size.
 */
public final class CacheBuilder {
    private final File parentDir;
    private final String baseCacheFileName;
    private final int maxCacheFileSize;

    public CacheBuilder(File parentDir)
        throws IOException {
        this(parentDir, "cache.data", MAX_FILE_SIZE);
    }

    public CacheBuilder(File parentDir, int maxCacheFileSize)
        throws IOException {
        this(parentDir, "cache.data", maxCacheFileSize);
    }

    public CacheBuilder(File parentDir, String baseCacheFileName)
        throws IOException {
        this(parentDir, baseCacheFileName, MAX_FILE_SIZE);
    }

    public CacheBuilder(File parentDir, String baseCacheFileName, int maxCacheFileSize)
        throws IOException {
        this.parentDir = parentDir;
        if (this.parentDir.exists() && !this.parentDir.isDirectory()) {
            throw new IOException("<" + parentDir.getAbsolutePath() + "> exists but is not a directory");
        }

        if (!this.parentDir.exists()) {
            if (!this.parentDir.mkdirs()) {
                throw new IOException("Unable to create directory for <" + parentDir.getAbsolutePath() + ">");
            }
        }

        this.baseCacheFileName = baseCacheFileName;
        this.maxCacheFileSize = maxCacheFileSize;
    }

    public ICacheWriter createWriter() {
        CacheWriter retval = new CacheWriter(
            this.parentDir,
            this.baseCacheFileName,
            this.maxCacheFileSize,
            this.counter);
        this.writers.add(retval);
        return retval;
    }

    public void clear()
        throws IOException {
        this.counter.set(0);
        this.writers.clear();
        // Deletes the deepest paths first so that each directory is already empty when its turn
        // comes. The walk includes parentDir itself, so the directory is removed too.
        Files.walk(this.parentDir.toPath())
            .sorted(Comparator.reverseOrder()) 
            .map(Path::toFile) 
            .forEach(File::delete);
    }

    public void commit()
        throws IOException {
        // if there are already file dumps
        if (this.counter.get() > 0) {
            // then dumps all current writer (even with no data)
            for (CacheWriter writer : this.writers) {
                // dumpIfNecessary skips writers with no entries, so they add no file. Once any
                // file exists, sort reads only files, so every entry still held in memory has to
                // be written out here.
                writer.dumpIfNecessary();
            }
        } else {
            // otherwise dump only if cumulated writer size exceeds max file size
            // in any other case, data will be sorted in memory (see sort method)
            int curSize = 0;
            for (CacheWriter writer : this.writers) {
                curSize += writer.getCurrentSize();
            }
            // Example with the default 10 MiB limit: two writers holding 6 MiB each sum to 12 MiB,
            // so both dump, the counter ends at 2, and sort merges cache.data.1 and cache.data.2.
            // At 4 MiB each, they stay in memory.
            if (curSize > this.maxCacheFileSize) {
                for (CacheWriter writer : this.writers) {
                    writer.dumpIfNecessary();
                }
            }
        }
    }

    public ICacheReader sort()
        throws IOException {
        return sort(this.counter.get());
    }

    ICacheReader sort(int nbFiles)
        throws IOException {
        // With no files, the TreeSet merges every writer's set, drops strings held by more than
        // one writer, and orders the result by String.compareTo.
        if (nbFiles == 0) {
            SortedSet<String> tmp = new TreeSet<>();
            for (CacheWriter writer : this.writers) {
                if (writer != null) {
                    for (String value : writer.getIterable()) {
                        tmp.add(value);
                    }
                }
            }
            return new CacheReaderFromMemory(tmp);
        }
        return new CacheReaderFromFiles(this.parentDir, this.baseCacheFileName, nbFiles);
    }

    private final List<CacheWriter> writers = new CopyOnWriteArrayList<>();
    private final AtomicInteger counter = new AtomicInteger(0);
    private static final int MAX_FILE_SIZE = 10 * 1024 * 1024;
    /**
     * CacheWriter pages its files with this size and CacheReaderFromFiles reads pages of the same
     * size, so the value must match on both sides.
     */
    static final int PAGE_SIZE = 4096;
}
