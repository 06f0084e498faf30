/*
 * Sets the three values the inherited arc-from-meta processing uses here. The source is the
 * workspace-id meta, the arc type is "eno:workspace", and the target document type is BO.
 */
package com.lanvebex.search.index.processor.clazz.transformation;

import com.lanvebex.search.Constants;
import com.lanvebex.search.index.processor.clazz.BaseProcessorConfig;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesTransformationProcessor;
import com.exalead.mercury.component.config.CVComponentConfigClass;
import com.calnera.search.index.helper.StructureGraph;

import org.apache.log4j.Logger;

/**
 * This Java callback creates a workspace arc from a BO based on its workspace id meta
 *
 */
@CVComponentConfigClass(configClass = BaseProcessorConfig.class)
public class WorkspaceIdTransformationProcessor extends AbstractCreateArcBasedOnMetaValueTransformationProcessor
		implements IJavaAllUpdatesTransformationProcessor {

	public WorkspaceIdTransformationProcessor(BaseProcessorConfig processorConfig) {
		super(Logger.getLogger(WorkspaceIdTransformationProcessor.class), processorConfig);
	}

	@Override
	protected String getMetaName() {
		return Constants.Meta.ATTRIBUTE_PLMENTITY_WORKSPACEID;
	}

	@Override
	protected String getArcType() {
		// Arc type string, paired with the workspace-id meta that getMetaName returns.
		return "eno:workspace";
	}

	@Override
	protected StructureGraph.DocumentType getTargetDocumentType() {
		return StructureGraph.DocumentType.BO;
	}
}
