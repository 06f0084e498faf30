/*
 * Classifies logical abstract references into one of four content-structure labels and writes it
 * to the logical content-structure meta. onProcess asks the inherited hasMatches about five
 * patterns: core-instance links in each direction, logical instance links in each direction and an
 * external communication link. The resulting flags feed an if-else chain that is tried in order.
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

@CVComponentConfigClass(configClass = BaseProcessorConfig.class)
public class ContentStructureLogicalAggregationProcessor extends AbstractAggregationProcessor {
    /**
     * Holds only the logical abstract reference type and is made unmodifiable after filling.
     */
    private static final Set<String> AGGREGATION_DOCUMENT_TYPES;

    static {
        final Set<String> types = new HashSet<>();
        types.add(Constants.Type.BO_RFLVPMLOGICALABSTRACTREFERENCE);
        AGGREGATION_DOCUMENT_TYPES = Collections.unmodifiableSet(types);
    }

    /**
     * Constructor
     *
     * @param config the configuration
     */
    public ContentStructureLogicalAggregationProcessor(BaseProcessorConfig config) {
        // Delegates to the two-argument constructor with a logger named after this class.
        this(Logger.getLogger(ContentStructureLogicalAggregationProcessor.class), config);
    }

    public ContentStructureLogicalAggregationProcessor(Logger logger, BaseProcessorConfig config) {
        super(logger, config, AGGREGATION_DOCUMENT_TYPES);
    }

    @Override
    protected void onProcess(IJavaAllUpdatesAggregationHandler handler, IAggregationDocument document, String id)
            throws Exception {

        // to intermediate
        final boolean haveFrom = hasMatches(handler, document, "-eno:to[eno:co:PLMCoreInstance]");
        // from intermediate
        final boolean haveTo = hasMatches(handler, document, "-eno:from[eno:co:PLMCoreInstance]");

        // logical intermediate
        final boolean haveToLog = hasMatches(handler, document, "-eno:to[eno:co:RFLVPMLogicalInstance]");
        final boolean haveFromLog = hasMatches(handler, document, "-eno:from[eno:co:RFLVPMLogicalInstance]");

        // communication external
        final boolean haveExternalCommunicationLink =
                hasMatches(handler, document, "-eno:to[eno:co:RFLVPMLogicalCommunicationInstance]");

        String value;
        // Order decides overlaps: both logical links give Intermediate first, and otherwise haveTo
        // without haveFrom gives Root even when a communication link exists.
        if ((haveToLog && haveFromLog)) {
            value = "Intermediate";
        } else if ((!haveFrom && haveTo)) {
            value = "Root";
        } else if ((haveExternalCommunicationLink) || ((!haveFrom && !haveTo))) {
            // Example: no core links at all, or a communication link together with haveFrom true,
            // gives Standalone.
            value = "Standalone";
        } else {
            // Reached, for instance, with haveFrom true, haveTo false, no logical pair and no
            // communication link.
            value = "Leaf";
        }

        // One label is written on every run, replacing the meta each time.
        setMeta(document, Constants.Meta.CONTENT_STRUCTURE_LOG, value);
    }




}
