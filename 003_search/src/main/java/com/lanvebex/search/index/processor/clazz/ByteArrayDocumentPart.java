/*
 * Serves a document part from an in-memory byte array, with a multi-valued map of directives. The
 * nested Builder gathers directives key by key, keeping each key's values in call order. build
 * hands the builder's map and array to the private constructor, which wraps the map read-only.
 */
package com.lanvebex.search.index.processor.clazz;

import com.exalead.cloudview.consolidationapi.processors.IDocumentPart;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ByteArrayDocumentPart implements IDocumentPart {

    private final byte[] array;

    private final Map<String, List<String>> directives;


    public static class Builder {

        private final Map<String, List<String>> directives;

        private final byte[] array;


        public Builder(final byte[] array) {
            this.directives = new HashMap<>();
            this.array = array;
        }


        /**
         * The first value for a key creates its list and later ones append, so adding the same key
         * twice gives a two-element list.
         */
        public Builder withDirective(final String key, final String value) {
            List<String> values = this.directives.get(key);
            if(values == null) {
                values = new ArrayList<>();
                this.directives.put(key, values);
            }

            values.add(value);
            return this;
        }


        /**
         * The built part shares this builder's map and value lists rather than copying them, so
         * directives added after build still appear in the part.
         */
        public ByteArrayDocumentPart build() {
            return new ByteArrayDocumentPart(this.array, this.directives);
        }
    }


    /**
     * A null array throws NullPointerException with the message "array".
     */
    private ByteArrayDocumentPart(final byte[] array, final Map<String, List<String>> directives) {
        this.array = Objects.requireNonNull(array, "array");
        this.directives = Collections.unmodifiableMap(Objects.requireNonNull(directives, "directives"));
    }


    /*
     * (non-Javadoc)
     * @see com.exalead.cloudview.consolidationapi.processors.IDocumentPart#getDirectives()
     */
    @Override
    public Map<String, List<String>> getDirectives() {
        return this.directives;
    }


    /*
     * (non-Javadoc)
     * @see com.exalead.cloudview.consolidationapi.processors.IDocumentPart#getStream()
     */
    @Override
    public InputStream getStream() {
        // Opens a new stream on each call, each starting at the first byte of the same array.
        return new ByteArrayInputStream(this.array);
    }


    /*
     * (non-Javadoc)
     * @see com.exalead.cloudview.consolidationapi.processors.IDocumentPart#getStreamLength()
     */
    @Override
    public long getStreamLength() {
        return this.array.length;
    }

}
