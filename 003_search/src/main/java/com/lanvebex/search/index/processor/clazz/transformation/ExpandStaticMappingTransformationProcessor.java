/*
 * For each path supplied by the base class, adds a static-mapping arc from the document to the
 * single element the path reaches. The arc type depends on that element's document type:
 * "eno:path:SemanticRelation:SM:bo" for a BO and "eno:path:SemanticRelation:SM:rel" for a REL.
 * Paths whose length is not one are warned about and skipped.
 */
package com.lanvebex.search.index.processor.clazz.transformation;

import com.lanvebex.search.index.processor.Path;
import com.lanvebex.search.index.processor.PathElement;
import com.lanvebex.search.index.processor.clazz.BaseProcessorConfig;
import com.exalead.cloudview.consolidationapi.processors.IMutableTransformationDocument;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesTransformationHandler;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesTransformationProcessor;
import com.exalead.mercury.component.config.CVComponentConfigClass;
import com.calnera.search.index.helper.StructureGraph;

import java.util.List;

import org.apache.log4j.Logger;

@CVComponentConfigClass(configClass = BaseProcessorConfig.class)
public class ExpandStaticMappingTransformationProcessor extends AbstractPathTransformationProcessor implements IJavaAllUpdatesTransformationProcessor{
    public ExpandStaticMappingTransformationProcessor(final BaseProcessorConfig config) {
        super(Logger.getLogger(ExpandStaticMappingTransformationProcessor.class), config);
    }

    @Override
    protected void onPaths(final IJavaAllUpdatesTransformationHandler handler, final IMutableTransformationDocument document, final String tenant, final String physicalId, List<Path> paths) {
        for (Path path : paths) {
            final List<PathElement> pathElements = path.getPathElements();
            
            // Only one-element paths are used. A longer or empty path adds nothing, and the loop
            // moves on to the next path.
            if(pathElements.size() == 1) {
                final PathElement modelElement = pathElements.get(0);
                // The URI is built with the same document type the case matched, so BO elements
                // point to BO URIs and REL elements to REL URIs.
                switch (modelElement.getDocumentType()) {
                case BO:
                    document.addArcTo("eno:path:SemanticRelation:SM:bo", StructureGraph.createTenantURI(StructureGraph.DocumentType.BO, modelElement.getPhysicalId(), tenant));
                    break;
                case REL:
                    document.addArcTo("eno:path:SemanticRelation:SM:rel", StructureGraph.createTenantURI(StructureGraph.DocumentType.REL, modelElement.getPhysicalId(), tenant));
                    break;
                // Elements of any other type are skipped without a warning, unlike paths of the
                // wrong length.
                default:
                    // Nothing to do for other document type
                    break;
                }
            } else {warn("Unexpected semantic relation path of length '" + pathElements.size() + "' for document '" + document.getUri() + "'");}    
        }
    }
}
