/*
 * Keeps one process-wide listener that rebuilds every consolidation configuration set at once, on
 * creation and whenever the resource share announces a new generation of the
 * "SXIConsolidationServerRules" group. getInstance lazily builds the single instance, and its
 * constructor registers it with ResourceShare and then loads the first snapshot. Each load
 * constructs a ResourceShareConfigurations, which runs the resource processors in a fixed order
 * and keeps their tenant-keyed results. The public getters read whichever snapshot the static
 * volatile field holds at call time, so a reader never sees a half-built snapshot. Two successive
 * getter calls may still return maps from different generations.
 */
package com.lanvebex.search.index.processor.resource;

import com.lanvebex.search.index.processor.bean.CopyMetaDefinition;
import com.lanvebex.search.index.processor.bean.FlatteningMetaDataConfig;
import com.lanvebex.search.index.processor.bean.ImplicitTagConfig;
import com.lanvebex.search.index.processor.bean.PushableTypeConfig;
import com.lanvebex.search.index.processor.bean.RelatedTypesConfig;
import com.lanvebex.search.index.processor.bean.SimpleMetaDataConfig;
import com.lanvebex.search.index.resource.IndexingResourceConstants;
import com.exalead.ds.share2.ShareListener;
import com.exalead.mercury.common.ResourceShare;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listener which will listen for updates to the CV resources and then refresh the cached resource configurations.
 */
public class CVResourceShareListener implements ShareListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(CVResourceShareListener.class);
    /**
     * Written at most once, inside the class lock in getInstance; volatile so the unlocked first
     * check sees a fully constructed listener.
     */
    private static volatile CVResourceShareListener resourceShareListener;
    /**
     * Replaced wholesale by each refresh and never changed in place; volatile so a snapshot built
     * on the resource share callback thread is visible to threads calling the getters.
     */
    private static volatile ResourceShareConfigurations resourceShareConfigurations;

    /**
     * Get the singleton CVResourceShareListener
     *
     * @return singleton CVResourceShareListener
     */
    public static CVResourceShareListener getInstance() {

        // Reading the volatile field once into a local keeps the common path, when the instance
        // already exists, to a single volatile read.
        CVResourceShareListener resourceShareListener = CVResourceShareListener.resourceShareListener;

        if (resourceShareListener == null) {

            synchronized (CVResourceShareListener.class) {

                // Read again under the lock because another thread may have created the instance
                // between the first check and taking the lock; without this, two listeners could
                // be built and registered.
                resourceShareListener = CVResourceShareListener.resourceShareListener;

                if (resourceShareListener == null) {
                    CVResourceShareListener.resourceShareListener = resourceShareListener = new CVResourceShareListener();
                }
            }
        }

        return resourceShareListener;
    }

    /**
     * Creates a new listener
     */
    private CVResourceShareListener() {
        super();
        LOGGER.info("Initializing CVResourceShareListener....");
        // Registration comes before the first load, so a generation announced while the initial
        // snapshot is being built can trigger a further refresh instead of being missed.
        this.start();

        // Create resource configurations
        this.refreshResourceConfigurations();
    }

    public void start() {
        LOGGER.info("Starting CVResourceShareListener");
        // The group name here must match the case handled in newGenerationAvailable, and the
        // listener name must match the one that stop removes.
        ResourceShare.getInstance().addListener("SXIConsolidationServerRules", "SXIConsolidationServerRulesListener", this);
    }

    public void stop() {
        LOGGER.info("Stopping CVResourceShareListener");
        // Only unregisters; the last loaded snapshot stays in place and the getters keep serving
        // it.
        ResourceShare.getInstance().removeListener("SXIConsolidationServerRules", "SXIConsolidationServerRulesListener");
    }

    /**
     * Called with the name of the group that changed; a null group is ignored silently, and any
     * other group name is only logged, leaving the current snapshot untouched.
     */
    @Override
    public void newGenerationAvailable(final String resourceGroup, final long generation) {

        LOGGER.info("Update on CV Resource....resource group: " + resourceGroup);

        if (resourceGroup != null) {

            switch (resourceGroup) {

                case "SXIConsolidationServerRules":
                    refreshResourceConfigurations();
                    break;
                default:
                    LOGGER.error("Invalid resource group: " + resourceGroup);
                    break;
            }
        }
    }

    /**
     * The complete replacement is built before the single assignment below, so a slow or failing
     * processor never exposes a partly filled snapshot. Exceptions inside a processor are caught
     * and logged by ResourceProcessor.process, which leaves that map empty or partial rather than
     * stopping the refresh.
     */
    public void refreshResourceConfigurations() {
        LOGGER.info("Refreshing resource configurations.....");
        resourceShareConfigurations = new ResourceShareConfigurations();
    }

    /**
     * The outer map is keyed by tenant, and a tenant whose resource was missing or failed to parse
     * has no key; the maps returned are the snapshot's own.
     */
    public Map<String, Map<String, RelatedTypesConfig>> getTypeLineageConfigForAllTenants() {
        return resourceShareConfigurations.getTypeLineageConfigForAllTenants();
    }

    public Map<String, Map<String, RelatedTypesConfig>> getCustomSDCTypesConfigForAllTenants() {
        return resourceShareConfigurations.getCustomSDCTypeConfigForAllTenants();
    }
    public Map<String, Map<String, SimpleMetaDataConfig>> getSimpleMetaConfigMapForAllTenants() {
        return resourceShareConfigurations.getSimpleMetaConfigMapForAllTenants();
    }

    public Map<String, Map<String, FlatteningMetaDataConfig>> getFlatteningMetaConfigMapForAllTenants() {
        return resourceShareConfigurations.getFlatteningMetaConfigMapForAllTenants();
    }

    public Map<String, Map<String, ImplicitTagConfig>> getBOImplicitTagConfigMapForAllTenants() {
        return resourceShareConfigurations.getBOImplicitTagConfigMapForAllTenants();
    }

    public Map<String, Map<String, ImplicitTagConfig>> getCOImplicitTagConfigMapForAllTenants() {
        return resourceShareConfigurations.getCOImplicitTagConfigMapForAllTenants();
    }

    public Map<String, Map<String, PushableTypeConfig>> getPushableToIndexTypesForAllTenants() {
        return resourceShareConfigurations.getPushableTypesForAllTenants();
    }

    /**
     * Holds one generation of every tenant-keyed configuration; all fields are filled in the
     * constructor and never reassigned.
     */
    private static final class ResourceShareConfigurations {

        /* Resource share data */
        private final Map<String /* tenant */, Map<String, RelatedTypesConfig>> typeLineageConfigForAllTenants;
        private final Map<String /* tenant */, Map<String, RelatedTypesConfig>> customSDCTypeConfigForAllTenants;
        private final Map<String /* tenant */, Map<String, SimpleMetaDataConfig>> simpleMetaConfigMapForAllTenants;
        private final Map<String /* tenant */, Map<String, String>> simpleMetaDictionaryForAllTenants;
        private final Map<String /* tenant */, Map<String, FlatteningMetaDataConfig>> flatteningMetaConfigMapForAllTenants;
        private final Map<String /* tenant */, Map<String, String>> flatteningMetaDictionaryForAllTenants;
        private final Map<String /* tenant */, Map<String, ImplicitTagConfig>> boImplicitTagConfigMapForAllTenants;
        private final Map<String /* tenant */, Map<String, ImplicitTagConfig>> coImplicitTagConfigMapForAllTenants;
        private final Map<String /* tenant */, Map<String, PushableTypeConfig>> pushableTypesForAllTenants;

        /**
         * Shared by the simple and flattening meta processors of this snapshot only, so whatever
         * one stores in it the other can see; each refresh starts a new, empty pool.
         */
        private final Map<CopyMetaDefinition, CopyMetaDefinition> copyMetaDefinitionPool;

        public ResourceShareConfigurations() {
            super();

            // With capacity 512 and load factor 0.9 the pool holds 460 entries (512 × 0.9,
            // truncated) before its table first doubles.
            this.copyMetaDefinitionPool = new HashMap<>(512, 0.9f);

            // The two related-types resources use the same processor class and differ only in the
            // JSON key holding the type list, "lineage" or "sdctypes".
            this.typeLineageConfigForAllTenants = new RelatedTypesJSONResourceProcessor(IndexingResourceConstants.TransformationProcessorResource.TYPE_LINEAGE.getName(), "lineage").process();
            this.customSDCTypeConfigForAllTenants = new RelatedTypesJSONResourceProcessor(IndexingResourceConstants.TransformationProcessorResource.CUSTOM_SDCTYPE.getName(), "sdctypes").process();
            // Each dictionary must be built before the metadata processor that receives it on the
            // following line; reversing the order would pass a null dictionary map.
            this.simpleMetaDictionaryForAllTenants = new MetaDictionaryResourceProcessor(IndexingResourceConstants.TransformationProcessorDictionaryFile.SIMPLE_META.getName()).process();
            this.simpleMetaConfigMapForAllTenants = new SimpleMetaDataConfigJSONResourceProcessor(IndexingResourceConstants.TransformationProcessorResource.SIMPLE_META.getName(), this.simpleMetaDictionaryForAllTenants, this.copyMetaDefinitionPool).process();
            this.flatteningMetaDictionaryForAllTenants = new MetaDictionaryResourceProcessor(IndexingResourceConstants.AggregationProcessorDictionaryFile.FLATTENING_META.getName()).process();
            this.flatteningMetaConfigMapForAllTenants = new FlatteningMetaDataConfigJSONResourceProcessor(IndexingResourceConstants.AggregationProcessorResource.FLATTENING_META.getName(), this.flatteningMetaDictionaryForAllTenants, this.copyMetaDefinitionPool).process();
            this.boImplicitTagConfigMapForAllTenants = new ImplicitTagJSONResourceProcessor(IndexingResourceConstants.AggregationProcessorResource.BO_IMPLICIT_TAG.getName()).process();
            this.coImplicitTagConfigMapForAllTenants = new ImplicitTagJSONResourceProcessor(IndexingResourceConstants.AggregationProcessorResource.REL_IMPLICIT_TAG.getName()).process();
            this.pushableTypesForAllTenants = new PushableTypesJSONResourceProcessor(IndexingResourceConstants.AggregationProcessorResource.PUSH_TO_CV_INDEX.getName()).process();
        }

        public Map<String, Map<String, RelatedTypesConfig>> getTypeLineageConfigForAllTenants() {
            return this.typeLineageConfigForAllTenants;
        }

        public Map<String, Map<String, RelatedTypesConfig>> getCustomSDCTypeConfigForAllTenants() {
            return this.customSDCTypeConfigForAllTenants;
        }

        public Map<String, Map<String, SimpleMetaDataConfig>> getSimpleMetaConfigMapForAllTenants() {
            return this.simpleMetaConfigMapForAllTenants;
        }

        public Map<String, Map<String, FlatteningMetaDataConfig>> getFlatteningMetaConfigMapForAllTenants() {
            return this.flatteningMetaConfigMapForAllTenants;
        }

        public Map<String, Map<String, ImplicitTagConfig>> getBOImplicitTagConfigMapForAllTenants() {
            return this.boImplicitTagConfigMapForAllTenants;
        }

        public Map<String, Map<String, ImplicitTagConfig>> getCOImplicitTagConfigMapForAllTenants() {
            return this.coImplicitTagConfigMapForAllTenants;
        }

        public Map<String, Map<String, PushableTypeConfig>> getPushableTypesForAllTenants() {
            return this.pushableTypesForAllTenants;
        }
    }
}
