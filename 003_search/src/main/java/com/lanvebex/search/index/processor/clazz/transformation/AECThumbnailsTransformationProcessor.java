/*
 * Supplies the three settings the arc-creation base class reads for each document: the
 * thumbnail-id meta, the arc type eno:thumbnail_aec and BO as target type, so a document whose
 * meta holds an id gets an arc to that BO in its own tenant.
 */
package com.lanvebex.search.index.processor.clazz.transformation;

import com.lanvebex.search.Constants;
import com.lanvebex.search.index.processor.clazz.BaseProcessorConfig;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesTransformationProcessor;
import com.exalead.mercury.component.config.CVComponentConfigClass;
import com.calnera.search.index.helper.StructureGraph;

import org.apache.log4j.Logger;

@CVComponentConfigClass(configClass = BaseProcessorConfig.class)
public class AECThumbnailsTransformationProcessor extends AbstractCreateArcBasedOnMetaValueTransformationProcessor
		implements IJavaAllUpdatesTransformationProcessor {

	public AECThumbnailsTransformationProcessor(BaseProcessorConfig config) {
		super(Logger.getLogger(AECThumbnailsTransformationProcessor.class), config);
	}

	@Override
	protected String getMetaName() {
		// Must be non-null and non-empty, or the base class throws a RuntimeException before any
		// arc is created.
		return Constants.Meta.ATTRIBUTE_OBJECTYPETHUMBNAIL_THUMBNAIL_ID;
	}

	@Override
	protected String getArcType() {
		return "eno:thumbnail_aec";
	}

	@Override
	protected StructureGraph.DocumentType getTargetDocumentType() {
		return StructureGraph.DocumentType.BO;
	}
}
