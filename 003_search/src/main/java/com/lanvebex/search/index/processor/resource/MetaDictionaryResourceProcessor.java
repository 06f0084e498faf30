/*
 * Parses one tenant's plain-text dictionary into a map from each listed value to its metadata
 * name. Each line holds the metadata name, a separator and a comma-separated list of values, and
 * each value becomes its own key.
 */
package com.lanvebex.search.index.processor.resource;

import com.lanvebex.search.index.resource.IndexingResourceConstants;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.LoggerFactory;

/**
 * Processor which will parse the meta dictionary resource file into the corresponding tenant specific meta dictionary file.
 *
 */
class MetaDictionaryResourceProcessor extends ResourceProcessor<Map<String/*dictionaryEntry*/, String/*metaData*/>> {

    public MetaDictionaryResourceProcessor(final String resourceName) {
        super(LoggerFactory.getLogger(MetaDictionaryResourceProcessor.class), resourceName);
    }

    @Override
    protected Map<String/*dictionaryEntry*/, String/*metaData*/> onProcess(final String tenant, final String payload) {

        final Map<String/*dictionaryEntry*/, String/*metaData*/> dictionaryMap = new HashMap<>();
        // String.split drops trailing empty strings, so blank lines at the end are ignored, while
        // a blank line in the middle is logged as invalid below.
        String[] payloadLines = payload.split("\n");

        if (payloadLines != null) {

            for (String metaDictionaryEntry : payloadLines) {

                String dictionaryKey;
                String metaDataString;

                String[] metaBampMappingParts = metaDictionaryEntry.split(IndexingResourceConstants.SEPARATOR_COLON_PATTERN);
                // A line with no separator, or with more than one, splits into a count other than
                // two; it is skipped without affecting other lines.
                if (metaBampMappingParts == null || metaBampMappingParts.length != 2) {
                    this.logger.error("Invalid dictionary entry '{}'", metaDictionaryEntry);
                    continue;
                }

                metaDataString = metaBampMappingParts[0];
                dictionaryKey = metaBampMappingParts[1];

                // For example, a line holding metadata M with the values a,b yields the entries
                // a→M and b→M.
                final String[] attributeValues = dictionaryKey.split(IndexingResourceConstants.SEPARATOR_COMMA_PATTERN);

                if (attributeValues != null) {

                    for (String val : attributeValues) {

                        // A value listed again on a later line overwrites the earlier mapping, so
                        // the last line wins.
                        dictionaryMap.put(val, metaDataString);
                    }
                } else {
                    this.logger.error("Invalid meta dictionary Entry '{}'", metaDictionaryEntry);
                }
            }
        }

        return dictionaryMap;
    }
}
