package com.lanvebex.search.index.processor.clazz.aggregation;

import com.lanvebex.search.Constants;
import com.lanvebex.search.index.processor.clazz.BaseProcessorConfig;
import com.exalead.cloudview.consolidationapi.processors.IAggregationDocument;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesAggregationProcessor;

import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Meant to be extended to move 2D and 3D thumbnail meta values and rename moved ones to make it consistent with search index meta name.
 */
abstract class Abstract2DAnd3DThumbnailAggregationProcessor extends AbstractAggregationProcessor implements IJavaAllUpdatesAggregationProcessor {

	/**
	 * Passes no processed document types to the base class and uses this class's own logger.
	 */
	public Abstract2DAnd3DThumbnailAggregationProcessor(BaseProcessorConfig config) {
		super(Logger.getLogger(Abstract2DAnd3DThumbnailAggregationProcessor.class), config);
	}

	public Abstract2DAnd3DThumbnailAggregationProcessor(final Logger log, BaseProcessorConfig config, Set<String> processedDocumentTypes) {
		super(log, config, processedDocumentTypes);
	}

	/**
	 * Copy 2D thumbnail meta values from source meta name to target meta name.
	 * 
	 * @param source
	 * @param target
	 */
	protected final void copy2DThumbnailMetaValues(IAggregationDocument source, IAggregationDocument target) {
		// Appends instead of overwriting, so values already on the target are kept. The source's
		// physicalid becomes the 2D thumbnail id, and a source meta with no values adds nothing.
		copyMetaValues(source, "physicalid", target, Constants.Meta.TWOD_THB_PHYID, false);
		copyMetaValues(source, Constants.Meta.SDC_2D_THB_NAME, target, Constants.Meta.TWOD_THB_NAME, false);
		copyMetaValues(source, Constants.Meta.SDC_2D_THB_FORMAT, target, Constants.Meta.TWOD_THB_FORMAT, false);
	}

	/**
	 * Copy 3D thumbnail meta values from source meta name to target meta name.
	 * 
	 * @param source
	 * @param target
	 */
	protected final void copy3DThumbnailMetaValues(IAggregationDocument source, IAggregationDocument target) {
		// Follows the same append rules as the 2D copy, but writes to the 3D target metas.
		copyMetaValues(source, "physicalid", target, Constants.Meta.THREED_THB_PHYID, false);
		copyMetaValues(source, Constants.Meta.SDC_3D_THB_NAME, target, Constants.Meta.THREED_THB_NAME, false);
		copyMetaValues(source, Constants.Meta.SDC_3D_THB_FORMAT, target, Constants.Meta.THREED_THB_FORMAT, false);
	}
}
