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
 * Compute 2D thumbnail metas on LPAbstractReference documents.
 *
 * <p>
 * The reference's own 2D thumbnail is used when present. Otherwise, when exactly one plain 3D representation (not a Drawing, FEM or Knowledgeware) and no
 * 2D reference is attached to the reference, the 2D thumbnail of that representation is copied on the reference.
 * </p>
 */
@CVComponentConfigClass(configClass = BaseProcessorConfig.class)
public class Ref2DThumbnailAggregationProcessor extends Abstract2DAnd3DThumbnailAggregationProcessor implements IJavaAllUpdatesAggregationProcessor {

    /**
     * Only BO documents of type LPAbstractReference are handed to this processor.
     */
    private static final Set<String> AGGREGATION_DOCUMENT_TYPES;
    static {
        Set<String> types = new HashSet<>();
        types.add(StructureGraph.createType(StructureGraph.DocumentType.BO, "LPAbstractReference"));
        AGGREGATION_DOCUMENT_TYPES = Collections.unmodifiableSet(types);
    }

    /**
     *
     * @param config processor configuration
     */
    public Ref2DThumbnailAggregationProcessor(final BaseProcessorConfig config) {
        super(Logger.getLogger(Ref2DThumbnailAggregationProcessor.class), config, AGGREGATION_DOCUMENT_TYPES);
    }

    @Override
    protected void onProcess(IJavaAllUpdatesAggregationHandler handler, IAggregationDocument thumbnailAggDocument, String tenant) throws Exception {
        boolean has2DThumbnail = false;

        // The reference's own thumbnail is checked first. The five path matches below run only
        // when it has none.
        final List<IAggregationDocument> ref2DReps = handler.matchPathEnd(thumbnailAggDocument, "-eno:thumbnail",
                new String[] { "physicalid", Constants.Meta.SDC_2D_THB_NAME, Constants.Meta.SDC_2D_THB_FORMAT });

        for (IAggregationDocument ref2DRep : ref2DReps) {
            // A thumbnail counts as present when it has at least one name value; the format meta
            // is not tested.
            List<String> sdc2dThbNames = ref2DRep.getMetas(Constants.Meta.SDC_2D_THB_NAME);
            if (sdc2dThbNames != null && !sdc2dThbNames.isEmpty()) {
                copy2DThumbnailMetaValues(ref2DRep, thumbnailAggDocument);
                has2DThumbnail = true;
                // The first thumbnail with a name wins, and any others are ignored.
                break;
            }
        }

        if (!has2DThumbnail) {
            // All aggregation documents under co relationship are needed
            // in order to decide if there is a 3DRep , a Drawing , a FEM or a Knowledgeware related to REF
            List<IAggregationDocument> p3DRepdocs = handler.matchPathEnd(thumbnailAggDocument, "-eno:from[eno:co].eno:to[eno:bo:LPAbstract3DRepReference]");
            List<IAggregationDocument> drawingDocs = handler.matchPathEnd(thumbnailAggDocument, "-eno:from[eno:co].eno:to[eno:bo:Drawing]");
            List<IAggregationDocument> femDocs = handler.matchPathEnd(thumbnailAggDocument, "-eno:from[eno:co].eno:to[eno:bo:FEM]");
            List<IAggregationDocument> knowledgeWareDocs = handler.matchPathEnd(thumbnailAggDocument, "-eno:from[eno:co].eno:to[eno:bo:Knowledgeware]");
            List<IAggregationDocument> ref2DRepDocs = handler.matchPathEnd(thumbnailAggDocument, "-eno:from[eno:co].eno:to[eno:bo:LPAbstractReference]");

            // This count is right only if every Drawing, FEM and Knowledgeware document also
            // appears in p3DRepdocs. Example: 3 reps, one of them a Drawing and one a FEM, give 1.
            int plainP3DRepDocsSize = p3DRepdocs.size() - drawingDocs.size() - knowledgeWareDocs.size() - femDocs.size();
            // If there is 1 and only 1 plain 3DRep attached to ref doc and no 2D reference
            // => try to get the 2D thumbnail of that 3DRep for the ref doc

            if ((plainP3DRepDocsSize == 1) && (ref2DRepDocs.size() == 0)) {
                // List of the uri of all FEM/Knowledge Doc and Drawings found in related docs
                Set<String> excludeBlockForIterationMap = new HashSet<>();
                // Non-plain reps are skipped by URI, because they are also returned by the 3D rep
                // path.
                drawingDocs.stream().map(doc -> doc.getUri()).forEach(uri -> excludeBlockForIterationMap.add(uri));
                femDocs.stream().map(doc -> doc.getUri()).forEach(uri -> excludeBlockForIterationMap.add(uri));
                knowledgeWareDocs.stream().map(doc -> doc.getUri()).forEach(uri -> excludeBlockForIterationMap.add(uri));

                for (IAggregationDocument p3DRepdoc : p3DRepdocs) {
                    if (excludeBlockForIterationMap.contains(p3DRepdoc.getUri())) {
                        continue;
                    }

                    final List<IAggregationDocument> list = handler.matchPathEnd(p3DRepdoc, "-eno:thumbnail",
                            new String[] { "physicalid", Constants.Meta.SDC_2D_THB_NAME, Constants.Meta.SDC_2D_THB_FORMAT });

                    // The first thumbnail of the plain rep that has a name is copied onto the
                    // reference.
                    for (IAggregationDocument p2DRep : list) {
                        List<String> sdc2dThbNames = p2DRep.getMetas(Constants.Meta.SDC_2D_THB_NAME);
                        if (sdc2dThbNames != null && !sdc2dThbNames.isEmpty()) {
                            copy2DThumbnailMetaValues(p2DRep, thumbnailAggDocument);
                            break;
                        }
                    }
                }
            }
        }
    }

}
