/*
 * Gates documents before a subclass's resource-driven processing: documents of a blacklisted type
 * are skipped, then a per-tenant, per-type resource map is loaded on first use and cached in a
 * field, and the subclass's four-argument onProcess runs with that map. If the load yields null or
 * an empty map, nothing is processed; null is not cached, so the load is retried on the next
 * document, while an empty map stays cached.
 */
package com.lanvebex.search.index.processor.clazz.transformation;

import com.lanvebex.search.index.processor.clazz.BaseProcessorConfig;
import com.exalead.cloudview.consolidationapi.processors.IMutableTransformationDocument;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesTransformationHandler;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesTransformationProcessor;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

abstract class AbstractResourceBasedTransformationProcessor<ResourceType> extends AbstractTransformationProcessor
		implements IJavaAllUpdatesTransformationProcessor {
	
	/**
	 * Matched against the document's own type alone; types in its inheritance list are not
	 * checked.
	 */
	private final static Set<String> BLACKLISTED_DOCUMENT_TYPES;
	
	static {
		Set<String> blacklistedDocumentTypes = new HashSet<>();
		blacklistedDocumentTypes.add("eno:file");
		blacklistedDocumentTypes.add("eno:format");
		blacklistedDocumentTypes.add("eno:octree");
		BLACKLISTED_DOCUMENT_TYPES = Collections.unmodifiableSet(blacklistedDocumentTypes);
	}
	
	/**
	 * Outer key is the tenant and inner key a document type, as
	 * CustomSDCTypeTransformationProcessor reads it; stays null until a load returns a non-null
	 * map.
	 */
	protected Map<String, Map<String, ResourceType>> resourceConfigPerTypePerTenant;

	public AbstractResourceBasedTransformationProcessor(Logger logger, BaseProcessorConfig config) {
		super(logger, config);
	}
	
	@Override
	public final void onProcess(IJavaAllUpdatesTransformationHandler handler, IMutableTransformationDocument document,
			String tenant) throws Exception {
		if (BLACKLISTED_DOCUMENT_TYPES.contains(document.getType())) {
			if (canLog()) {
				log("Skip processing of document '" + document.getUri() + "', "
						+ "type '" + document.getType() + "' is blacklisted");
			}
			return;
		}
		
		// Read into a local so the check and the call below use one reference even if the field is
		// reassigned meanwhile.
		Map<String, Map<String, ResourceType>> resourceConfigPerTypePerTenant = this.resourceConfigPerTypePerTenant;
		if (resourceConfigPerTypePerTenant == null) {
			resourceConfigPerTypePerTenant = this.resourceConfigPerTypePerTenant = loadResourcePerTypePerTenant();
		}
		if (resourceConfigPerTypePerTenant == null || resourceConfigPerTypePerTenant.isEmpty()) {
			log("No resource available from resource file '" + getResourceFilename() + "'");
			return;
		}
		
		onProcess(handler, document, tenant, resourceConfigPerTypePerTenant);
	}
	
	protected abstract void onProcess(IJavaAllUpdatesTransformationHandler handler, IMutableTransformationDocument document,
			String tenant, Map<String, Map<String, ResourceType>> resourceConfigPerTypePerTenant) throws Exception;
	
	protected abstract String getResourceFilename();
	protected abstract Map<String, Map<String, ResourceType>> loadResourcePerTypePerTenant();
}
