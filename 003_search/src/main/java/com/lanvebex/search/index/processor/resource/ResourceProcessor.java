/*
 * Loads one named file from the "SXIConsolidationServerRules" resource group for every tenant and
 * turns each tenant's text into a value of type T. process fetches the per-tenant payloads through
 * CVResourceManager and skips empty ones. It calls the subclass's onProcess for the rest and
 * collects the non-null results by tenant. Failures are logged rather than thrown, so callers
 * always receive a map, possibly empty.
 */
package com.lanvebex.search.index.processor.resource;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;

/**
 * Generic resource processor which will load the resource for each tenant, parse it according to its resource type and return a Map of the resulting configurations for all the tenants.
 * <br>
 * This class can be extended to add more Resource Processors to the system.
 *
 */
abstract class ResourceProcessor<T> {

    protected final Logger logger;

    protected final String resourceName;

    public ResourceProcessor(final Logger logger,
                             final String resourceName) {
        super();

        this.logger = Objects.requireNonNull(logger, "logger");
        this.resourceName = Objects.requireNonNull(resourceName, "resourceName");
    }

    /**
     * Any exception, whether from loading or from onProcess for one tenant, ends the loop. Tenants
     * already handled stay in the result and the rest are dropped, and which ones survive depends
     * on the iteration order of the loaded map.
     */
    public final Map<String/*tenant*/, T> process() {

        final Map<String/*tenant*/, T> tenantToResourceMap = new HashMap<>();

        try {

            final Map<String/*tenant*/, String/*json payload*/> jsonPayloadPerTenantMap = loadResourcePerTenantMap(this.resourceName);

            for (Map.Entry<String, String> entry : jsonPayloadPerTenantMap.entrySet()) {

                String tenant = entry.getKey();
                String payload = entry.getValue();

                // A null or empty payload means the file is absent for that tenant, so the tenant
                // gets no key.
                if (payload == null || payload.isEmpty()) {

                    this.logger.error("File resource '{}' was not found for tenant '{}' in resource group '{}'",
                            this.resourceName,
                            tenant,
                            "SXIConsolidationServerRules");

                    continue;
                }

                T processedResourceMap = onProcess(tenant, payload);

                // A null result from onProcess leaves the tenant out without any log line.
                if (processedResourceMap != null) {

                    tenantToResourceMap.put(tenant, processedResourceMap);

                    this.logger.info("Successfully processed resource '{}' for tenant '{}' in resource group '{}'",
                            this.resourceName,
                            tenant,
                            "SXIConsolidationServerRules");
                }
            }

        } catch (Exception exception) {

            this.logger.error("An error happened while loading resource '{}' from resource prefix '{}' in resource group '{}': '{}'",
                    this.resourceName,
                    "ConsolidationServerRules",
                    "SXIConsolidationServerRules",
                    exception.getMessage(),
                    exception);
        }

        return tenantToResourceMap;
    }

    protected abstract T onProcess(final String tenant, final String payload);

    protected static final Map<String, String> loadResourcePerTenantMap(final String fileName) throws Exception {

        final Map<String/*tenant*/, String/*json payload*/> jsonPayloadPerTenantMap = CVResourceManager.getInstance().extractFilesFromZipResource("SXIConsolidationServerRules", "ConsolidationServerRules", fileName);

        // An absent or empty result becomes an exception, so process reports it through its single
        // catch block and returns an empty map.
        if (jsonPayloadPerTenantMap == null || jsonPayloadPerTenantMap.isEmpty()) {
            throw new Exception("File resource '" + fileName + "' was not found for any resource in resource group '" + "SXIConsolidationServerRules" + "'");
        }

        return jsonPayloadPerTenantMap;
    }

}
