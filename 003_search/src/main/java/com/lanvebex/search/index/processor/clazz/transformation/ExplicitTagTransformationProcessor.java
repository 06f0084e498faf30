package com.lanvebex.search.index.processor.clazz.transformation;

import com.lanvebex.search.Constants;
import com.lanvebex.search.index.processor.clazz.BaseProcessorConfig;
import com.exalead.cloudview.consolidationapi.processors.IMutableTransformationDocument;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesTransformationHandler;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesTransformationProcessor;
import com.exalead.mercury.component.config.CVComponentConfigClass;
import com.calnera.search.index.helper.StructureGraph;

import org.apache.log4j.Logger;

@CVComponentConfigClass(configClass = BaseProcessorConfig.class)
public class ExplicitTagTransformationProcessor extends AbstractTransformationProcessor implements IJavaAllUpdatesTransformationProcessor {
    private static final String RDF_RESOURCE_PID_PREFIX = "pid://";
    
    public ExplicitTagTransformationProcessor(final BaseProcessorConfig config) {
        // No document-type set is passed, unlike the processors that name BO or REL types.
        super(Logger.getLogger(ExplicitTagTransformationProcessor.class), config);
    }
    
    @Override
    public void onProcess(final IJavaAllUpdatesTransformationHandler handler, final IMutableTransformationDocument document, final String tenant) throws Exception {
        final String rdfUri = document.getMeta(Constants.Meta.ATTRIBUTE_RDFURI);
        
        if(rdfUri != null && !rdfUri.isEmpty()) {
            final String physicalId = rdfUri.substring(RDF_RESOURCE_PID_PREFIX.length());
            
            if(physicalId != null && !physicalId.isEmpty()) {
                document.addArcTo("eno:explicittag", StructureGraph.createTenantURI(StructureGraph.DocumentType.BO, physicalId, tenant));
            }
        }   
    }
}
