/*
 * Adds "eno:thumbnail" arcs by filling in the three hooks the base class reads: the derived-of
 * meta that names the target, the arc type, and BO as the target document type. How the meta value
 * becomes an arc is up to the base class.
 */
package com.lanvebex.search.index.processor.clazz.transformation;

import com.lanvebex.search.Constants;
import com.lanvebex.search.index.processor.clazz.BaseProcessorConfig;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesTransformationProcessor;
import com.exalead.mercury.component.config.CVComponentConfigClass;
import com.calnera.search.index.helper.StructureGraph;

import org.apache.log4j.Logger;

@CVComponentConfigClass(configClass = BaseProcessorConfig.class)
public class DWHThumbnailsTransformationProcessor extends AbstractCreateArcBasedOnMetaValueTransformationProcessor implements IJavaAllUpdatesTransformationProcessor {

    public DWHThumbnailsTransformationProcessor(final BaseProcessorConfig config) {
        super(Logger.getLogger(DWHThumbnailsTransformationProcessor.class), config);
    }

    @Override
    protected String getMetaName() {
        return Constants.Meta.ATTRIBUTE_PLMDERIVEDOBJREPRESENTATION_V_DERIVED_OF;
    }

    @Override
    protected String getArcType() {
        return "eno:thumbnail";
    }

    @Override
    protected StructureGraph.DocumentType getTargetDocumentType() {
        return StructureGraph.DocumentType.BO;
    }
}
