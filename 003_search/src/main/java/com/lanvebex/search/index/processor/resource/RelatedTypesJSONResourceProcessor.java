package com.lanvebex.search.index.processor.resource;

import com.lanvebex.search.index.processor.bean.RelatedTypesConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.json.JsonString;

import org.slf4j.LoggerFactory;

/**
 * Processor which will parse a related types resource file (type lineage or custom SDC types) into the corresponding tenant specific related types configurations.
 *
 */
class RelatedTypesJSONResourceProcessor extends JSONResourceProcessor<Map<String/*documentType*/, RelatedTypesConfig>> {

    /**
     * Name of the JSON array holding the related types, e.g. "lineage" or "sdctypes" as passed by
     * CVResourceShareListener; one class serves both formats.
     */
    private final String relatedTypesJSONMeta;

    public RelatedTypesJSONResourceProcessor(final String resourceName, final String relatedTypesJSONMeta) {
        super(LoggerFactory.getLogger(RelatedTypesJSONResourceProcessor.class), resourceName);

        this.relatedTypesJSONMeta = Objects.requireNonNull(relatedTypesJSONMeta, "relatedTypesJSONMeta");
    }

    @Override
    protected Map<String/*documentType*/, RelatedTypesConfig> onProcess(final String tenant, final JsonReader jsonReader) {

        final Map<String/*documentType*/, RelatedTypesConfig> relatedTypesConfigMap = new HashMap<>();

        /* data is in the form:
        [
         {"documentType": "Document", "lineage": ["Document", "CATPart", "Drawing"]},
         {"documentType": "Drawing", "lineage": ["Drawing", "Document"]},
         {"documentType": "CATProduct", "lineage": ["CATProduct", "CATProduct3D"]},
         ...

         -- or --

         {"documentType": "Document", "sdctypes": ["Document", "CATPart", "Drawing"]},
         {"documentType": "Drawing", "sdctypes": ["Drawing", "Document"]},
         {"documentType": "CATProduct", "sdctypes": ["CATProduct", "CATProduct3D"]},
         ...
        ]
         */

        JsonArray jsonArray = jsonReader.readArray();

        /* For each type lineage entry */
        for (JsonObject typeLineageEntry : jsonArray.getValuesAs(JsonObject.class)) {

            // A missing "documentType" throws. A missing related types array makes getJsonArray
            // return null, which also throws. Either way process() drops this tenant and any
            // tenants not yet handled.
            String documentType = typeLineageEntry.getString("documentType");

            /* Get the related document types and marshal the strings from a JSONValue to Java strings */
            List<JsonString> relatedDocTypesJsonVals = typeLineageEntry.getJsonArray(this.relatedTypesJSONMeta).getValuesAs(JsonString.class);
            // Keeps the order of the JSON array, so the first related type in the file stays
            // first.
            List<String> relatedDocTypes = new ArrayList<>(relatedDocTypesJsonVals.size());

            // An element that is not a JSON string fails with an exception when it is read here.
            for (JsonString jsonRelatedDocType : relatedDocTypesJsonVals) {
                relatedDocTypes.add(jsonRelatedDocType.getString());
            }

            // A repeated documentType replaces the earlier entry.
            relatedTypesConfigMap.put(documentType, new RelatedTypesConfig(documentType, relatedDocTypes));

            // Guarded so the joined string is only built when trace is enabled.
            if (this.logger.isTraceEnabled()) {
                this.logger.trace("Processed related types configuration [documentType='{}', associatedTypes='{}']", documentType, relatedDocTypes.stream().collect(Collectors.joining(",")));
            }
        }

        return relatedTypesConfigMap;
    }
}
