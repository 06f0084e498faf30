package com.lanvebex.search.index.processor.resource;

import com.lanvebex.search.index.processor.bean.CopyMetaDefinition;
import com.lanvebex.search.index.resource.IndexingResourceConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.json.JsonReader;

import org.slf4j.Logger;

abstract class AbstractMetaDataConfigJSONResourceProcessor<T> extends JSONResourceProcessor<T> {

	protected final Map<CopyMetaDefinition, CopyMetaDefinition> copyMetaDefinitionPool;

	protected final Map<String, Map<String, String>> metaDictionaryPerTenant;

	public AbstractMetaDataConfigJSONResourceProcessor(Logger logger, String filePath,
			Map<String, Map<String, String>> metaDictionaryPerTenant,
			Map<CopyMetaDefinition, CopyMetaDefinition> copyMetaDefinitionPool) {
		super(logger, filePath);

		this.metaDictionaryPerTenant = Objects.requireNonNull(metaDictionaryPerTenant, "metaDictionaryPerTenant");
		this.copyMetaDefinitionPool = Objects.requireNonNull(copyMetaDefinitionPool, "copyMetaDefinitionPool");
	}

	@Override
	protected final T onProcess(String tenant, JsonReader jsonReader) {
		Map<String, String> metaDictionary = metaDictionaryPerTenant.get(tenant);
		if (metaDictionary != null && !metaDictionary.isEmpty()) {
			return onProcess(metaDictionary, jsonReader);
		}
		logger.error("Meta dictionary not available for tenant '{}' in resource group '{}'", tenant,
				"SXIConsolidationServerRules");
		return null;
	}

	protected abstract T onProcess(Map<String, String> metaDictionary, JsonReader jsonReader);

	protected final List<CopyMetaDefinition> createCopyMetaDefinitionFromJSON(Map<String, String> metaDictionary,
			String listOfJsonCopyMetaDefinitions) {
		String[] jsonCopyMetaDefinitions = listOfJsonCopyMetaDefinitions
				.split(IndexingResourceConstants.SEPARATOR_COMMA_PATTERN);
		if (jsonCopyMetaDefinitions != null) {
			ArrayList<CopyMetaDefinition> copyMetaDefinitions = new ArrayList<>();
			for (String jsonCopyMetaDefinition : jsonCopyMetaDefinitions) {
				String sourceMetaName = metaDictionary.get(jsonCopyMetaDefinition);
				// Entry details are separated by the BEL character
				String[] jsonCopyMetaDefinitionDetails = jsonCopyMetaDefinition.split("\u0007");
				if (jsonCopyMetaDefinitionDetails != null && jsonCopyMetaDefinitionDetails.length == 3) {
					String targetMetaName = jsonCopyMetaDefinitionDetails[0];
					String targetMetaKey = jsonCopyMetaDefinitionDetails[1];
					String targetMetaTypeCodeStr = jsonCopyMetaDefinitionDetails[2];
					int targetMetaTypeCode = 0;
					try {
						targetMetaTypeCode = Integer.parseInt(targetMetaTypeCodeStr);
					} catch (NumberFormatException numberFormatException) {
						logger.error(
								"Invalid target meta type code '{}' in the entry '{}' for target meta '{}'",
								targetMetaTypeCodeStr, jsonCopyMetaDefinition, targetMetaName);
						continue;
					}

					CopyMetaDefinition copyMetaDefinition = new CopyMetaDefinition(sourceMetaName, targetMetaName,
							targetMetaKey, targetMetaTypeCode);

					CopyMetaDefinition existingCopyMetaDefinition = copyMetaDefinitionPool
							.putIfAbsent(copyMetaDefinition, copyMetaDefinition);
					if (existingCopyMetaDefinition != null) {
						copyMetaDefinition = existingCopyMetaDefinition;
					}
					copyMetaDefinitions.add(copyMetaDefinition);
				} else if (jsonCopyMetaDefinitionDetails != null && jsonCopyMetaDefinitionDetails.length == 2) {
					String targetMetaName = jsonCopyMetaDefinitionDetails[0];
					String targetMetaTypeCodeStr = jsonCopyMetaDefinitionDetails[1];
					int targetMetaTypeCode = 0;
					try {
						targetMetaTypeCode = Integer.parseInt(targetMetaTypeCodeStr);
					} catch (NumberFormatException numberFormatException) {
						logger.error(
								"Invalid target meta type code '{}' in the entry '{}' for target meta '{}'",
								targetMetaTypeCodeStr, jsonCopyMetaDefinition, targetMetaName);
						continue;
					}

					CopyMetaDefinition copyMetaDefinition = new CopyMetaDefinition(sourceMetaName, targetMetaName,
							targetMetaTypeCode);

					CopyMetaDefinition existingCopyMetaDefinition = copyMetaDefinitionPool
							.putIfAbsent(copyMetaDefinition, copyMetaDefinition);
					if (existingCopyMetaDefinition != null) {
						copyMetaDefinition = existingCopyMetaDefinition;
					}
					copyMetaDefinitions.add(copyMetaDefinition);
				} else {
					logger.error(
							"Target meta details are invalid in the entry '{}' for source meta '{}'",
							jsonCopyMetaDefinition, sourceMetaName);
				}

			}
			copyMetaDefinitions.trimToSize();
			return copyMetaDefinitions;
		}
		return Collections.emptyList();
	}
}
