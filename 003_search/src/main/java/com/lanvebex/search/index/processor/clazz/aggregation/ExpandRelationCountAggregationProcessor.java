/*
 * Counts, for each BO document, how many incoming relations are available for the expand service
 * and stores the total as the relcount meta. Two path lookups feed one counter. The first covers
 * incoming eno:co relations, minus those typed excludeRelCount or Associated Drawing. The second
 * covers Associated Drawing relations reached through a reverse eno:to edge. A candidate counts
 * only if its availability metas include the expand service name.
 */
package com.lanvebex.search.index.processor.clazz.aggregation;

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
 *   input: -eno:from[eno:co]
 *   input: -eno:to[Associated Drawing relationship]
 */
@CVComponentConfigClass(configClass = BaseProcessorConfig.class)
public class ExpandRelationCountAggregationProcessor extends AbstractAggregationProcessor implements IJavaAllUpdatesAggregationProcessor {
    
    private static final Set<String> AGGREGATION_DOCUMENT_TYPES;
    static {
        Set<String> tmp = new HashSet<String>();
        tmp.add(StructureGraph.DocumentType.BO.toString());
        
        AGGREGATION_DOCUMENT_TYPES = Collections.unmodifiableSet(tmp);
    }
    
    /**
     * Marker type: a connection of this type is left out of the count.
     */
    private static final String CUSTO_EXCLUDE_REL_COUNT_TYPE = StructureGraph.createType(StructureGraph.DocumentType.CUSTO, "excludeRelCount");
    private static final String REL_ASSOCIATED_DRAWING_TYPE = StructureGraph.createType(StructureGraph.DocumentType.REL, "Associated Drawing");
    
    private static final String PATH_INCOMING_FROM_RELS = "-eno:from[eno:co]";
    /**
     * Built from the same type string used in the exclusion test, so drawing relations skipped by
     * the first loop are the ones counted here.
     */
    private static final String PATH_INCOMING_TO_ASSOCIATED_DRAWING = "-eno:to[" + REL_ASSOCIATED_DRAWING_TYPE + "]";  
    
	private static final String RELCOUNT_META = "relcount";
    
    public ExpandRelationCountAggregationProcessor(BaseProcessorConfig config) {
        super(Logger.getLogger(ExpandRelationCountAggregationProcessor.class), config, AGGREGATION_DOCUMENT_TYPES);
    }
    
    @Override
    protected void onProcess(IJavaAllUpdatesAggregationHandler handler, IAggregationDocument document, String oldtype) throws Exception {
        // Starts at zero, so a document with no qualifying relation still gets relcount 0.
        int count = 0;
        
        @SuppressWarnings("unchecked")
        List<IAggregationDocument> referenceDocuments = (List<IAggregationDocument>) handler.matchPathEnd(document, PATH_INCOMING_FROM_RELS, new String[]{"availability"});
        for (IAggregationDocument referenceDocument : referenceDocuments) {
            // Associated Drawing relations are excluded here so they are counted only by the
            // second lookup, not once for each path.
            if (isDocumentAvailableForExpand(referenceDocument)
                    && !referenceDocument.isOfType(CUSTO_EXCLUDE_REL_COUNT_TYPE)
                    && !referenceDocument.isOfType(REL_ASSOCIATED_DRAWING_TYPE)) {
                count += 1;
            }
        }
        
        @SuppressWarnings("unchecked")
        List<IAggregationDocument> relsOfAssociatedDrawingDocuments = (List<IAggregationDocument>) handler.matchPathEnd(document, PATH_INCOMING_TO_ASSOCIATED_DRAWING, new String[]{"availability"});
        for (IAggregationDocument relsOfAssociatedDrawingDocument : relsOfAssociatedDrawingDocuments) {
            if (isDocumentAvailableForExpand(relsOfAssociatedDrawingDocument)) {
                count += 1;
            }
        }
    
        // Example: three incoming connections, one of type Associated Drawing and one lacking
        // expand, add 1; two available drawing relations add 2, so relcount is written as the
        // string "3".
        setMeta(document, ExpandRelationCountAggregationProcessor.RELCOUNT_META, String.valueOf(count));
    }
    
    private static final boolean isDocumentAvailableForExpand(IAggregationDocument document) {
        List<String> availabilities = document.getMetas("availability");
        // A document with no availability meta returns false instead of failing.
        return availabilities != null && availabilities.contains(StructureGraph.Service.EXPAND.getName());
    }
}
