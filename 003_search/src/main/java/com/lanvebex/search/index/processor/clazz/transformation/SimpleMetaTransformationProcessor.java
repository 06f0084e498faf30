package com.lanvebex.search.index.processor.clazz.transformation;

import com.lanvebex.search.index.processor.bean.CopyMetaDefinition;
import com.lanvebex.search.index.processor.bean.SimpleMetaDataConfig;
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

import org.apache.log4j.Logger;

/**
 * This Java callback can be used to perform simple meta data copies
 *
 */
@CVComponentConfigClass(configClass = BaseProcessorConfig.class)
public class SimpleMetaTransformationProcessor extends AbstractResourceBasedTransformationProcessor<SimpleMetaDataConfig>
		implements IJavaAllUpdatesTransformationProcessor {

	public SimpleMetaTransformationProcessor(BaseProcessorConfig processorConfig) {
		super(Logger.getLogger(SimpleMetaTransformationProcessor.class), processorConfig);
	}

	@Override
	protected String getResourceFilename() {
		return IndexingResourceConstants.TransformationProcessorResource.SIMPLE_META.getName();
	}

	@Override
	protected Map<String, Map<String, SimpleMetaDataConfig>> loadResourcePerTypePerTenant() {
		return CVResourceShareListener.getInstance().getSimpleMetaConfigMapForAllTenants();
	}

	@Override
	protected void onProcess(IJavaAllUpdatesTransformationHandler handler, IMutableTransformationDocument document,
			String tenant, Map<String, Map<String, SimpleMetaDataConfig>> resourcePerTypePerTenantMap)
					throws Exception {
		// Each tenant returned by RuleProcessorUtil.getAllTenants is handled in turn, and the
		// overwrite flag starts again as true for every tenant that has a config.
		for (String tenantName : RuleProcessorUtil.getAllTenants(tenant)) {
			Map<String, SimpleMetaDataConfig> resourcePerTypeMap = resourcePerTypePerTenantMap.get(tenantName);

			if (resourcePerTypeMap != null && !resourcePerTypeMap.isEmpty()) {
				/* Get all the sequence of type inheritance */
				List<String> typeHierarchy = document.getTypeInheritance();

				/* Overwrite existing meta for the first meta config copy */
				boolean overwriteExistingMetasAtFirstIteration = true;

				// The walk goes through the inheritance list in order and applies only the first
				// type whose config yields copies. eno:bo and eno:co end the walk because they are
				// applied separately below.
				for (String type : typeHierarchy) {
					// Stop if type is eno:bo or eno:co
					if ("eno:bo".equals(type) || "eno:co".equals(type)) {
						break;
					}

					/* Fetch the meta definitions for the current document type from the resource */
					SimpleMetaDataConfig simpleMetaDataConfig = resourcePerTypeMap.get(type);

					/* Perform copy for the current document type */
					if (setDocumentMetas(document, simpleMetaDataConfig, overwriteExistingMetasAtFirstIteration)) {
						// After the type-specific copy, the eno:bo or eno:co copy below skips any
						// target meta that is already present, so it cannot overwrite what was
						// just set.
						overwriteExistingMetasAtFirstIteration = false;

						// Document type is found so no need to process again for inheritance
						break;
					}
				}

				/* Perform copy for fake types : eno:bo */
				if (document.isOfType("eno:bo")) {
					/* Fetch the meta definitions for the faked type from the resource */
					SimpleMetaDataConfig simpleMetaDataConfig = resourcePerTypeMap.get("eno:bo");

					/* Perform copy for eno:bo */
					setDocumentMetas(document, simpleMetaDataConfig, overwriteExistingMetasAtFirstIteration);
				} else if (document.isOfType("eno:co")) {
					/* Fetch the meta definitions for the faked type from the resource */
					SimpleMetaDataConfig simpleMetaDataConfig = resourcePerTypeMap.get("eno:co");

					/* Perform copy for eno:co */
					setDocumentMetas(document, simpleMetaDataConfig, overwriteExistingMetasAtFirstIteration);
				}
			} else {
				if (canLog()) {
					log("No resource available for tenant '" + tenantName + "' from resource file '"
							+ getResourceFilename() + "'");
				}
			}
		}
	}

	/**
	 * @param document
	 *            The document
	 * @param simpleMetaDataConfig
	 *            All copy meta definitions for a specific document type
	 * @param overwriteExistingMetas
	 *            Whether to overwrite existing target metas or not
	 * @return <code>true</code> if meta copies were performed or <code>false</code> otherwise (no copy meta for the document type)
	 */
	private boolean setDocumentMetas(IMutableTransformationDocument document,
			SimpleMetaDataConfig simpleMetaDataConfig, boolean overwriteExistingMetas) {

		// Returning false lets the caller try the next type in the hierarchy.
		if (simpleMetaDataConfig == null) {
			// No copy meta possible for current document type
			return false;
		}

		List<CopyMetaDefinition> copyMetaDefinitions = simpleMetaDataConfig.getCopyMetaDefinitions();

		if (copyMetaDefinitions == null || copyMetaDefinitions.isEmpty()) {
			// No copy meta possible for document type in the JSON configuration
			return false;
		}

		for (CopyMetaDefinition copyMetaDefinition : copyMetaDefinitions) {
			boolean sourceMetaEqualsTargetMeta = copyMetaDefinition.getTargetMetaName()
					.equals(copyMetaDefinition.getSourceMetaName());
			boolean useSeparateMeta = copyMetaDefinition.getTargetMetaKey() != null
					&& !copyMetaDefinition.getTargetMetaKey().isEmpty();

			// If no meta copy required, continue
			if ((sourceMetaEqualsTargetMeta && !useSeparateMeta)
					|| (!overwriteExistingMetas && document.hasMeta(copyMetaDefinition.getTargetMetaName()))) {
				continue;
			}

			List<String> metas = document.getMetas(copyMetaDefinition.getSourceMetaName());
			if (metas != null && !metas.isEmpty()) {
				if (!sourceMetaEqualsTargetMeta) {
					// Self copies skip this step and only write the keyed meta below.
					setDocumentMetas(document, metas, copyMetaDefinition);
				}
				if (useSeparateMeta) {
					// A keyed copy also stores the unformatted source values in a separate meta,
					// named as the target name plus a fixed separator plus the key.
					setMeta(document,
							copyMetaDefinition.getTargetMetaName() + "__~~%%$$##@@!!__"
									+ copyMetaDefinition.getTargetMetaKey(),
							metas);
				}
			}

		}

		// This returns true even when every definition was skipped or had no source values, so the
		// caller still stops walking the hierarchy.
		return true;
	}

	/**
	 * @param document
	 *            The document
	 * @param sourceMetaValues
	 *            The list of values of the source meta name that need to be copied to the target meta
	 * @param copyMetaDefinition
	 *            The copy meta definition
	 */
	private void setDocumentMetas(IMutableTransformationDocument document, List<String> sourceMetaValues,
			CopyMetaDefinition copyMetaDefinition) {
		// With a key, the formatted source values are appended after the target's current values;
		// for example, target [a] and source [x, y] give [a, fmt(x), fmt(y)]. Without a key, the
		// target is replaced by the formatted source values alone.
		if (copyMetaDefinition == null) {
			return;
		}
		String targetMetaName = copyMetaDefinition.getTargetMetaName();

		List<String> targetMetaValues = new ArrayList<>();
		String targetMetaKey = copyMetaDefinition.getTargetMetaKey();
		if (targetMetaKey != null && !targetMetaKey.isEmpty()) {
			// Keep the values already set on the target meta
			targetMetaValues.addAll(document.getMetas(targetMetaName));

			// Combine the source and target meta to store in the final meta
			for (String metaValue : sourceMetaValues) {
				targetMetaValues.add(RuleProcessorUtil.getFormattedMetaValue(targetMetaName,
						copyMetaDefinition.getTargetMetaTypeCode(), metaValue));
			}

			// Set the target meta with all values
			setMeta(document, targetMetaName, targetMetaValues);
		} else {
			// Format the source values for the target meta
			for (String metaValue : sourceMetaValues) {
				targetMetaValues.add(RuleProcessorUtil.getFormattedMetaValue(targetMetaName,
						copyMetaDefinition.getTargetMetaTypeCode(), metaValue));
			}

			// Set the target meta with all values
			setMeta(document, targetMetaName, targetMetaValues);
		}
	}
}
