/*
 * Gives each processed document a new stamp from StampHelper, replacing whatever stamp it had; the
 * handler and update context are not used.
 */
package com.lanvebex.search.index.processor.clazz.aggregation;

import com.lanvebex.search.index.processor.clazz.BaseProcessorConfig;
import com.exalead.cloudview.consolidationapi.processors.IAggregationDocument;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesAggregationHandler;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesAggregationProcessor;
import com.exalead.mercury.component.CVComponentDescription;
import com.exalead.mercury.component.config.CVComponentConfigClass;
import com.calnera.search.index.helper.StampHelper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Aggregation processor to create the document 'stamp'.
 */
@CVComponentDescription("Compute document stamp")
@CVComponentConfigClass(configClass = BaseProcessorConfig.class)
public class SetStampAggregationProcessor extends AbstractAggregationProcessor implements IJavaAllUpdatesAggregationProcessor {
    /**
     * Empty type set passed to the base class; which documents reach onProcess with it is decided
     * there.
     */
    private static final Set<String> AGGREGATION_DOCUMENT_TYPES = Collections.unmodifiableSet(new HashSet<String>());

    public SetStampAggregationProcessor(BaseProcessorConfig processorConfig) {
        super(Logger.getLogger(SetStampAggregationProcessor.class), processorConfig, AGGREGATION_DOCUMENT_TYPES);
    }

    /**
     * Runs the same way on every call, so processing a document again always gives it another
     * freshly generated stamp.
     */
    @Override
    protected void onProcess(final IJavaAllUpdatesAggregationHandler aggregationHandler, final IAggregationDocument mainDocument, final String updateContext) throws Exception {
        // generate new stamp
        mainDocument.setStamp(StampHelper.generateDocumentStamp());
    }
}
