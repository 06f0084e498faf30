/*
 * Builds, for one tenant, a map from document type to SimpleMetaDataConfig from the simple meta
 * JSON array. Unlike the flattening variant, each entry may carry at most one mapping. That
 * mapping's "path" is never read; only its "fields" string is turned, using the dictionary passed
 * in, into the list of copy-meta definitions.
 */
package com.lanvebex.search.index.processor.resource;

import com.lanvebex.search.index.processor.bean.CopyMetaDefinition;
import com.lanvebex.search.index.processor.bean.SimpleMetaDataConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonReader;

import org.slf4j.LoggerFactory;

/**
 * Processor which will parse the simple meta data JSON resource file into SimpleMetaDataConfig objects
 *
 */
class SimpleMetaDataConfigJSONResourceProcessor extends AbstractMetaDataConfigJSONResourceProcessor<Map<String/*documentType*/, SimpleMetaDataConfig>> {

    public SimpleMetaDataConfigJSONResourceProcessor(final String resourceName, final Map<String, Map<String, String>> dictionaryForAllTenants, final Map<CopyMetaDefinition, CopyMetaDefinition> copyMetaDefinitionPool) {
        super(LoggerFactory.getLogger(SimpleMetaDataConfigJSONResourceProcessor.class), resourceName, dictionaryForAllTenants, copyMetaDefinitionPool);
    }

    @Override
    protected Map<String/*documentType*/, SimpleMetaDataConfig> onProcess(final Map<String, String> dictionary, final JsonReader jsonReader) {

        final Map<String/*documentType*/, SimpleMetaDataConfig> simpleMetaDefinitionMap = new HashMap<>();

        JsonArray jsonArray = jsonReader.readArray();

        /* For each document type entry */
        for (JsonObject documentTypeEntry : jsonArray.getValuesAs(JsonObject.class)) {

            String documentType = documentTypeEntry.getString("documentType");
            JsonArray mappings = documentTypeEntry.getJsonArray("mappings");

            // Two or more mappings throw, which discards the whole map built so far for this
            // tenant, not just this entry.
            if(mappings.size() > 1) {
                throw new RuntimeException("Invalid simple meta data configuration entry, only one path mapping accepted [documentType='" + documentType + "']");
            }

            /* there will only be a single one here */
            for (JsonObject pathMapping : mappings.getValuesAs(JsonObject.class)) {

                // With an empty mappings array the loop body never runs, so the document type gets
                // no entry at all; with exactly one mapping, one config is stored.
                List<CopyMetaDefinition> copyMetaDefinitions = createCopyMetaDefinitionFromJSON(dictionary, pathMapping.getString("fields"));

                // A repeated documentType in a later array entry replaces the earlier config.
                SimpleMetaDataConfig simpleMetaDataConfig = new SimpleMetaDataConfig(documentType, copyMetaDefinitions);

                // only one mapping is accepted, so a single entry is put per document type
                simpleMetaDefinitionMap.put(documentType, simpleMetaDataConfig);

                // The guard keeps toString from running when trace logging is off.
                if (this.logger.isTraceEnabled()) {
                    this.logger.trace("Processed simple meta data configuration [documentType='{}', metaDataConfig='{}']", documentType, simpleMetaDataConfig.toString());
                }
            }
        }

        return simpleMetaDefinitionMap;
    }
}
