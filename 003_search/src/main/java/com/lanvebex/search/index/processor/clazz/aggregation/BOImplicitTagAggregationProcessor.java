/*
 * Limits implicit ds6w tag computation to business-object documents and supplies the shared
 * per-tenant tag configuration; the inherited flow checks type and tenant, loads this
 * configuration lazily, then merges each configured source meta's values into its ds6w target
 * meta.
 */
package com.lanvebex.search.index.processor.clazz.aggregation;

import com.lanvebex.search.index.processor.bean.ImplicitTagConfig;
import com.lanvebex.search.index.processor.clazz.BaseProcessorConfig;
import com.lanvebex.search.index.processor.resource.CVResourceShareListener;
import com.lanvebex.search.index.resource.IndexingResourceConstants;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesAggregationProcessor;
import com.exalead.mercury.component.CVComponentDescription;
import com.exalead.mercury.component.config.CVComponentConfigClass;
import com.calnera.search.index.helper.StructureGraph;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Adds implicit ds6w tags to target meta ds6w:* according to context and properties associated to source meta.
 */
@CVComponentDescription("Compute implicit ds6w tags on business objects")
@CVComponentConfigClass(configClass = BaseProcessorConfig.class)
public class BOImplicitTagAggregationProcessor extends AbstractImplicitTagAggregationProcessor implements IJavaAllUpdatesAggregationProcessor {

	/**
	 * Handed to the base class as the processed document types; wrapped unmodifiable so it cannot
	 * be altered afterwards.
	 */
	private static final Set<String> AGGREGATION_DOCUMENT_TYPES;

	static {
		Set<String> set = new HashSet<>();
		set.add(StructureGraph.DocumentType.BO.toString());
		AGGREGATION_DOCUMENT_TYPES = Collections.unmodifiableSet(set);
	}

	/**
	 * Creates a new instance of {@link BOImplicitTagAggregationProcessor}
	 */
	public BOImplicitTagAggregationProcessor(BaseProcessorConfig config) {
		super(Logger.getLogger(BOImplicitTagAggregationProcessor.class), config, AGGREGATION_DOCUMENT_TYPES);
	}

	@Override
	protected String getResourceFilename() {
		// Named in log messages when no configuration loads or a sub-tenant has none.
		return IndexingResourceConstants.AggregationProcessorResource.BO_IMPLICIT_TAG.getName();
	}

	@Override
	protected Map<String, Map<String, ImplicitTagConfig>> loadResourcePerTypePerTenant() {
		// Called by the base onProcess only while its cached map is null, so an empty result stays
		// cached but a null one is fetched again for the next document.
		return CVResourceShareListener.getInstance().getBOImplicitTagConfigMapForAllTenants();
	}

}
