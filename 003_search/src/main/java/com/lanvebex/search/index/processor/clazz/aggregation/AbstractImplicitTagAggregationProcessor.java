package com.lanvebex.search.index.processor.clazz.aggregation;

import com.lanvebex.search.index.processor.bean.ImplicitTagConfig;
import com.lanvebex.search.index.processor.clazz.BaseProcessorConfig;
import com.lanvebex.search.index.processor.clazz.RuleProcessorUtil;
import com.exalead.cloudview.consolidationapi.processors.IAggregationDocument;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesAggregationHandler;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesAggregationProcessor;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Meant to be extended by class handling implicit ds6w tags for a given document type.
 */
abstract class AbstractImplicitTagAggregationProcessor extends AbstractResourceBasedAggregationProcessor<ImplicitTagConfig> implements IJavaAllUpdatesAggregationProcessor {

	/**
	 * Constructor.
	 *
	 * @param log
	 * @param config
	 * @param processedDocumentTypes
	 */
	public AbstractImplicitTagAggregationProcessor(Logger log, BaseProcessorConfig config, Set<String> processedDocumentTypes) {
		super(log, config, processedDocumentTypes);
	}

	@Override
	protected void onProcess(IJavaAllUpdatesAggregationHandler handler, IAggregationDocument document, String sixWTenant, Map<String, Map<String, ImplicitTagConfig>> resourcePerTypePerTenant)
			throws Exception {
		// Each tenant derived from the document tenant is handled on its own. A tenant without
		// config is only logged and does not stop the others.
		for (String subTenant : RuleProcessorUtil.getAllTenants(sixWTenant)) {
			Map<String, ImplicitTagConfig> implicitTagConfig = resourcePerTypePerTenant.get(subTenant);

			if (implicitTagConfig != null && !implicitTagConfig.isEmpty()) {
				// The meta names are copied first because setSixwDocumentMeta writes to the same
				// document while these names are being iterated.
				for (String meta : new HashSet<String>(document.getMetaNames())) {
					ImplicitTagConfig config = implicitTagConfig.get(meta);
					if (config != null) {
						// The config is keyed by source meta name and gives the ds6w target meta.
						setSixwDocumentMeta(document, config.getSixw(), meta);
					}
				}
			} else {
				if (canLog()) {
					log("Implicit ds6w tag config is not defined for the tenant: " + subTenant + ". Used resource: " + getResourceFilename());
				}
			}
		}
	}

	private void setSixwDocumentMeta(IAggregationDocument doc, String sixWMeta, final String sourceMeta) {
		// Merges the source and target values into one set. The target keeps its earlier values,
		// gains the source ones, and duplicates collapse. For example, source [a, b] with target
		// [b, c] gives {a, b, c}. The source meta is not changed. If both are empty, the target is
		// set to no values.
		Set<String> sixwTagValueSet = new HashSet<>();
		// Adds value from source meta, if any, to set of values
		List<String> sixwTagValues = doc.getMetas(sourceMeta);
		if (sixwTagValues != null && !sixwTagValues.isEmpty()) {
			sixwTagValueSet.addAll(sixwTagValues);
		}
		//  Adds value from six W target meta, if any, to set of values
		sixwTagValues = doc.getMetas(sixWMeta);
		if (sixwTagValues != null && !sixwTagValues.isEmpty()) {
			sixwTagValueSet.addAll(sixwTagValues);
		}
		//  Set complete set of values obtained from source and six W target metas to six W target meta
		setMeta(doc, sixWMeta, sixwTagValueSet);
	}

}
