/*
 * Builds, for one tenant, a map from document type to PushableTypeConfig. It reads a JSON array
 * whose entries each carry "documentType" and "index", plus optional "excludePolicies" and
 * "excludeStates" strings.
 */
package com.lanvebex.search.index.processor.resource;

import com.lanvebex.search.index.processor.bean.PushableTypeConfig;

import java.util.HashMap;
import java.util.Map;

import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonReader;

import org.slf4j.LoggerFactory;

/**
 * Processor which will parse the pushable types file into the corresponding pushable type configurations.
 *
 *
 */
class PushableTypesJSONResourceProcessor extends JSONResourceProcessor<Map<String/*documentType*/, PushableTypeConfig>> {

    public PushableTypesJSONResourceProcessor(final String resourceName) {
        super(LoggerFactory.getLogger(PushableTypesJSONResourceProcessor.class), resourceName);
    }

    @Override
    protected Map<String/*documentType*/, PushableTypeConfig> onProcess(final String tenant, final JsonReader jsonReader) {

        final Map<String/*documentType*/, PushableTypeConfig> pushableTagConfigMap = new HashMap<>();

        JsonArray jsonArray = jsonReader.readArray();

        for (JsonObject typeEntry : jsonArray.getValuesAs(JsonObject.class)) {

            String documentType = typeEntry.getString("documentType");
            // "index" is read as a string; a JSON boolean or number here makes getString throw,
            // which ends processing of this tenant's payload.
            String indexed = typeEntry.getString("index");

            PushableTypeConfig pushableTypeConfig = new PushableTypeConfig(documentType, indexed);

            // The containsKey checks make both exclusion fields optional, because getString throws
            // on an absent key; a present key with a non-string value still throws.
            if (typeEntry.containsKey("excludePolicies")) {
                pushableTypeConfig.setExcludePolicies(typeEntry.getString("excludePolicies"));
            }

            if (typeEntry.containsKey("excludeStates")) {
                pushableTypeConfig.setExcludeStates(typeEntry.getString("excludeStates"));
            }

            // An entry repeating a documentType overwrites the earlier one.
            pushableTagConfigMap.put(documentType, pushableTypeConfig);

            this.logger.trace("Processed pushable type configuration [documentType='{}', indexed='{}']", documentType, indexed);
        }

        return pushableTagConfigMap;
    }
}
