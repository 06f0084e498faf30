/*
 * Appends related types from a shared per-tenant configuration to a document's type inheritance.
 * For each tenant that RuleProcessorUtil.getAllTenants returns for the document's tenant, the
 * entry of the first inherited type that has one is used, and its related types are added after
 * the inherited types. Tenants without configuration, documents with no matching type and entries
 * with no related types are skipped.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

@CVComponentConfigClass(configClass = BaseProcessorConfig.class)
public class CustomSDCTypeTransformationProcessor extends AbstractResourceBasedTransformationProcessor<RelatedTypesConfig>
		implements IJavaAllUpdatesTransformationProcessor {

	public CustomSDCTypeTransformationProcessor(BaseProcessorConfig config) {
		super(Logger.getLogger(CustomSDCTypeTransformationProcessor.class), config);
	}

	@Override
	protected final String getResourceFilename() {
		return IndexingResourceConstants.TransformationProcessorResource.CUSTOM_SDCTYPE.getName();
	}

	@Override
	protected final Map<String, Map<String, RelatedTypesConfig>> loadResourcePerTypePerTenant() {
		return CVResourceShareListener.getInstance()
				.getCustomSDCTypesConfigForAllTenants();
	}

	@Override
	protected void onProcess(IJavaAllUpdatesTransformationHandler handler, IMutableTransformationDocument document,
			String tenant, Map<String, Map<String, RelatedTypesConfig>> resourceConfigPerTypePerTenant) throws Exception {
		// Tenants are handled in turn, and the inheritance list is read again on each pass, after
		// any setType made by an earlier pass.
		for (String currentTenant: RuleProcessorUtil.getAllTenants(tenant)) {
			
			Map<String, RelatedTypesConfig> resourceConfigPerType = resourceConfigPerTypePerTenant.get(currentTenant);
			
			if (resourceConfigPerType == null || resourceConfigPerType.isEmpty()) {
				if (canLog()) {
					log("No resource available for tenant '" + currentTenant + "' from "
							+ "resource file '" + getResourceFilename() + "'");
				}
				continue;
			}
			
			// Only the most specific type of the type inheritance having a config is used
			RelatedTypesConfig customTypesConfig = null;
			List<String> typesInheritance = document.getTypeInheritance();
			for (String typeInheritance: typesInheritance) {
				customTypesConfig = resourceConfigPerType.get(typeInheritance);
				if (customTypesConfig != null) {
					break;
				}
			}
			
			if (customTypesConfig == null) {
				if (canLog()) {
					log("No custom types defined for document '" + document.getUri() + "'");
				}
				continue;
			}
			
			// A config with no related types is logged as a warning and the tenant is skipped,
			// leaving the types unchanged.
			List<String> customTypes = customTypesConfig.getRelatedTypes();
			if (customTypes == null || customTypes.isEmpty()) {
				warn("Custom types entry for document '" + document.getUri() + "' is null or empty");
				continue;
			}
			
			// We are taking care not to remove any type and to reference custom types 
			// AFTER type inheritance
			List<String> updatedTypeInheritance = new ArrayList<>();
			// Drops the first inheritance entry, since setType gets document.getType() separately,
			// then appends the custom types. Example: inheritance [t, p, q] with related [c] gives
			// setType(type, [p, q, c]). The list is non-empty here because a config was found in
			// it, so subList(1, size) is valid.
			updatedTypeInheritance.addAll(typesInheritance.subList(1, typesInheritance.size()));
			updatedTypeInheritance.addAll(customTypes);
			
			document.setType(document.getType(), updatedTypeInheritance.toArray(new String[updatedTypeInheritance.size()]));
			if (canLog()) {
				String customTypesAsString = customTypes.stream().collect(Collectors.joining(","));
				log("Add custom types '" + customTypesAsString + "' "
						+ "to document '" + document.getUri() + "'"); 
			}
		}
	}

}
