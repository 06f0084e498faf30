package com.lanvebex.search.index.processor.resource;

import com.lanvebex.search.index.processor.bean.ImplicitTagConfig;

import java.util.HashMap;
import java.util.Map;

import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonReader;

import org.slf4j.LoggerFactory;

/**
 * Processor which will parse the implicit tag file into the corresponding implicit tag configurations.
 *
 *
 */
class ImplicitTagJSONResourceProcessor extends JSONResourceProcessor<Map<String/*name with key and dictionary entry delimiter*/, ImplicitTagConfig>> {

    public ImplicitTagJSONResourceProcessor(final String resourceName) {
        super(LoggerFactory.getLogger(ImplicitTagJSONResourceProcessor.class), resourceName);
    }

    @Override
    protected Map<String/*name with key and dictionary entry delimiter*/, ImplicitTagConfig> onProcess(final String tenant, final JsonReader jsonReader) {

        final Map<String/*name with key and dictionary entry delimiter*/, ImplicitTagConfig> implicitTagConfigMap = new HashMap<>();

        /* data is in the form:
        [
         {"name": "A", "sixw": "A"},
         {"name": "A\u0007B", "sixw": "B"},
         {"name": "C", "sixw": "C"},
         ...
        ]
         */

        JsonArray jsonArray = jsonReader.readArray();

        /* For each tag entry */
        for (JsonObject tagEntry : jsonArray.getValuesAs(JsonObject.class)) {

            String implicitNameWithKey;

            String name = tagEntry.getString("name");
            String sixw = tagEntry.getString("sixw");

            ImplicitTagConfig implicitTagConfig = new ImplicitTagConfig(name, sixw);

            // Replace the BEL delimiter with the dictionary entry delimiter replacement
            implicitNameWithKey = name.replace("\u0007", "__~~%%$$##@@!!__");
            implicitTagConfigMap.put(implicitNameWithKey, implicitTagConfig);

            this.logger.trace("Processed implicit tag configuration [nameWithKey='{}', ds6wTag='{}']", implicitNameWithKey, sixw);
        }

        return implicitTagConfigMap;
    }
}
