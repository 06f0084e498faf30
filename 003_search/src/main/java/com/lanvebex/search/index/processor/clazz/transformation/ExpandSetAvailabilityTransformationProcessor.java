/*
 * Marks business objects and relations as available for graph expansion by writing the "typecode",
 * "graph_merged" and "availability" metas. onProcess needs a non-empty "physicalid". A BO gets
 * typecode 1 with its own id. A relation also needs from and to ids, and gets typecode 2 with the
 * three ids joined by "#". Relations of a type in UNEXPANDABLE_TYPES, or missing an end id, are
 * skipped before any meta is set. Documents whose type is in the matching 3D list also get
 * availability 2.
 */
package com.lanvebex.search.index.processor.clazz.transformation;

import com.lanvebex.search.Constants;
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
public class ExpandSetAvailabilityTransformationProcessor extends AbstractTransformationProcessor implements IJavaAllUpdatesTransformationProcessor {
    /**
     * Holds both BO and REL, so onProcess treats any document that is not a BO as a relation.
     */
    private static final Set<String> TRANSFORMATION_DOCUMENT_TYPES;
    /**
     * REL types that are never expanded. They are checked only after both end ids are found, so a
     * relation that is missing an end id gets the missing-id warning instead.
     */
    private static final Set<String> UNEXPANDABLE_TYPES;
    private static final String[] EXPAND_3D_ALLOWED_REL_TYPES;
    private static final String[] EXPAND_3D_ALLOWED_BO_TYPES;
    private static final String ASSOCIATED_DRAWING_REL_TYPE;

    static {
        final Set<String> s = new HashSet<>();
        s.add(StructureGraph.DocumentType.BO.toString());
        s.add(StructureGraph.DocumentType.REL.toString());
        TRANSFORMATION_DOCUMENT_TYPES = Collections.unmodifiableSet(s);
        Set<String> unexpandables = new HashSet<>();
        unexpandables.add(StructureGraph.createType(StructureGraph.DocumentType.REL, "XCADBaseDependency"));
        unexpandables.add(StructureGraph.createType(StructureGraph.DocumentType.REL, "XCADItem"));
        unexpandables.add(StructureGraph.createType(StructureGraph.DocumentType.REL, "XCADComposition"));
        UNEXPANDABLE_TYPES = Collections.unmodifiableSet(unexpandables);

        
        // Types whose documents also get availability 2. The REL list applies to relations and the
        // BO list to business objects, chosen by which branch ran.
        EXPAND_3D_ALLOWED_REL_TYPES = new String[] {StructureGraph.createType(StructureGraph.DocumentType.REL, "LPAbstractInstance"), StructureGraph.createType(StructureGraph.DocumentType.REL, "LPAbstract3DRepInstance")};
        EXPAND_3D_ALLOWED_BO_TYPES = new String[] {StructureGraph.createType(StructureGraph.DocumentType.BO, "LPAbstract3DRepReference"), StructureGraph.createType(StructureGraph.DocumentType.BO, "LPAbstractReference")};
        ASSOCIATED_DRAWING_REL_TYPE = StructureGraph.createType(StructureGraph.DocumentType.REL, "Associated Drawing");
    }

    public ExpandSetAvailabilityTransformationProcessor(final BaseProcessorConfig config) {
        super(Logger.getLogger(ExpandSetAvailabilityTransformationProcessor.class), config, TRANSFORMATION_DOCUMENT_TYPES);
    }

    @Override
    public void onProcess(final IJavaAllUpdatesTransformationHandler handler, final IMutableTransformationDocument document, final String tenant) throws Exception {
        final String physicalid = document.getMeta("physicalid");
        
        if (physicalid != null && !physicalid.isEmpty()) {
            String[] alloweds3;
            String toPhysicalId;
            
            // For a BO the expand metas are written before the 3D check, so the 3D step only adds
            // to them.
            if (document.isOfType(StructureGraph.DocumentType.BO.toString())) {
                makeDocumentAvailableForExpand(document, physicalid);
                alloweds3 = EXPAND_3D_ALLOWED_BO_TYPES;
            } else {
                toPhysicalId = document.getMeta(Constants.Meta.TO_PHYSICAL_ID);
                
                if (toPhysicalId == null || toPhysicalId.isEmpty()) {
                    warn("Ignore document '" + document.getUri() + "': unexpected null or empty '" + Constants.Meta.TO_PHYSICAL_ID + "' meta");
                    // Returning here also skips the 3D check, so a skipped relation gets no metas
                    // at all.
                    return;
                } else {
                    final String fromPhysicalId = document.getMeta(Constants.Meta.FROM_PHYSICAL_ID);
                    
                    if (fromPhysicalId == null || fromPhysicalId.isEmpty()) {
                        warn("Ignore document '" + document.getUri() + "': unexpected null or empty '" + Constants.Meta.FROM_PHYSICAL_ID + "' meta");
                        return;
                    } else {
                        for (String unexpandableType : UNEXPANDABLE_TYPES) {
                            if (document.isOfType(unexpandableType)) {
                                warn("Ignore document '" + document.getUri() + "': type '" + unexpandableType + "' is unexapandable, see IR-570036 & IR-567740");
                                return;
                            }   
                        }
                        // Example with physicalid P, from F and to T: an Associated Drawing
                        // relation gets "P#T#F" and any other relation gets "P#F#T". The helper
                        // writes its last two arguments in the order they are given.
                        if(document.isOfType(ASSOCIATED_DRAWING_REL_TYPE)) {
                            // Associated Drawing relations store the to id before the from id
                            makeDocumentAvailableForExpand(document, physicalid, toPhysicalId, fromPhysicalId);
                        }else {
                            makeDocumentAvailableForExpand(document, physicalid, fromPhysicalId, toPhysicalId);
                        }
                        alloweds3 = EXPAND_3D_ALLOWED_REL_TYPES;
                    }
                }
            }
            
            // The break stops at the first matching type, so availability 2 is appended at most
            // once per call.
            for (String allowed3dType : alloweds3) {
                if(document.isOfType(allowed3dType)) {
                    makeDocumentAvailableForExpand3D(document);
                    break;
                }
            }
        } else {warn("Ignore document '" + document.getUri() + "': unexpected null or empty '" + "physicalid" + "' meta");}
    }
    
    /**
     * Writes typecode 1 with graph_merged set to the document's own physical id, in contrast to
     * typecode 2 and the "#"-joined value written for relations.
     */
    private final void makeDocumentAvailableForExpand(final IMutableTransformationDocument document, final String physicalId) {
        setMeta(document, "typecode", "1");
        setMeta(document, "graph_merged", physicalId);
        appendMetaIfValueMissing(document, "availability", "1");
    }
    
    /**
     * The second and third segments are the third and fourth arguments in the order passed.
     * Callers decide which end id comes first.
     */
    private final void makeDocumentAvailableForExpand(final IMutableTransformationDocument document, final String physicalid, final String toPhysicalId, final String fromPhysicalId) {
        final StringBuilder sb = new StringBuilder();
        
        sb.append(physicalid);
        sb.append("#");
        sb.append(toPhysicalId);
        sb.append("#");
        sb.append(fromPhysicalId);
        
        setMeta(document, "graph_merged", sb.toString());
        setMeta(document, "typecode", "2");
        appendMetaIfValueMissing(document, "availability", "1");
    }
    
    private final void makeDocumentAvailableForExpand3D(final IMutableTransformationDocument document) {
        appendMetaIfValueMissing(document, "availability", "2");
    }
}
