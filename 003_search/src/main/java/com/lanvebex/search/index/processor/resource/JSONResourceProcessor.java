/*
 * Parses each tenant's payload string as JSON and passes the resulting reader to the subclass's
 * reader-based onProcess, logging the raw payload at trace level first.
 */
package com.lanvebex.search.index.processor.resource;

import java.io.StringReader;

import javax.json.Json;
import javax.json.JsonReader;

import org.slf4j.Logger;

/**
 * Generic resource processor which is used to parse a resource file that is JSON formatted.
 *
 *
 */
abstract class JSONResourceProcessor<T> extends ResourceProcessor<T> {

    public JSONResourceProcessor(final Logger logger,
                                 final String resourceName) {
        super(logger, resourceName);
    }

    @Override
    public final T onProcess(final String tenant, final String payload) {

        this.logger.trace("JSON PayLoad Start [resource='{}', tenant='{}']", this.resourceName, tenant);
        this.logger.trace(payload);
        this.logger.trace("JSON PayLoad End [resource='{}', tenant='{}']", this.resourceName, tenant);

        // Try-with-resources closes the reader whether the subclass returns or throws, and any
        // exception still propagates to ResourceProcessor.process.
        try (
                JsonReader jsonReader = Json.createReader(new StringReader(payload))
        ) {
            return onProcess(tenant, jsonReader);
        }
    }

    protected abstract T onProcess(final String tenant, final JsonReader jsonReader);
}
