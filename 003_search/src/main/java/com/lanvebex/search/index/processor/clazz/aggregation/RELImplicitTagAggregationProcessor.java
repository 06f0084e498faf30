/*
 * Computes implicit tags on relationship documents. The tagging itself is inherited from
 * AbstractImplicitTagAggregationProcessor; this class supplies only the processed document types,
 * the resource file name and the configuration map.
 */
package com.lanvebex.search.index.processor.clazz.aggregation;

import com.lanvebex.search.index.processor.bean.ImplicitTagConfig;
import com.lanvebex.search.index.processor.clazz.BaseProcessorConfig;
import com.lanvebex.search.index.processor.resource.CVResourceShareListener;
import com.lanvebex.search.index.resource.IndexingResourceConstants;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesAggregationProcessor;
import com.exalead.mercury.component.CVComponentDescription;
import com.exalead.mercury.component.config.CVComponentConfigClass;
import com.calnera.search.index.helper.StructureGraph;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Compute implicit ds6w tags on relationships
 */
@CVComponentDescription("Compute implicit ds6w tags on relationships")
@CVComponentConfigClass(configClass = BaseProcessorConfig.class)
public class RELImplicitTagAggregationProcessor extends AbstractImplicitTagAggregationProcessor implements IJavaAllUpdatesAggregationProcessor {

    /**
     * Only the REL document type is handed to the superclass, as an unmodifiable set built once.
     */
    private static final Set<String> AGGREGATION_DOCUMENT_TYPES;
    static {
        Set<String> types = new HashSet<>();
        types.add(StructureGraph.DocumentType.REL.toString());
        AGGREGATION_DOCUMENT_TYPES = Collections.unmodifiableSet(types);
    }

    public RELImplicitTagAggregationProcessor(BaseProcessorConfig config) {
        super(Logger.getLogger(RELImplicitTagAggregationProcessor.class), config, AGGREGATION_DOCUMENT_TYPES);
    }

    /**
     * Names the REL implicit tag resource.
     */
    @Override
    protected String getResourceFilename() {

        return IndexingResourceConstants.AggregationProcessorResource.REL_IMPLICIT_TAG.getName();
    }

    /**
     * The map comes from the shared resource listener's getCOImplicitTagConfigMapForAllTenants and
     * is keyed by tenant, then by type.
     */
    @Override
    protected Map<String, Map<String, ImplicitTagConfig>> loadResourcePerTypePerTenant() {

        return CVResourceShareListener.getInstance().getCOImplicitTagConfigMapForAllTenants();
    }

}
