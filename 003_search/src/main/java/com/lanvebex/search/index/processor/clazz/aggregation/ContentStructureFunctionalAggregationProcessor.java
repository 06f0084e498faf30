/*
 * Classifies functional abstract references as Intermediate, Root, Standalone or Leaf and stores
 * the label in the functional content-structure meta. onProcess probes the graph around the
 * document with nine path patterns through the inherited hasMatches, and each pattern yields one
 * flag. An if-else chain then picks the label; the first branch that holds wins, so the order of
 * the tests decides overlapping cases. Both constructors end in the base constructor with the
 * single accepted type.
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
 * Allow to set a "functional content structure" field to functional abstract model <b>
 * based on connected basic plm core documents</b>
 */
@CVComponentConfigClass(configClass = BaseProcessorConfig.class)
public class ContentStructureFunctionalAggregationProcessor extends AbstractAggregationProcessor {
    /**
     * Holds only the functional abstract reference type and is made unmodifiable after filling.
     */
    private static final Set<String> AGGREGATION_DOCUMENT_TYPES;

    static {
        final Set<String> types = new HashSet<>();
        types.add(Constants.Type.BO_RFLPLMFUNCTIONALABSTRACTREFERENCE);
        AGGREGATION_DOCUMENT_TYPES = Collections.unmodifiableSet(types);
    }

    /**
     * Constructor
     *
     * @param config the configuration
     */
    public ContentStructureFunctionalAggregationProcessor(BaseProcessorConfig config) {
        this(Logger.getLogger(ContentStructureFunctionalAggregationProcessor.class), config);
    }

    /**
     * Lets a caller supply its own logger; the one-argument constructor delegates here with a
     * class logger.
     */
    public ContentStructureFunctionalAggregationProcessor(Logger logger, BaseProcessorConfig config) {
        super(logger, config, AGGREGATION_DOCUMENT_TYPES);
    }

    @Override
    protected void onProcess(IJavaAllUpdatesAggregationHandler handler, IAggregationDocument document, String id)
            throws Exception {

        // to intermediate
        final boolean haveFrom = hasMatches(handler, document, "-eno:to[eno:co:PLMCoreInstance]");
        // from intermediate
        final boolean haveTo = hasMatches(handler, document, "-eno:from[eno:co:PLMCoreInstance]");

        // functional intermediate
        final boolean haveToFun = hasMatches(handler, document, "-eno:to[eno:co:RFLPLMFunctionalInstance]");
        final boolean haveFromFun = hasMatches(handler, document, "-eno:from[eno:co:RFLPLMFunctionalInstance]");

        // flow target
        final boolean haveLinkTarget = hasMatches(handler, document, "-eno:to[eno:co:RFLPLMFlowInstance]");
        // flow source
        final boolean haveLinkSource = hasMatches(handler, document, "-eno:from[eno:co:RFLPLMFlowInstance]");
        // flow external
        final boolean haveLinkExternal = hasMatches(handler, document, "-eno:to[eno:co:RFLPLMFlowExpositionInstance]");
        // communication external
        final boolean haveExternalCommunicationLink =
                hasMatches(handler, document, "-eno:to[eno:co:RFLPLMFunctionalCommunicationInstance]");

        // reference link
        final boolean haveLinkReference =
                hasMatches(handler, document, "-eno:to[eno:co:RFLPLMFlowInstance].eno:from[eno:bo:RFLPLMFlowReference]");

        // Worked cases: haveToFun and haveFromFun both true gives Intermediate whatever else
        // holds; haveTo true with haveFrom false and no functional pair gives Root; no core links
        // and no flow links gives Standalone; haveFrom and haveTo both true with no functional,
        // flow or communication links fails every test and gives Leaf.
        String value;
        if ((haveToFun && haveFromFun) || (haveLinkTarget && haveLinkSource && haveLinkReference)) {
            value = "Intermediate";
        } else if ((!haveFrom && haveTo) || (haveLinkExternal && haveLinkSource) || (haveLinkTarget && haveLinkSource && !haveLinkReference)) {
            // A flow target plus source without a flow reference lands here, since the
            // Intermediate test needs the reference.
            value = "Root";
        } else if (((!haveFrom && !haveTo) || (haveLinkExternal && !haveTo) || (haveLinkTarget && !haveLinkReference)) || (haveExternalCommunicationLink)) {
            // Any external communication link yields Standalone, but only after the Intermediate
            // and Root tests have failed.
            value = "Standalone";
        } else {
            value = "Leaf";
        }
        // One label is written on every run, so the meta is refreshed each time.
        setMeta(document, Constants.Meta.CONTENT_STRUCTURE_FCT, value);
    }




}
