/*
 * Copies workspace names from the documents at the end of the eno:workspace path onto the PLM
 * entity being aggregated, writing the same list to both the engineering and the DS6W workspace
 * metas through the inherited setMeta.
 */
package com.lanvebex.search.index.processor.clazz.aggregation;

import com.lanvebex.search.Constants;
import com.lanvebex.search.index.processor.clazz.BaseProcessorConfig;
import com.exalead.cloudview.consolidationapi.processors.IAggregationDocument;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesAggregationHandler;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesAggregationProcessor;
import com.exalead.mercury.component.config.CVComponentConfigClass;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

@CVComponentConfigClass(configClass = BaseProcessorConfig.class)
public class WorkspaceIdAggregationProcessor extends AbstractAggregationProcessor implements IJavaAllUpdatesAggregationProcessor {
    /**
     * Holds only the PLM entity type and is handed to the base constructor.
     */
    private static final Set<String> AGGREGATION_DOCUMENT_TYPES;
    
    static {
        Set<String> types = new HashSet<>();
        types.add(Constants.Type.BO_PLMENTITY);
        AGGREGATION_DOCUMENT_TYPES = Collections.unmodifiableSet(types);

    }
    
    public WorkspaceIdAggregationProcessor(BaseProcessorConfig processorConfig) {
        super(Logger.getLogger(WorkspaceIdAggregationProcessor.class), processorConfig, AGGREGATION_DOCUMENT_TYPES);
    }
    
    @Override
    protected void onProcess(final IJavaAllUpdatesAggregationHandler aggregationHandler, final IAggregationDocument mainDocument, final String updateContext) throws Exception {
        // Requests the sdcworkspacename meta so each workspace document's names can be read below.
        for (final IAggregationDocument workspaceDoc : (List<IAggregationDocument>) (List) aggregationHandler.matchPathEnd(mainDocument, "eno:workspace", new String[]{"sdcworkspacename"})) {
            final List<String> workspaceNames = workspaceDoc.getMetas("sdcworkspacename");
            // A workspace document with no names leaves both metas on the main document untouched.
            if (workspaceNames != null && !workspaceNames.isEmpty()) {
                setMeta(mainDocument, Constants.Meta.ENGINEERING_WORKSPACE, workspaceNames);
                // With several named workspaces, each one triggers another pair of setMeta calls
                // with its own names; the result depends on how setMeta treats repeated writes.
                setMeta(mainDocument, Constants.Meta.DS6W_WORKSPACE, workspaceNames);
            }
        }
    }
}
