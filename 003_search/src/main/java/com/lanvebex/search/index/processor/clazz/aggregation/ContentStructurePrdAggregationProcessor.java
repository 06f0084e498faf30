/*
 * Labels product references by their core-instance links and stores the label in the product
 * content-structure meta. Two hasMatches probes give the flags, and the chain below maps their
 * four combinations to four labels.
 */
package com.lanvebex.search.index.processor.clazz.aggregation;

import com.lanvebex.search.Constants;
import com.lanvebex.search.index.processor.clazz.BaseProcessorConfig;
import com.exalead.cloudview.consolidationapi.processors.IAggregationDocument;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesAggregationHandler;
import com.exalead.mercury.component.config.CVComponentConfigClass;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 *
 * Allow to set a "prd content structure" field to VPMReference <b>
 * based on connected basic plm core documents</b>
 */
@CVComponentConfigClass(configClass = BaseProcessorConfig.class)
public class ContentStructurePrdAggregationProcessor extends AbstractAggregationProcessor {
    /**
     * Holds only the product reference type and is made unmodifiable after filling.
     */
    private static final Set<String> AGGREGATION_DOCUMENT_TYPES;

    static {
        final Set<String> types = new HashSet<>();
        types.add(Constants.Type.BO_VPMREFERENCE);
        AGGREGATION_DOCUMENT_TYPES = Collections.unmodifiableSet(types);
    }

    /**
     * Constructor
     *
     * @param config the configuration
     */
    public ContentStructurePrdAggregationProcessor(BaseProcessorConfig config) {
        // Delegates to the two-argument constructor with a logger named after this class.
        this(Logger.getLogger(ContentStructurePrdAggregationProcessor.class), config);
    }

    public ContentStructurePrdAggregationProcessor(Logger logger, BaseProcessorConfig config) {
        super(logger, config, AGGREGATION_DOCUMENT_TYPES);
    }

    @Override
    protected void onProcess(IJavaAllUpdatesAggregationHandler handler, IAggregationDocument document, String id)
            throws Exception {

        // to intermediate
        final boolean haveFrom = hasMatches(handler, document, "-eno:to[eno:co:PLMCoreInstance]");
        // from intermediate
        final boolean haveTo = hasMatches(handler, document, "-eno:from[eno:co:PLMCoreInstance]");

        String value;
        // Each of the four flag combinations reaches exactly one branch: both true gives
        // Intermediate, haveTo alone gives Root, neither gives Standalone, and haveFrom alone
        // falls through to Leaf.
        if (haveTo && haveFrom) {
            value = "Intermediate";
        } else if (!haveFrom && haveTo) {
            value = "Root";
        } else if (!haveTo && !haveFrom) {
            value = "Standalone";
        } else {
            value = "Leaf";
        }

        // The label is always set, so stale values are replaced on each run.
        setMeta(document, Constants.Meta.CONTENT_STRUCTURE_PRD, value);
    }

}
