/*
 * Labels system type references as Intermediate, Root, Standalone or Leaf and stores the label in
 * the system-type content-structure meta. Six hasMatches probes look for core-instance links,
 * system type instance links in both directions, an exposition link, and a path through a system
 * type instance to a system type reference. The if-else chain then tries its tests in order, and
 * the first one that holds wins.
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
 * Allow to set the "systyp content structure" field to system type references
 * based on connected basic plm core documents
 */
@CVComponentConfigClass(configClass = BaseProcessorConfig.class)
public class ContentStructureSystemTypeAggregationProcessor extends AbstractAggregationProcessor {
    /**
     * Holds only the system type reference type and is made unmodifiable after filling.
     */
    private static final Set<String> AGGREGATION_DOCUMENT_TYPES;

    static {
        final Set<String> types = new HashSet<>();
        types.add(Constants.Type.BO_RFLVPMSYSTEMTYPEREFERENCE);
        AGGREGATION_DOCUMENT_TYPES = Collections.unmodifiableSet(types);
    }

    /**
     * Constructor
     *
     * @param config the configuration
     */
    public ContentStructureSystemTypeAggregationProcessor(BaseProcessorConfig config) {
        // Delegates to the two-argument constructor with a logger named after this class.
        this(Logger.getLogger(ContentStructureSystemTypeAggregationProcessor.class), config);
    }

    public ContentStructureSystemTypeAggregationProcessor(Logger logger, BaseProcessorConfig config) {
        super(logger, config, AGGREGATION_DOCUMENT_TYPES);
    }

    @Override
    protected void onProcess(IJavaAllUpdatesAggregationHandler handler, IAggregationDocument document, String id)
            throws Exception {

        // to intermediate
        final boolean haveFrom = hasMatches(handler, document, "-eno:to[eno:co:PLMCoreInstance]");
        // from intermediate
        final boolean haveTo = hasMatches(handler, document, "-eno:from[eno:co:PLMCoreInstance]");

        // systyp intermediate
        final boolean haveToSystyp = hasMatches(handler, document, "-eno:to[eno:co:RFLVPMSystemTypeInstance]");
        final boolean haveFromSystyp = hasMatches(handler, document, "-eno:from[eno:co:RFLVPMSystemTypeInstance]");

        // external
        final boolean haveExternalLink = hasMatches(handler, document, "-eno:to[eno:co:RFLVPMSystemTypeExpositionInstance]");

        // systyp reference link
        final boolean haveLinkReference =
                hasMatches(handler, document, "-eno:to[eno:co:RFLVPMSystemTypeInstance].eno:from[eno:bo:RFLVPMSystemTypeReference]");

        String value;
        // Intermediate needs both system type directions plus the reference path; with both
        // directions but no reference path, the Root test below takes the case instead.
        if ((haveToSystyp && haveFromSystyp && haveLinkReference)) {
            value = "Intermediate";
        } else if ((!haveFrom && haveTo) || (haveExternalLink && haveFromSystyp) || (haveToSystyp && haveFromSystyp && !haveLinkReference)) {
            // Example: an exposition link together with haveFromSystyp true gives Root, even when
            // haveTo is false.
            value = "Root";
        } else if (((!haveFrom && !haveTo) || (haveExternalLink && !haveTo) || (haveToSystyp && !haveLinkReference))) {
            // Example: haveToSystyp true, haveFromSystyp false and no reference path gives
            // Standalone; so does having no core links at all.
            value = "Standalone";
        } else {
            // Reached, for example, with haveFrom and haveTo both true and no system type,
            // exposition or reference links.
            value = "Leaf";
        }
        // One label is written on every run, replacing any earlier value.
        setMeta(document, Constants.Meta.CONTENT_STRUCTURE_SYSTYP, value);
    }
}
