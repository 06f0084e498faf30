/*
 * Adds a numeric hash meta, "hashforassemblythumbnail", to a document whose availability meta
 * contains "2" and which carries exactly one physicalid of 32 characters. process checks
 * availability, gets the id from getPhysicalid, then picks a field list by mxobjecttype: seven
 * metas for a business object, three for a relationship. Both lists feed the two hash overloads,
 * which fold every character of every value into one running long, so any change in a listed value
 * or in its order changes the result. Documents of other types, or with a bad physicalid, get no
 * meta.
 */
package com.lanvebex.search.index.document_processor;

import com.exalead.mercury.component.CVComponentDescription;
import com.exalead.mercury.component.config.CVComponentConfig;
import com.exalead.mercury.component.config.CVComponentConfigClass;
import com.exalead.pdoc.ProcessableDocument;
import com.exalead.pdoc.analysis.CustomDocumentProcessor;
import com.exalead.pdoc.analysis.DocumentProcessingContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Custom processor: Computes a hash for a Ref or Instance object
 * 
 */
@CVComponentDescription("Compute the hash of a Ref/Instance for the thumbnail builder")
@CVComponentConfigClass(configClass = HashForAssemblyThumbnailProcessor.ProcessorConfig.class)
public class HashForAssemblyThumbnailProcessor extends CustomDocumentProcessor {

    public static class ProcessorConfig implements CVComponentConfig {
    }

    private static final String META_HASH_NAME = "hashforassemblythumbnail";
    private static final Logger LOGGER = LoggerFactory.getLogger(HashForAssemblyThumbnailProcessor.class);

    public HashForAssemblyThumbnailProcessor(CVComponentConfig config) throws Exception {
        super(config);
    }

    /**
     * Walks all physicalid values, keeping the last one and counting them. It returns "" and logs
     * an error when there is no value, more than one, or a single value whose length is not 32, so
     * callers test for empty rather than null. For example, two values give a count of 2 and the
     * result "".
     */
    private static String getPhysicalid(ProcessableDocument doc) {
        String physicalid = "";
        int physicalidCardinality = 0;
        Iterable<String> iterable = doc.getMetaValues("physicalid");
        // Verify the physical id.
        if (iterable != null) {
            for (String value : iterable) {
                physicalid = value;
                physicalidCardinality++;
            }
        }
        // physicalid can only be null here if the last value read was itself null.
        if (physicalidCardinality == 0 || physicalid == null) {
            LOGGER.error("Invalid object, availability=2 without physicalid");
            return "";
        }
        if (physicalidCardinality != 1 || physicalid.length() != 32) {
            LOGGER.error("Invalid object, availability=2 physicalid: " + physicalid);
            return "";
        }
        return physicalid;
    }

    /**
     * Hashing runs only after both gates pass, so a document failing either gets no meta at all
     * and is never given a partial one.
     */
    @Override
    public void process(final DocumentProcessingContext context, final ProcessableDocument doc)
            throws Exception {
        // Test availibility is 2
        if (!contains(doc.getMetaValues("availability"), "2")) {
            return;
        }

        Iterable<String> iterable;

        String physicalid = getPhysicalid(doc);
        if (physicalid == null || physicalid.isEmpty()) {
            return;
        }

        String hash = "";

        // Compute hash
        iterable = doc.getMetaValues("mxobjecttype");
        // BUSINESSOBJECT is tested first, so a document listing both types is hashed as a business
        // object. With neither type the hash stays "", which is logged at info level below and no
        // meta is written.
        if (contains(iterable, "BUSINESSOBJECT")) {
            // Compute an hash
            hash = computeBOHash(doc, physicalid);
        } else if (contains(iterable, "RELATIONSHIP")) {
            // Compute an hash
            hash = computeROHash(doc, physicalid);
        }

        // Write hash code into document
        if (hash == null || hash.isEmpty()) {
            LOGGER.info("Invalid hash, physicalid: '{}'", physicalid);
            return;
        }
        LOGGER.debug("hash: '{}' -> '{}'", physicalid, hash);
        doc.addMeta(META_HASH_NAME, hash);

    }

    private static boolean contains(Iterable<String> iterable, String value) {
        if (iterable == null || value == null) {
            return false;
        }

        boolean found = false;
        for (String val : iterable) {
            if (val.equals(value)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * The first field starts from the fixed seed through the three-argument overload, and each
     * later field continues from the previous value, so reordering the list changes every hash.
     * The long is returned as decimal text and may be negative after wraparound.
     */
    private static String computeBOHash(final ProcessableDocument doc, String physicalid) {
        long hash = 0;
        String metaName;

        // Fields used to compute the hash :
        // - physicalid
        // - majorid
        // - isbestsofar
        // - minororder
        // - isonceinstantiable
        // - octreewms
        // - tenant

        metaName = "physicalid";
        // The physicalid meta is read again from the document; the argument is used only in log
        // messages.
        hash = hash(doc, metaName, physicalid);

        metaName = "majorid";
        hash = hash(hash, doc, metaName, physicalid);

        metaName = "isbestsofar";
        hash = hash(hash, doc, metaName, physicalid);

        metaName = "minororder";
        hash = hash(hash, doc, metaName, physicalid);

        metaName = "isonceinstantiable";
        hash = hash(hash, doc, metaName, physicalid);

        metaName = "octreewms";
        hash = hash(hash, doc, metaName, physicalid);

        metaName = "tenant";
        hash = hash(hash, doc, metaName, physicalid);

        return "" + hash;
    }

    /**
     * Same chaining as computeBOHash, over relationship fields only, so a BO and a REL with equal
     * tenant values still hash different metas.
     */
    private static String computeROHash(final ProcessableDocument doc, String physicalid) {
        long hash = 0;
        String metaName;

        // Fields used to compute the hash :
        // - graph_merged
        // - matrixtxt
        // - tenant

        metaName = "graph_merged";
        hash = hash(doc, metaName, physicalid);

        metaName = "matrixtxt";
        hash = hash(hash, doc, metaName, physicalid);

        metaName = "tenant";
        hash = hash(hash, doc, metaName, physicalid);

        return "" + hash;
    }

    /**
     * Starts a chain from a fixed seed; a meta with no values therefore yields the seed itself.
     */
    private static long hash(final ProcessableDocument doc, String metaName, String physicalid) {
        long initialValue = 1125899906842597L;
        return hash(initialValue, doc, metaName, physicalid);
    }

    /**
     * A missing meta returns initialValue unchanged, so it adds nothing to the chain. Each
     * character applies hash*31+c with long overflow wrapping silently. Values are not separated,
     * so ["a","b"] and ["ab"] hash the same: starting from 0, 'a' gives 97 and 'b' gives 97*31+98
     * = 3105 in both cases.
     */
    private static long hash(long initialValue, final ProcessableDocument doc, String metaName, String physicalid) {
        Iterable<String> iterable = doc.getMetaValues(metaName);
        if (iterable == null) {
            return initialValue;
        }
        long hash = initialValue;

        for (String str : iterable) {
            LOGGER.debug("physicalid: '{}' -> '{}' '{}'", physicalid, metaName, str);
            int len = str.length();
            for (int i = 0; i < len; ++i) {
                char c = str.charAt(i);
                // same as hash * 31 + c
                hash = (hash << 5) - hash + c;
            }
        }

        return hash;
    }
}
