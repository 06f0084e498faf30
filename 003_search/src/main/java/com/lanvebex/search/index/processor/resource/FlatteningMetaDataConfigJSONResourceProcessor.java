/*
 * Turns one tenant's flattening metadata JSON array into a map from document type to
 * FlatteningMetaDataConfig. Each array entry names a documentType and carries a list of mappings.
 * Each mapping's "path" is paired with the copy-meta definitions that the inherited
 * createCopyMetaDefinitionFromJSON builds from its "fields" string and the dictionary passed in.
 * The constructor hands the dictionaries and the shared definition pool to the base class.
 */
package com.lanvebex.search.index.processor.resource;

import com.lanvebex.search.index.processor.bean.CopyMetaDefinition;
import com.lanvebex.search.index.processor.bean.FlatteningMetaDataConfig;

import java.util.HashMap;
import java.util.Map;

import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonReader;

import org.slf4j.LoggerFactory;

/**
 * Processor which will parse the flattening meta data JSON resource file into FlatteningMetaDataConfig objects
 *
 */
class FlatteningMetaDataConfigJSONResourceProcessor extends AbstractMetaDataConfigJSONResourceProcessor<Map<String/*documentType*/, FlatteningMetaDataConfig>> {

    public FlatteningMetaDataConfigJSONResourceProcessor(final String resourceName, final Map<String, Map<String, String>> dictionaryForAllTenants, final Map<CopyMetaDefinition, CopyMetaDefinition> copyMetaDefinitionPool) {
        super(LoggerFactory.getLogger(FlatteningMetaDataConfigJSONResourceProcessor.class), resourceName, dictionaryForAllTenants, copyMetaDefinitionPool);
    }

    @Override
    protected Map<String/*documentType*/, FlatteningMetaDataConfig> onProcess(final Map<String, String> dictionary, final JsonReader jsonReader) {

        final Map<String/*documentType*/, FlatteningMetaDataConfig> flatteningMetaDefinitionMap = new HashMap<>();

        JsonArray jsonArray = jsonReader.readArray();

        /* For each document type entry */
        for (JsonObject documentTypeEntry : jsonArray.getValuesAs(JsonObject.class)) {

            // A missing or non-string "documentType" makes getString throw, abandoning the rest of
            // this tenant's payload.
            String nestedMetaDocType = documentTypeEntry.getString("documentType");
            FlatteningMetaDataConfig flatteningMetaDataConfig = new FlatteningMetaDataConfig(nestedMetaDocType);

            // getJsonArray returns null when "mappings" is absent, so such an entry fails in the
            // loop below.
            JsonArray mappings = documentTypeEntry.getJsonArray("mappings");

            for (JsonObject pathMapping : mappings.getValuesAs(JsonObject.class)) {
                flatteningMetaDataConfig.setPathMapping(pathMapping.getString("path"), createCopyMetaDefinitionFromJSON(dictionary, pathMapping.getString("fields")));
            }

            // A later entry with the same documentType replaces the earlier one entirely, together
            // with all of its path mappings.
            flatteningMetaDefinitionMap.put(nestedMetaDocType, flatteningMetaDataConfig);

            // The guard keeps toString from running when trace logging is off.
            if (this.logger.isTraceEnabled()) {
                this.logger.trace("Processed flattening meta data configuration [documentType='{}', metaDataConfig='{}']", nestedMetaDocType, flatteningMetaDataConfig.toString());
            }

        }

        return flatteningMetaDefinitionMap;
    }
}
