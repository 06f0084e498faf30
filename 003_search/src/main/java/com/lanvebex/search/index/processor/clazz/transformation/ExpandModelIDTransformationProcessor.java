/*
 * For each path supplied by the base class, adds an "eno:path:SemanticRelation:model" arc from the
 * document to the single element the path reaches. The target URI uses that element's own document
 * type and physical id under the given tenant. Paths of any other length are warned about and
 * skipped.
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
public class ExpandModelIDTransformationProcessor extends AbstractPathTransformationProcessor implements IJavaAllUpdatesTransformationProcessor{
    private static final String EDGE_MODEL = "eno:path:SemanticRelation:model";

    public ExpandModelIDTransformationProcessor(final BaseProcessorConfig config) {
        super(Logger.getLogger(ExpandModelIDTransformationProcessor.class), config);
    }

    @Override
    protected void onPaths(final IJavaAllUpdatesTransformationHandler handler, final IMutableTransformationDocument document, final String tenant, final String physicalId, List<Path> paths) {
        // An empty list adds no arcs. A bad path only skips itself, so later paths in the list are
        // still handled.
        for (Path path : paths) {
            final List<PathElement> pathElements = path.getPathElements();
            
            // Only one-element paths are used, since the model is read as the path's sole element.
            // A path of length zero or two or more adds no arc.
            if(pathElements.size() == 1) {
                final PathElement modelElement = pathElements.get(0);
                document.addArcTo(EDGE_MODEL, StructureGraph.createTenantURI(modelElement.getDocumentType(), modelElement.getPhysicalId(), tenant));
            } else {warn("Unexpected semantic relation path of length '" + pathElements.size() + "' for document '" + document.getUri() + "'");}    
        }
    }
}
