/*
 * Decides for each aggregated document whether it stays indexed, using per-tenant, per-type
 * pushable type configurations from the push-to-index resource. For each tenant from
 * RuleProcessorUtil.getAllTenants, it walks the document's type inheritance until a type has a
 * configuration. That configuration keeps the document unless it is marked not indexed or excludes
 * the document's policy or current state. A document that no tenant leaves indexed is deleted and
 * discarded by onProcess. FORMAT documents are reported as blacklisted types.
 */
package com.lanvebex.search.index.processor.clazz.aggregation;

import com.lanvebex.search.index.processor.bean.PushableTypeConfig;
import com.lanvebex.search.index.processor.clazz.BaseProcessorConfig;
import com.lanvebex.search.index.processor.clazz.RuleProcessorUtil;
import com.lanvebex.search.index.processor.resource.CVResourceShareListener;
import com.lanvebex.search.index.resource.IndexingResourceConstants;
import com.exalead.cloudview.consolidationapi.processors.IAggregationDocument;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesAggregationHandler;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesAggregationProcessor;
import com.exalead.mercury.component.config.CVComponentConfigClass;
import com.calnera.search.index.helper.StructureGraph;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Pushable type aggregation processor
 */
@CVComponentConfigClass(configClass = BaseProcessorConfig.class)
public class PushToCVIndexAggregationProcessor extends AbstractResourceBasedAggregationProcessor<PushableTypeConfig> implements IJavaAllUpdatesAggregationProcessor {

    /**
     * Unmodifiable set holding only the FORMAT document type, returned by
     * getBlacklistedDocumentTypes.
     */
    private static final Set<String> BLACKLISTED_DOCUMENT_TYPES;
    static {
        Set<String> types = new HashSet<>();
        types.add(StructureGraph.DocumentType.FORMAT.toString());
        BLACKLISTED_DOCUMENT_TYPES = Collections.unmodifiableSet(types);
    }

    public PushToCVIndexAggregationProcessor(BaseProcessorConfig config) {
        super(Logger.getLogger(PushToCVIndexAggregationProcessor.class), config);
    }

    @Override
    protected String getResourceFilename() {

        return IndexingResourceConstants.AggregationProcessorResource.PUSH_TO_CV_INDEX.getName();
    }

    /**
     * The map is keyed first by tenant and then by type name, matching the two lookups in
     * onProcess.
     */
    @Override
    protected Map<String, Map<String, PushableTypeConfig>> loadResourcePerTypePerTenant() {

        return CVResourceShareListener.getInstance().getPushableToIndexTypesForAllTenants();
    }

    @Override
    protected void onProcess(IJavaAllUpdatesAggregationHandler handler, IAggregationDocument aggregationDocument, String tenant,
            Map<String, Map<String, PushableTypeConfig>> typeConfigsPerTenant) throws Exception {
        // Starts false, so a document whose types match no configuration in any tenant ends up
        // discarded.
        boolean indexed = false;
        // last matched config, reported in the discard log
        PushableTypeConfig ptc = null;

        // Each tenant whose configuration matches a type overwrites indexed and ptc. The outcome
        // therefore comes from the last such tenant in the order getAllTenants returns.
        for (String docTenant : RuleProcessorUtil.getAllTenants(tenant)) {
            Map<String, PushableTypeConfig> typeConfigs = typeConfigsPerTenant.get(docTenant);
            if (typeConfigs == null || typeConfigs.isEmpty()) {
                if (canLog()) {
                    log("Pushable types config is not defined for the tenant '" + docTenant + "'. Used resource: "
                            + IndexingResourceConstants.AggregationProcessorResource.PUSH_TO_CV_INDEX.getName());
                }
                continue;
            }
            // else process
            for (String typ : aggregationDocument.getTypeInheritance()) {
                // ptc is reassigned for every type checked, so it is null after the loop when no
                // type matched.
                ptc = typeConfigs.get(typ);
                if (ptc == null) {
                    continue;
                }

                if (ptc.isIndexed()) {
                    indexed = true;

                    // A policy listed among the excluded policies overrides the indexed flag, and
                    // the break skips the state check.
                    if (indexed && aggregationDocument.hasMeta("policy")) {
                        String policy = aggregationDocument.getMeta("policy");
                        if (ptc.getExcludePolicies().contains(policy)) {
                            indexed = false;
                            if (canLog()) {
                                log("Will be discarding document with uri: " + aggregationDocument.getUri() + "; type: " + aggregationDocument.getType()
                                        + "; tenant: " + docTenant + "; policy: " + policy + "; PushableTypeConfig: " + ptc);
                            }
                            break;
                        }
                    }

                    // The "current" meta is checked against the excluded states by the same rule.
                    if (indexed && aggregationDocument.hasMeta("current")) {
                        String current = aggregationDocument.getMeta("current");
                        if (ptc.getExcludeStates().contains(current)) {
                            indexed = false;
                            if (canLog()) {
                                log("Will be discarding document with uri: " + aggregationDocument.getUri() + "; type: " + aggregationDocument.getType()
                                        + "; tenant: " + docTenant + "; state: " + current + "; PushableTypeConfig: " + ptc);
                            }
                            break;
                        }
                    }

                    break;
                } else {
                    indexed = false;
                    if (canLog()) {
                        log("Will be discarding document with uri: " + aggregationDocument.getUri() + "; type: " + aggregationDocument.getType() + "; tenant: "
                                + docTenant + "; indexed: false" + "; PushableTypeConfig: " + ptc);
                    }
                    break;
                }
            }
        }
        // Removal takes two handler calls, deleteDocument then discard.
        if (!indexed) {
            if (canLog()) {
                log("Discarding document '" + aggregationDocument.getUri() + "'; type: " + aggregationDocument.getType() + "; tenant: " + tenant
                        + "; PushableTypeConfig: " + ptc);
            }
            handler.deleteDocument();
            handler.discard();
        }
    }

    @Override
    protected final Set<String> getBlacklistedDocumentTypes() {

        return BLACKLISTED_DOCUMENT_TYPES;
    }

}
