/*
 * Looks up a related-types entry for the document's exact type and turns it into the document's
 * type lineage. Tenants come from RuleProcessorUtil.getAllTenants(tenant) and are searched in that
 * order, and the first tenant whose map has an entry for the type wins. The first element of the
 * entry's list is dropped, and the rest become the supertypes passed to setType while the
 * document's own type is kept. A tenant with no map is logged, as is a document for which no
 * tenant has an entry.
 */
package com.lanvebex.search.index.processor.clazz.transformation;

import com.lanvebex.search.index.processor.bean.RelatedTypesConfig;
import com.lanvebex.search.index.processor.clazz.BaseProcessorConfig;
import com.lanvebex.search.index.processor.clazz.RuleProcessorUtil;
import com.lanvebex.search.index.processor.resource.CVResourceShareListener;
import com.lanvebex.search.index.resource.IndexingResourceConstants;
import com.exalead.cloudview.consolidationapi.processors.IMutableTransformationDocument;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesTransformationHandler;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesTransformationProcessor;
import com.exalead.mercury.component.config.CVComponentConfigClass;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

/**
 * This Java callback can be used to set type lineage on a document
 *
 */
@CVComponentConfigClass(configClass = BaseProcessorConfig.class)
public class TypeLineageTransformationProcessor
		extends AbstractResourceBasedTransformationProcessor<RelatedTypesConfig>
		implements IJavaAllUpdatesTransformationProcessor {

	public TypeLineageTransformationProcessor(BaseProcessorConfig processorConfig) {
		super(Logger.getLogger(TypeLineageTransformationProcessor.class), processorConfig);
	}

	@Override
	protected String getResourceFilename() {
		return IndexingResourceConstants.TransformationProcessorResource.TYPE_LINEAGE.getName();
	}

	@Override
	protected Map<String, Map<String, RelatedTypesConfig>> loadResourcePerTypePerTenant() {
		return CVResourceShareListener.getInstance().getTypeLineageConfigForAllTenants();
	}

	@Override
	protected void onProcess(IJavaAllUpdatesTransformationHandler handler, IMutableTransformationDocument document,
			String tenant, Map<String, Map<String, RelatedTypesConfig>> resourcePerTypePerTenantMap)
					throws Exception {
		// Stays null unless some tenant maps the document's type, which sends control to the "no
		// type lineage" branch at the end.
		RelatedTypesConfig relatedTypesConfig = null;
		for (String tenantName : RuleProcessorUtil.getAllTenants(tenant)) {
			Map<String, RelatedTypesConfig> resourcePerTypeMap = resourcePerTypePerTenantMap.get(tenantName);

			if (resourcePerTypeMap != null && !resourcePerTypeMap.isEmpty()) {
				// The lookup uses only the document's own type, with no walk up its inheritance,
				// so a subtype without its own entry gets no lineage.
				relatedTypesConfig = resourcePerTypeMap.get(document.getType());

				if (relatedTypesConfig != null) {
					break;
				}
			} else if (canLog()) {
				log("No resource available for tenant '" + tenantName + "' from resource file '"
						+ getResourceFilename() + "'");
			}
		}

		if (relatedTypesConfig != null) {
			List<String> relatedTypes = relatedTypesConfig.getRelatedTypes();
			if (relatedTypes == null || relatedTypes.isEmpty()) {
				warn("Type lineage entry defined for document '" + document.getUri() + "' is null or empty");
				return;
			}
			// Skips the first related type. For example, [A, B, C] sets [B, C], and a one-element
			// list sets an empty lineage. The result is a subList view of the config's list, but
			// toArray hands setType a new array.
			relatedTypes = relatedTypes.subList(1, relatedTypes.size());
			document.setType(document.getType(), relatedTypes.toArray(new String[relatedTypes.size()]));
			if (canLog()) {
				log("Set type lineage to '" + relatedTypes.stream().collect(Collectors.joining(","))
						+ "' on document '" + document.getUri() + "'");
			}
		} else {
			if (canLog()) {
				log("No type lineage defined for document '" + document.getUri() + "'");
			}
		}
	}
}
