/*
 * Turns each semantic relation path of a document into a child document of the graph. onPaths
 * ignores every other path type and skips paths whose element count is not one. For each remaining
 * path it builds a tenant URI from the path id, a type from role and category, and three coarser
 * types. The child gets an owner arc to the parent, an arc to its element's URI and a tenant meta,
 * and is then yielded through the handler.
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

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Projects each semantic relation path as a child document linked to its owner
 * and to its single path element
 */
@CVComponentConfigClass(configClass = BaseProcessorConfig.class)
public class ProjectSemanticRelationTransformationProcessor extends AbstractPathTransformationProcessor
        implements IJavaAllUpdatesTransformationProcessor {

    /**
     * Arc labels: ENO_PATHSR_OWNER links the child to the parent document, and ENO_PATHSR_ELEMENT
     * links it to the URI of the path's element.
     */
    public final static String ENO_PATHSR_OWNER = "eno:pathsr:owner";
    public final static String ENO_PATHSR_ELEMENT = "eno:pathsr:element";

    public ProjectSemanticRelationTransformationProcessor(BaseProcessorConfig config) {
        super(Logger.getLogger(ProjectSemanticRelationTransformationProcessor.class), config);
    }

    @Override
    protected void onPaths(IJavaAllUpdatesTransformationHandler handler, IMutableTransformationDocument document,
            String tenant, String pathType, List<Path> paths) {

        // The comparison ignores case, so "semanticrelation" also passes; a null pathType makes
        // equalsIgnoreCase return false, and the method returns.
        if (!"SemanticRelation".equalsIgnoreCase(pathType)) {
            // There is no need to project the others
            return;
        }

        for (Path path : paths) {

            List<PathElement> pathElements = path.getPathElements();
            // A path with zero elements, or with two or more, is logged at warn level without a
            // canLog guard and then skipped; the other paths in the list are still processed.
            if (pathElements.size() != 1) {
                warn("Unexpected semantic relation path of length '" + pathElements.size() + "' for document '"
                        + document.getUri() + "'");
                continue;
            }

            // Create document
            String uri = StructureGraph.createTenantURI(StructureGraph.DocumentType.PATHSR, path.getId(), tenant);
            // The main type combines role and category, and the list below adds coarser variants
            // by nulling one or both: for role R and category C the types are (R,C), then
            // (R,null), (null,C) and (null,null).
            String type = StructureGraph.createPathSRType(path.getRole(), path.getCategory());
            List<String> types = new ArrayList<>();
            types.add(StructureGraph.createPathSRType(path.getRole(), null));
            types.add(StructureGraph.createPathSRType(null, path.getCategory()));
            types.add(StructureGraph.createPathSRType(null, null));

            // Create child document
            IMutableTransformationDocument childDocument = (IMutableTransformationDocument) handler
                    .createChildDocument(document, uri, type, types.toArray(new String[types.size()]));

            // Set owner
            childDocument.addArcTo(ENO_PATHSR_OWNER, document);

            // Get the single path element
            PathElement pe = pathElements.get(0);

            // Set arc to element
            childDocument.addArcTo(ENO_PATHSR_ELEMENT,
                    StructureGraph.createTenantURI(pe.getDocumentType(), pe.getPhysicalId(), tenant));

            // Add cloudview mandatory meta
            childDocument.setMeta("tenant", tenant);

            // Each projected path is yielded once, after both arcs and the tenant meta have been
            // set on the child.
            handler.yield(childDocument);
        }
    }
}
