/*
 * Registers a processor for REL documents whose onProcess leaves every document unchanged: it
 * reads no metas, adds no arcs and throws nothing.
 */
package com.lanvebex.search.index.processor.clazz.transformation;

import com.lanvebex.search.index.processor.clazz.BaseProcessorConfig;
import com.exalead.cloudview.consolidationapi.processors.IMutableTransformationDocument;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesTransformationHandler;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesTransformationProcessor;
import com.exalead.mercury.component.config.CVComponentConfigClass;
import com.calnera.search.index.helper.StructureGraph;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

@CVComponentConfigClass(configClass = BaseProcessorConfig.class)
public class ExpandSetDECMatrixTransformationProcessor extends AbstractTransformationProcessor implements IJavaAllUpdatesTransformationProcessor {
    /**
     * Holds only the REL type and is handed to the base class with the logger and config.
     */
    private static final Set<String> TRANSFORMATION_DOCUMENT_TYPES;

    static {
        final Set<String> s = new HashSet<>();
        s.add(StructureGraph.DocumentType.REL.toString());
        TRANSFORMATION_DOCUMENT_TYPES = Collections.unmodifiableSet(s);
    }
    
    public ExpandSetDECMatrixTransformationProcessor(final BaseProcessorConfig config) {
        super(Logger.getLogger(ExpandSetDECMatrixTransformationProcessor.class), config, TRANSFORMATION_DOCUMENT_TYPES);
    }
    
    /**
     * The handler, document and tenant are all ignored, so each document passes through as it came
     * in.
     */
    @Override
    public void onProcess(final IJavaAllUpdatesTransformationHandler handler, final IMutableTransformationDocument document, final String tenant) throws Exception {
    }
}
