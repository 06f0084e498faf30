/*
 * For XCAD model rep references and VPM references, copies 2D and 3D thumbnail metadata onto the
 * main document from thumbnail nodes reached through related documents. For a rep reference, the
 * source is every XCAD item whose active flag parses as true. For a VPM reference, the source is
 * only the first base dependency whose CAD link type is MirrorPart. In both cases the code follows
 * the same path string from the item or dependency to a shape's thumbnail and hands each node
 * found to the inherited copy helpers.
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
public class SOLIDWORKSFamilies2DAnd3DThumbnailAggregationProcessor extends Abstract2DAnd3DThumbnailAggregationProcessor implements IJavaAllUpdatesAggregationProcessor {
    /**
     * Handed to the base constructor; wrapped as unmodifiable so the shared static set cannot be
     * changed after class initialisation.
     */
    private static final Set<String> AGGREGATION_DOCUMENT_TYPES;
    
    private static final String MATCH_XCAD_BASE_DEPENDENCIES;
    private static final String MATCH_XCAD_ITEMS;
    private static final String MATCH_THUMBNAIL_FROM_XCAD_ITEM_OR_XBASEDEPENDENCY;

    static {
        Set<String> types = new HashSet<>();
        types.add(Constants.Type.BO_XCADMODEL_REP_REFERENCE);
        types.add(Constants.Type.BO_VPMREFERENCE);
        AGGREGATION_DOCUMENT_TYPES = Collections.unmodifiableSet(types);

        // The two one-step paths are built once from the relation type constants; XCAD items serve
        // rep references and base dependencies serve VPM references in onProcess.
        MATCH_XCAD_BASE_DEPENDENCIES = "-eno:from[" + Constants.Type.REL_XCADBASEDEPENDENCY + "]";
        MATCH_XCAD_ITEMS = "-eno:from[" + Constants.Type.REL_XCADITEM + "]";

        // Goes to a VPM reference, then across a rep instance relation to a 3D shape, then to its
        // thumbnail; both branches reuse it, so the chain starts the same way from an item or a
        // dependency.
        MATCH_THUMBNAIL_FROM_XCAD_ITEM_OR_XBASEDEPENDENCY = "eno:to["+Constants.Type.BO_VPMREFERENCE+"].-eno:from["+Constants.Type.REL_VPMREPINSTANCE+"].eno:to["+Constants.Type.BO_3DSHAPE+"].-"+"eno:thumbnail";
    }
    
    public SOLIDWORKSFamilies2DAnd3DThumbnailAggregationProcessor(BaseProcessorConfig processorConfig) {
        super(Logger.getLogger(SOLIDWORKSFamilies2DAnd3DThumbnailAggregationProcessor.class), processorConfig, AGGREGATION_DOCUMENT_TYPES);
    }
    
    @Override
    protected void onProcess(final IJavaAllUpdatesAggregationHandler aggregationHandler, final IAggregationDocument mainDocument, final String updateContext) throws Exception {
        // Uses else-if, so a document that has both types only takes this branch.
        if (mainDocument.isOfType(Constants.Type.BO_XCADMODEL_REP_REFERENCE)) {
            // Requests the active-item meta so it can be read on each item; the raw List cast
            // turns the handler's result into a typed list.
            for (final IAggregationDocument xcadItem : (List<IAggregationDocument>) (List) aggregationHandler.matchPathEnd(mainDocument, MATCH_XCAD_ITEMS, new String[]{Constants.Meta.ATTRIBUTE_XCAD_ITEM_IS_ACTIVE_ITEM})) {
                // parseBoolean is true only for "true" in any case, so a missing or other value
                // skips the item; several active items each contribute their thumbnails.
                if (Boolean.parseBoolean(xcadItem.getMeta(Constants.Meta.ATTRIBUTE_XCAD_ITEM_IS_ACTIVE_ITEM))) {
                    if (canLog()) {
                        log("Active XCADItem '"+xcadItem.getUri()+"'");
                    }

                    // Each node found is passed to both copy helpers in turn, so with several
                    // nodes the later copies are applied after the earlier ones; the listed metas
                    // are requested so the helpers can read them.
                    for (final IAggregationDocument thumbnailNode : (List<IAggregationDocument>) (List) aggregationHandler.matchPathEnd(xcadItem, MATCH_THUMBNAIL_FROM_XCAD_ITEM_OR_XBASEDEPENDENCY,
                            new String[]{"physicalid", Constants.Meta.SDC_2D_THB_NAME, Constants.Meta.SDC_2D_THB_FORMAT, Constants.Meta.SDC_3D_THB_NAME, Constants.Meta.SDC_3D_THB_FORMAT})) {
                        // 2D-THB
                        copy2DThumbnailMetaValues(thumbnailNode, mainDocument);
                        // 3D-THB
                        copy3DThumbnailMetaValues(thumbnailNode, mainDocument);
                    }
                }
            }
            
        } else if (mainDocument.isOfType(Constants.Type.BO_VPMREFERENCE)) {
            // The link-type meta is requested so each dependency can be tested below.
            for (final IAggregationDocument xcadDependency : (List<IAggregationDocument>) (List) aggregationHandler.matchPathEnd(mainDocument, MATCH_XCAD_BASE_DEPENDENCIES, new String[]{Constants.Meta.ATTRIBUTE_XCADBASEDEPENDENCY_V_CADLINKTYPE})) {
                final String cadLinkType = xcadDependency.getMeta(Constants.Meta.ATTRIBUTE_XCADBASEDEPENDENCY_V_CADLINKTYPE);
                // Only the MirrorPart link type counts, compared without case, so "mirrorpart"
                // also matches.
                if (cadLinkType != null && "MirrorPart".equalsIgnoreCase(cadLinkType)) {
                    if (canLog()) {
                        log("CAD Link type detected on '"+xcadDependency.getUri()+"'");
                    }
                    for (final IAggregationDocument threedthbNode : (List<IAggregationDocument>) (List) aggregationHandler.matchPathEnd(xcadDependency, MATCH_THUMBNAIL_FROM_XCAD_ITEM_OR_XBASEDEPENDENCY,
                            new String[]{"physicalid", Constants.Meta.SDC_2D_THB_NAME, Constants.Meta.SDC_2D_THB_FORMAT, Constants.Meta.SDC_3D_THB_NAME, Constants.Meta.SDC_3D_THB_FORMAT})) {
                        // 2D-THB
                        copy2DThumbnailMetaValues(threedthbNode, mainDocument);
                        // 3D-THB
                        copy3DThumbnailMetaValues(threedthbNode, mainDocument);
                    }
                    
                    // Stops at the first MirrorPart dependency even if it gave no thumbnail node,
                    // so later matching dependencies are never read.
                    break;
                }
            }
        }
    }
}
