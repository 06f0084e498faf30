/*
 * Keeps one writer's unique strings in a sorted set. Once their encoded size would reach the
 * limit, it writes them in ascending order to the next numbered cache file and starts over with
 * the entry that overflowed. Files are sequences of 4096-byte pages holding [int length][UTF-8
 * bytes] records, which CacheReaderFromFiles decodes. The file number comes from a counter shared
 * by all writers of one CacheBuilder, so no two writers reuse a name.
 */
package com.lanvebex.search.index.validate.cache;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.atomic.AtomicInteger;

final class CacheWriter implements ICacheWriter {
    CacheWriter(File parentDir, String baseCacheFileName, int maxCacheFileSize, AtomicInteger cacheFileCounter) {
        this.parentDir = parentDir;
        this.baseCacheFileName = baseCacheFileName;
        this.maxCacheFileSize = maxCacheFileSize;
        this.cacheFileCounter = cacheFileCounter;
    }

    @Override
    public boolean add(String entry)
        throws IOException {
        if (entry == null || entry.length() == 0) {
            throw new IllegalArgumentException("entry can't be null or empty");
        }
        byte[] bs = entry.getBytes(StandardCharsets.UTF_8);
        if (bs.length > CacheBuilder.PAGE_SIZE - Integer.BYTES) {
            throw new IllegalArgumentException("entry too long to fit in one page");
        }
        // Returns false for a string already held since the last dump. Duplicates across dumps or
        // across writers are removed later by the readers.
        if (this.entries.add(entry)) {
            // curSize counts only length headers and payloads, not page padding or terminators.
            // Example with a limit of 100: at curSize 90, a 6-byte entry gives 90 + 4 + 6 = 100,
            // which reaches the limit, so the set is dumped without that entry and curSize
            // restarts at 10.
            if (this.curSize + Integer.BYTES + bs.length >= this.maxCacheFileSize) {
                this.entries.remove(entry); // exceeding entry will be added to next cache file
                dumpToFile();
                this.entries.clear();
                this.entries.add(entry);
                this.curSize = Integer.BYTES + bs.length; 
            } else {
                this.curSize += Integer.BYTES + bs.length; 
            }
            return true;
        }
        return false;
    }

    int getCurrentSize() {
        return this.curSize;
    }

    Iterable<String> getIterable() {
        return this.entries;
    }

    void dumpIfNecessary()
        throws IOException {
        // A writer with no entries writes no file and does not advance the counter.
        if (this.entries.size() > 0) {
            dumpToFile();
            this.entries.clear();
            this.curSize = 0;
        }
    }

    /**
     * Entries are packed into PAGE_SIZE pages and never split. An entry over 4092 encoded bytes
     * cannot fit, so add refuses it.
     */
    private void dumpToFile()
        throws IOException {
        // incrementAndGet makes the first file .1, which matches the numbering that
        // CacheReaderFromFiles opens.
        int id = this.cacheFileCounter.incrementAndGet();
        try (WritableByteChannel channel = Files.newByteChannel(
            this.parentDir.toPath().resolve(this.baseCacheFileName + "." + String.valueOf(id)),
            StandardOpenOption.CREATE, StandardOpenOption.WRITE)) {
            this.buffer.clear();
            for (String entry : this.entries) {
                byte[] bs = entry.getBytes(StandardCharsets.UTF_8);
                if (this.buffer.remaining() < bs.length + Integer.BYTES) {
                    writeByteBufferToChannel(this.buffer, channel);
                }
                this.buffer.putInt(bs.length).put(bs);
            }
            if (this.buffer.position() > 0) {
                writeByteBufferToChannel(this.buffer, channel);
            }
        }
    }

    private static void writeByteBufferToChannel(ByteBuffer buffer, WritableByteChannel channel)
        throws IOException {
        // Writes a 0 length as an end-of-page marker when at least 4 bytes are left. With fewer
        // left, the reader already sees under 4 bytes remaining and loads the next page. The rest
        // is zero-filled so every page is exactly 4096 bytes.
        if (buffer.remaining() >= Integer.BYTES) {
            buffer.putInt(0);
        }
        buffer.put(new byte[buffer.remaining()]);
        buffer.flip();
        if (buffer.remaining() != CacheBuilder.PAGE_SIZE) {
            throw new IllegalStateException("unexpected buffer remaining size: '" + buffer.remaining() + "'");
        }
        int writesize = 0;
        // A channel may write fewer bytes than requested, so writing repeats until the whole page
        // is out.
        while (buffer.remaining() > 0) {
            writesize += channel.write(buffer);
        }
        if (writesize != CacheBuilder.PAGE_SIZE) {
            throw new IllegalStateException("unexpected number of written bytes: '" + writesize + "'");
        }
        buffer.clear();
    }

    private final SortedSet<String> entries = new ConcurrentSkipListSet<>();
    private final ByteBuffer buffer = ByteBuffer.allocateDirect(CacheBuilder.PAGE_SIZE);
    private final File parentDir;
    private final String baseCacheFileName;
    private final int maxCacheFileSize;
    private final AtomicInteger cacheFileCounter;
    private int curSize = 0;
}
