package com.lanvebex.search.index.processor.clazz.transformation;

import com.lanvebex.search.index.processor.clazz.BaseProcessorConfig;
import com.exalead.cloudview.consolidationapi.processors.IMutableTransformationDocument;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesTransformationHandler;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesTransformationProcessor;
import com.calnera.search.index.helper.StructureGraph;

import org.apache.log4j.Logger;

/**
 * 
 * A {@link #IJavaAllUpdatesTransformationProcessor} dedicated to create an arc of a given type
 * from the provided document to a document of a given type, whose id is read from a given meta
 * of the provided document, within the tenant of the provided document
 *
 */
abstract class AbstractCreateArcBasedOnMetaValueTransformationProcessor extends AbstractTransformationProcessor
		implements IJavaAllUpdatesTransformationProcessor {
	

	public AbstractCreateArcBasedOnMetaValueTransformationProcessor(Logger logger,
			BaseProcessorConfig config) {
		super(logger, config);
	}

	/**
	 * Final so subclasses only supply the meta name, arc type and target type. Each getter is
	 * checked on every document, and a null or empty result throws instead of quietly skipping.
	 */
	@Override
	public final void onProcess(IJavaAllUpdatesTransformationHandler handler, IMutableTransformationDocument document, String tenant)
			throws Exception {
		String metaName = getMetaName();
		if (metaName == null || metaName.isEmpty()) {
			throw new RuntimeException("Unexpected null or empty meta name");
		}
		
		String arcType = getArcType();
		if (arcType == null || arcType.isEmpty()) {
			throw new RuntimeException("Unexpected null or empty arc type");
		}
		
		StructureGraph.DocumentType targetDocumentType = getTargetDocumentType();
		if (targetDocumentType == null) {
			throw new RuntimeException("Unexpected null target document type");
		}
		
		// A missing or empty meta is not an error: the document passes through unchanged and gets
		// no arc.
		String metaValue = document.getMeta(metaName);
		if (metaValue == null || metaValue.isEmpty()) {
			if (canLog()) {
				log("Meta '" + metaName + "' is null or empty: skipped arc creation");
			}
			return;
		}
		// Built with the tenant taken from the document's "tenant" meta, so the arc points into
		// the same tenant as the source document.
		String linkedDocumentUri = StructureGraph.createTenantURI(targetDocumentType, metaValue, tenant);
		
		document.addArcTo(arcType, linkedDocumentUri);
		if (canLog()) {
			log("Created arc '" + arcType + "' from '" + document.getUri() + "' to '" + linkedDocumentUri + "'");
		}
	}
	
	/**
	 * @return The name of the meta to read to obtains the id of the document to link to.
	 */
	protected abstract String getMetaName();

	/**
	 * @return The type of the arc to create
	 */
	protected abstract String getArcType();
	
	/**
	 * @return The type of document to link to
	 */
	protected abstract StructureGraph.DocumentType getTargetDocumentType();
}
