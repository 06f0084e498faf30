/*
 * Merges several sorted cache files into one ascending, duplicate-free stream of strings. Each
 * file is wrapped in a FileItem that decodes one length-prefixed UTF-8 entry at a time from
 * 4096-byte pages. A priority queue ordered by each item's current value yields the smallest
 * pending string; this is correct because every file was written in sorted order. Callers either
 * push batches to an observer with read(observer) or pull one batch per read() call, and both
 * consume the same queue.
 */
package com.lanvebex.search.index.validate.cache;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.PriorityQueue;

final class CacheReaderFromFiles implements ICacheReader {
    CacheReaderFromFiles(File cacheFilesFolder, String baseCacheFileName, int nbFiles)
    throws IOException {
        this.queue = new PriorityQueue<>(Math.max(1, nbFiles), new FileItemComparator());
        FileInputStream fis = null;
        // Files are numbered from 1 to match the counter that CacheWriter increments before each
        // dump. Each FileItem reads its first entry as soon as it is built.
        for (int i = 1; i <= nbFiles; i++) {
            fis = new FileInputStream(new File(cacheFilesFolder, baseCacheFileName + "." + String.valueOf(i)));
            FileItem cur = new FileItem(fis);
            this.queue.offer(cur);
        }
    }

    @Override
    public boolean hasData() {
        return !this.queue.isEmpty();
    }

    @Override
    public void read(ICacheReadObserver cacheReadObserver)
      throws IOException {
        String oldValue = null;
        List<String> entries = new ArrayList<>();
        while (!this.queue.isEmpty()) {
            // Items whose file was empty come out first, because the comparator orders a null
            // current value before any string.
            FileItem cur = this.queue.poll();
            String curVal = cur.getCurrentValue();
            if (curVal == null) {
                // when reaching EOF, close FileItem (it will close file channel and input stream)
                cur.close();
                continue;
            }
            // if not duplicate with previously read value
            if (!curVal.equals(oldValue)) {
                // Equal strings from different files are polled one after another, so only the
                // first is kept: files [a, c] and [a, b] yield a, b, c.
                oldValue = curVal;
                entries.add(curVal);
                if (entries.size() % ICacheReader.BATCH_SIZE == 0) {
                    boolean retVal = cacheReadObserver.notifyRead(entries);
                    entries = new ArrayList<>();
                    // When the observer returns false, the loop stops with the current batch
                    // already delivered, so the final flush below has nothing to send.
                    if (!retVal) {
                        break;
                    }
                }
            }
            // The item is re-offered only after advancing, so its position in the heap reflects
            // its new value. Changing the value of an element still inside the PriorityQueue would
            // leave the heap ordered on a stale key.
            cur.advance();
            if (cur.getCurrentValue() != null) {
                this.queue.offer(cur);
            } else {
                cur.close();
            }
        }

        if (entries.size() > 0) {
            cacheReadObserver.notifyRead(entries);
        }
    }

    @Override
    public List<String> read()
        throws IOException {
        List<String> entries = new ArrayList<>();
        while (!this.queue.isEmpty()) {
            FileItem cur = this.queue.poll();
            String curVal = cur.getCurrentValue();
            if (curVal == null) {
                // when reaching EOF, close FileItem (it will close file channel and input stream)
                cur.close();
                continue;
            }
            // if not duplicate with previously read value
            if (!curVal.equals(oldValue)) {
                // Here oldValue is the field, unlike the local variable in read(observer). A value
                // that ends one batch is therefore still skipped if it begins the next call's
                // batch.
                oldValue = curVal;
                entries.add(curVal);
                if (entries.size() % ICacheReader.BATCH_SIZE == 0) {
                    // when reaching batch size, advance to next entry and requeue FileItem
                    cur.advance();
                    if (cur.getCurrentValue() != null) {
                        this.queue.offer(cur);
                    } else {
                        cur.close();
                    }
                    // and finally returns
                    return entries;
                }
            }
            cur.advance();
            if (cur.getCurrentValue() != null) {
                this.queue.offer(cur);
            } else {
                cur.close();
            }
        }

        if (entries.size() > 0) {
            return entries;
        }
        throw new NoSuchElementException();
    }

    private final PriorityQueue<FileItem> queue;

    // Last value returned by read(), kept across calls so equal values are not returned twice.
    private String oldValue;

    /**
     * Each item owns one open stream and its channel. buffer holds one page, read as [int
     * length][bytes] pairs until it reaches a 0 length or the end of the page.
     */
    private static final class FileItem implements Closeable {
        private final FileInputStream fis;
        private final FileChannel channel;
        private final ByteBuffer buffer;
        private String curEntryValue;
        private ByteBuffer nextEntryValueBuffer = ByteBuffer.allocate(CacheBuilder.PAGE_SIZE);

        FileItem(FileInputStream fis)
            throws IOException {
            this.fis = fis;
            this.channel = fis.getChannel();
            // A new direct buffer is zero-filled, with position 0 and limit 4096. The first
            // readNextValue therefore reads a length of 0 and loads the first page.
            this.buffer = ByteBuffer.allocateDirect(CacheBuilder.PAGE_SIZE);
            advance();
        }

        @Override
        public void close() throws IOException {
            this.channel.close();
            this.fis.close();
        }

        void advance()
            throws IOException {
            this.curEntryValue = readNextValue();
        }

        String getCurrentValue()
            throws IOException {
            return this.curEntryValue;
        }

        @Override
        public String toString() {
            return this.curEntryValue;
        }

        String readNextValue() throws IOException {
            int nextEntryValueSize = 0;
            // check buffer still holds a size header
            if (this.buffer.remaining() >= Integer.BYTES) {
                nextEntryValueSize = this.buffer.getInt();
            }
            // remaining buffer is too small
            if ((nextEntryValueSize == 0) || (this.buffer.remaining() < nextEntryValueSize)) {
                // so read from channel
                this.buffer.clear();
                // A 0 length is either the terminator the writer puts after a page's last entry or
                // zero padding, and both mean the page is used up. This loop fills the whole page
                // unless the file ends first.
                while (this.channel.read(this.buffer) >= 0 && this.buffer.hasRemaining()) {
                    continue;
                }
                this.buffer.flip();
    
                if (this.buffer.remaining() < Integer.BYTES) {
                    // EOF is not supposed to happen but we are really paranoid...
                    return null;
                }

                nextEntryValueSize = this.buffer.getInt();
            }
            this.nextEntryValueBuffer.clear();
            if (this.nextEntryValueBuffer.capacity() < nextEntryValueSize) {
                this.nextEntryValueBuffer = ByteBuffer.allocate(nextEntryValueSize);
            }
            this.buffer.get(this.nextEntryValueBuffer.array(), 0, nextEntryValueSize);
            return new String(this.nextEntryValueBuffer.array(), 0, nextEntryValueSize, StandardCharsets.UTF_8);
        }
    }

    private static final class FileItemComparator implements Comparator<FileItem>, Serializable {
        private static final long serialVersionUID = 1L;

        @Override
        public int compare(FileItem arg0, FileItem arg1) {
            try {
                String val0 = arg0.getCurrentValue();
                String val1 = arg1.getCurrentValue();
                // A null current value sorts first, so exhausted items are polled and closed
                // before any real value. Non-null values use String.compareTo, the same order as
                // the writers' sorted sets, which the merge relies on.
                if (val0 == null) {
                    return (val1 == null) ? 0 : -1;
                }
                return (val1 == null) ? 1 : val0.compareTo(val1);
            } catch (IOException e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }
    }
}
