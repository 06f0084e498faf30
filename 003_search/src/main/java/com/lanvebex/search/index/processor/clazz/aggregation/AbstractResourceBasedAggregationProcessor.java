package com.lanvebex.search.index.processor.clazz.aggregation;

import com.lanvebex.search.index.processor.clazz.BaseProcessorConfig;
import com.exalead.cloudview.consolidationapi.processors.IAggregationDocument;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesAggregationHandler;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesAggregationProcessor;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Meant to be extended by class requiring specific resource to be handled.
 */
abstract class AbstractResourceBasedAggregationProcessor<ResourceType> extends AbstractAggregationProcessor implements IJavaAllUpdatesAggregationProcessor {

	/**
	 * Excludes these document types from processing so the resource is not consulted for them.
	 */
	private static final Set<String> BLACKLISTED_DOCUMENT_TYPES;

	static {
		Set<String> set = new HashSet<String>();

		set.add("eno:file");
		set.add("eno:format");
		set.add("eno:octree");

		// Kept unmodifiable because getBlacklistedDocumentTypes hands out this same instance.
		BLACKLISTED_DOCUMENT_TYPES = Collections.unmodifiableSet(set);
	}

	/**
	 * Holds resource config per type per sub tenant parsed at runtime.
	 * <p>
	 * This member is {@code null} each time a new instance of class is used, until loaded.
	 */
	protected Map<String, Map<String, ResourceType>> resourceConfigPerTypePerTenant;

	/**
	 * Constructor.
	 *
	 * @param log
	 * @param config
	 */
	public AbstractResourceBasedAggregationProcessor(Logger log, BaseProcessorConfig config) {
		super(log, config);
	}

	/**
	 * Constructor.
	 *
	 * @param log
	 * @param config
	 * @param processedDocumentTypes
	 */
	public AbstractResourceBasedAggregationProcessor(Logger log, BaseProcessorConfig config, Set<String> processedDocumentTypes) {
		super(log, config, processedDocumentTypes);
	}


	/**
	 * Final, so subclasses implement the four-argument overload instead.
	 */
	@Override
	public final void onProcess(IJavaAllUpdatesAggregationHandler handler, IAggregationDocument document, final String tenant) throws Exception {
		// Read into a local variable so the checks below and the call see the same map.
		Map<String, Map<String, ResourceType>> explicitTagConfigMap = resourceConfigPerTypePerTenant;

		// Loaded on first use and kept for the life of the instance. A null result is stored as
		// null, so loading is retried on the next document. An empty map is cached and is never
		// reloaded.
		if (explicitTagConfigMap == null) {
			// Lazy load from resource, meaning only if necessary
			explicitTagConfigMap = resourceConfigPerTypePerTenant = loadResourcePerTypePerTenant();
		}

		// When no resource is available, the subclass step is skipped. The message is logged on
		// every document, whether or not canLog is true.
		if (explicitTagConfigMap != null && !explicitTagConfigMap.isEmpty()) {
			onProcess(handler, document, tenant, explicitTagConfigMap);
		} else {
			log("No resource available from resource file '" + getResourceFilename() + "'");
		}
	}

	/**
	 * Gets the filename of the resource to consider in this processor.
	 *
	 * @return The resource filename
	 */
	protected abstract String getResourceFilename();

	/**
	 * Gets the resource having specific design goal by subclasses.
	 *
	 * @return The loaded resource
	 */
	protected abstract Map<String, Map<String, ResourceType>> loadResourcePerTypePerTenant();

	/**
	 * Method meant to be implemented accounting for {@code resourcePerTypePerTenant}.
	 *
	 * @param handler
	 * @param document
	 * @param tenant
	 * @param resourcePerTypePerTenant
	 * @throws Exception
	 */
	protected abstract void onProcess(IJavaAllUpdatesAggregationHandler handler, IAggregationDocument document, String tenant, Map<String, Map<String, ResourceType>> resourcePerTypePerTenant)
			throws Exception;

	/**
	 * Blacklist some document type to avoid lots of useless call to resource possibly leading to performance impact.
	 * 
	 */
	@Override
	protected Set<String> getBlacklistedDocumentTypes() {
		return BLACKLISTED_DOCUMENT_TYPES;
	}

}
