/*
 * Fills the ds6w data-source meta on BO documents from the context name of the data source they
 * are linked to. The static set limits the processor to BO documents and is handed to the base
 * class. For each document, onProcess follows the reverse eno:dataSource edge and reads the
 * context-name metas of each document found at the path end. Only values listed in
 * VALID_DATA_SOURCE_VALUES are passed on.
 */
package com.lanvebex.search.index.processor.clazz.aggregation;

import com.lanvebex.search.Constants;
import com.lanvebex.search.index.processor.clazz.BaseProcessorConfig;
import com.exalead.cloudview.consolidationapi.processors.IAggregationDocument;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesAggregationHandler;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesAggregationProcessor;
import com.exalead.mercury.component.config.CVComponentConfigClass;
import com.calnera.search.index.helper.StructureGraph;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Document types: BO
 * Aggregation:
 * - output: ORIGIN
 *   input: -eno:dataSource.v_contextName
 */
@CVComponentConfigClass(configClass = BaseProcessorConfig.class)
public class DS6WDataSourceAggregationProcessor extends AbstractAggregationProcessor implements IJavaAllUpdatesAggregationProcessor {
    
    /**
     * Built once in the static block and wrapped as unmodifiable, so the set that every instance
     * hands to the base class cannot change.
     */
    private static final Set<String> AGGREGATION_DOCUMENT_TYPES;
    static {
        Set<String> tmp = new HashSet<String>();
        tmp.add(StructureGraph.DocumentType.BO.toString());
        
        AGGREGATION_DOCUMENT_TYPES = Collections.unmodifiableSet(tmp);
    }
    
    public DS6WDataSourceAggregationProcessor(BaseProcessorConfig config) {
        this(Logger.getLogger(DS6WDataSourceAggregationProcessor.class), config);
    }
    
    public DS6WDataSourceAggregationProcessor(Logger customLog, BaseProcessorConfig config) {
        super(customLog, config, AGGREGATION_DOCUMENT_TYPES);
    }
    
    @Override
    protected final void onProcess(IJavaAllUpdatesAggregationHandler handler, IAggregationDocument document, String oldtype) throws Exception {
        // The context-name meta is named in the request so that the loop below can read it from
        // the matched documents.
        @SuppressWarnings("unchecked")
        List<IAggregationDocument> matches = (List<IAggregationDocument>) handler.matchPathEnd(document, "-eno:dataSource", new String[]{Constants.Meta.ATTRIBUTE_CATMPGREFERENCE_V_CONTEXT_NAME});
        
        for (IAggregationDocument match : matches) {
            List<String> dataSourceMetas = match.getMetas(Constants.Meta.ATTRIBUTE_CATMPGREFERENCE_V_CONTEXT_NAME);
            
            // A matched document without the meta yields null and contributes nothing.
            if (dataSourceMetas != null) {
                for (String dataSourceMeta : dataSourceMetas) {
                    // Values outside the allowed set are dropped: if a document links to two
                    // sources and only one context name is in the set, only that one is passed to
                    // appendMetaIfValueMissing.
                    if (Constants.MetaValue.VALID_DATA_SOURCE_VALUES.contains(dataSourceMeta)) {
                        this.appendMetaIfValueMissing(document, Constants.Meta.DS6W_DATASOURCE, dataSourceMeta);
                    }
                }
            }
        }
    }
}
