package com.lanvebex.search.index.processor.clazz.aggregation;

import com.lanvebex.search.index.processor.GraphProcessor;
import com.lanvebex.search.index.processor.bean.CopyMetaDefinition;
import com.lanvebex.search.index.processor.bean.FlatteningMetaDataConfig;
import com.lanvebex.search.index.processor.clazz.BaseProcessorConfig;
import com.lanvebex.search.index.processor.clazz.RuleProcessorUtil;
import com.lanvebex.search.index.processor.resource.CVResourceShareListener;
import com.lanvebex.search.index.resource.IndexingResourceConstants;
import com.exalead.cloudview.consolidationapi.processors.IAggregationDocument;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesAggregationHandler;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesAggregationProcessor;
import com.exalead.mercury.component.config.CVComponentConfigClass;
import com.calnera.search.index.helper.StructureGraph;
import com.calnera.search.index.helper.StructureGraph.DocumentType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Copies metas found at the end of configured traversal paths onto BO and REL documents, tenant by
 * tenant. All values are collected first and written once at the end.
 */
@CVComponentConfigClass(configClass = BaseProcessorConfig.class)
public class FlatteningMetaAggregationProcessor
        extends AbstractResourceBasedAggregationProcessor<FlatteningMetaDataConfig>
        implements IJavaAllUpdatesAggregationProcessor {
    /**
     * Only plain BO and REL documents go through this processor.
     */
    private static final Set<String> AGGREGATION_DOCUMENT_TYPES;

    static {
        final Set<String> types = new HashSet<>();
        types.add(StructureGraph.DocumentType.BO.toString());
        types.add(StructureGraph.DocumentType.REL.toString());
        AGGREGATION_DOCUMENT_TYPES = Collections.unmodifiableSet(types);
    }

    public FlatteningMetaAggregationProcessor(BaseProcessorConfig context) {
        super(Logger.getLogger(FlatteningMetaAggregationProcessor.class), context, AGGREGATION_DOCUMENT_TYPES);
    }

    @Override
    protected void onProcess(final IJavaAllUpdatesAggregationHandler handler, final IAggregationDocument document,
                             final String contextTenant, final Map<String, Map<String, FlatteningMetaDataConfig>> flatteningMetaConfig)
            throws Exception {
        // this is either BO or REL
        DocumentType type = document.isOfType("eno:bo") ? DocumentType.BO : DocumentType.REL;
        // Maps that will contain all the metas found during the loop
        final Map<String, List<String>> targetMetas = new HashMap<>();
        // Every tenant returned for the context tenant contributes, and values from several
        // tenants append to the same per-meta lists.
        for (final String tenant : RuleProcessorUtil.getAllTenants(contextTenant)) {
            final Map<String, FlatteningMetaDataConfig> tenantTypeBasedFlatteningMetaConfig = flatteningMetaConfig.get(tenant);

            if (tenantTypeBasedFlatteningMetaConfig != null && !tenantTypeBasedFlatteningMetaConfig.isEmpty()) {
                // Passed as overwriteTarget. It stays true until a specific-type mapping is found.
                // After that, the root mapping only fills target metas the document does not
                // already hold.
                boolean mappingUsed = true;

                // First, check for specific types
                for (final String specificType : document.getTypeInheritance()) {
                    // The walk stops at the root types because their mappings are applied in the
                    // switch below. Matching them here as well would apply them twice.
                    if ("eno:bo".equals(specificType) || "eno:co".equals(specificType)) {
                        break;
                    }
                    // The first inherited type that has a mapping wins. The call returns true
                    // whenever a config exists for the type, even if no path matched.
                    if (this.registerMetas2Update(handler, document, type, tenantTypeBasedFlatteningMetaConfig.get(specificType), targetMetas, mappingUsed)) {
                        mappingUsed = false;
                        break;
                    }
                }

                // Then, stick with super type if nothing was found previously or if there were no specific mapping
                switch (type) {
                    // The root mapping always runs as well. Its values are appended to those of
                    // the specific mapping, not substituted for them.
                    case BO:
                        registerMetas2Update(handler, document, type, tenantTypeBasedFlatteningMetaConfig.get("eno:bo"), targetMetas, mappingUsed);
                        break;
                    case REL:
                        registerMetas2Update(handler, document, type, tenantTypeBasedFlatteningMetaConfig.get("eno:co"), targetMetas, mappingUsed);
                        break;
                    // only bo and rel are processed
                    default:
                        break;
                }
            } else if (this.canLog()) {
                // Only logged: a tenant without configuration adds nothing.
                this.log("No resource available for tenant '" + tenant + "' from resource file '" + this.getResourceFilename() + "'");
            }
        }

        // actually set the metas we found
        for (Entry<String, List<String>> aMeta2Set : targetMetas.entrySet()) {
            // Writing after the loop sets each target meta once, with every value gathered from
            // all tenants and mappings.
            setMeta(document, aMeta2Set.getKey(), aMeta2Set.getValue());
        }
    }

    /**
     * Loop through the list of meta copy definitions and register the found metas and their values as secondary metas to be written later 
     * 
     * @param handler
     * @param document
     * @param type
     * @param typeBasedFlatteningConfig
     * @param targetMetas
     * @param overwriteTarget
     * @return
     */
    private boolean registerMetas2Update(final IJavaAllUpdatesAggregationHandler                  handler, final IAggregationDocument                     document,
                                         final DocumentType                                      type   , final FlatteningMetaDataConfig                 typeBasedFlatteningConfig,
                                         final Map<String, List<String>>                         targetMetas, final boolean                                        overwriteTarget) {
        // False tells the caller this type has no mapping, so the search moves on to the next
        // inherited type.
        if (null == typeBasedFlatteningConfig) {
            return false;
        }
        // now, we loop over the mapping configurations to find meta values
        for (final Entry<String/*path*/, List<CopyMetaDefinition>> aFlatteningConfig : typeBasedFlatteningConfig.getAllPathMappings().entrySet()) {
            // this is actually the path
            final String key = aFlatteningConfig.getKey();
            if (this.canLog()) {
                this.log("Processing path '" + key + "' for document '" + document.getUri() + "'");
            }
            // this is the list of meta to search
            final List<CopyMetaDefinition> listOfPath2Search = aFlatteningConfig.getValue();
            // A path with no copy definitions is skipped without querying the engine.
            if (null == listOfPath2Search || listOfPath2Search.isEmpty()) {
                continue;
            }

            // each traversal might require different meta to be fetched on the traversed documents
            final List<String> metas2Ask = new ArrayList<>();
            // make a global list of all the meta names. This is used to query the engine only once for all the meta to copy
            for (CopyMetaDefinition aMeta2Copy : listOfPath2Search) {
            	if (aMeta2Copy.getSourceMetaName() != null && !aMeta2Copy.getSourceMetaName().isEmpty()) {
            		metas2Ask.add(aMeta2Copy.getSourceMetaName());
            	}
            }
            // this one has to be the last to be matched with the Meta Values. The specific case is when no meta to be copied is found on the path (empty).
            // The typical case is when the traversal is on ``exists``
            metas2Ask.add("name");

            // Let the handler do its magic
            final List<IAggregationDocument> zePathsToDocs = handler.matchPathEnd(document, key, metas2Ask.toArray(new String[metas2Ask.size()]));
            // we have found some documents
            if (null != zePathsToDocs && !zePathsToDocs.isEmpty()) {
                // for each document, we copy all the needed informations
                for (IAggregationDocument aDocAtEndOfPath : zePathsToDocs) {
                    if (this.canLog()) {
                        this.log("Found matching node '" + aDocAtEndOfPath.getUri() + "' using traversal path '" + key + "' on document '" + document.getUri() + "'");
                    }
                    for (CopyMetaDefinition aMeta2Copy : listOfPath2Search) {
                        // if the flag is not up, we do not overwrite and the document has already a value for this meta, we do not to anything for this meta
                        if (!overwriteTarget && document.hasMeta(aMeta2Copy.getTargetMetaName())) {
                            //so just skip to next meta
                            continue;
                        }
                        
                        // A definition with no source meta is an existence flag. Its target gets
                        // TRUE if the path ends on a REL, and the names of the matched documents
                        // otherwise.
                        List<String> metaSourceValues = null;
                        if (aMeta2Copy.getSourceMetaName() != null && !aMeta2Copy.getSourceMetaName().isEmpty()) {
                        	metaSourceValues = aDocAtEndOfPath.getMetas(aMeta2Copy.getSourceMetaName());
                        	// if there was a value found, then there is an initial string
                        	if (null != metaSourceValues && !metaSourceValues.isEmpty()) {
                        		// copy all values to an initial list we can set into the document
                        		// the size of the target (meta value) is the same than the source (name or actual meta value)
                        		final List<String> metaValues = new ArrayList<>(metaSourceValues.size());
                        		// loop over all the initial values
                                for (String aSourceMetaValue : metaSourceValues) {
                                	// Here is the formatting!
                                    metaValues.add(RuleProcessorUtil.getFormattedMetaValue(aMeta2Copy.getTargetMetaName(), aMeta2Copy.getTargetMetaTypeCode(), aSourceMetaValue));
                                }
                                // and register the found meta values to have them later set to the current document
                                registerMetas2Update(document, targetMetas, metaValues, aMeta2Copy);
                        	}
                        } else {
                            // get the last element for the path
                            // needed to ensure the exists case will have to possibility to have the return value properly set
                            DocumentType typeAtEndOfPath = GraphProcessor.computeDocumentTypeTo(type, key);
                            if (typeAtEndOfPath != null && DocumentType.REL.equals(typeAtEndOfPath)) {
                                // we put a fake value to ensure we have this meta set too
                                metaSourceValues = Arrays.asList(Boolean.TRUE.toString().toUpperCase());
                            } else {
                                // For a path ending on a BO, the matched document's names stand in
                                // for a flag value. This is why "name" is always requested.
                                metaSourceValues = aDocAtEndOfPath.getMetas("name");
                            }
                            // if there was a value found, then there is an initial string
                        	if (null != metaSourceValues && !metaSourceValues.isEmpty()) {
                                // and register the found meta values to have them later set to the current document
                                registerMetas2Update(document, targetMetas, metaSourceValues, aMeta2Copy);
                        	}
                        }
                    }
                }
            } else {
                // traversal did not found any document at the other end
                // get the last element for the path
                // needed to ensure the exists case will have to possibility to have the default value properly set
                DocumentType typeAtEndOfPath = GraphProcessor.computeDocumentTypeTo(type, key);
                // When nothing matched, only existence flags on REL-ending paths are written, as
                // FALSE. Definitions with a source meta, and paths ending on a BO, write nothing.
                if (typeAtEndOfPath != null && DocumentType.REL.equals(typeAtEndOfPath)) {
                    // we put a fake value to ensure we have this meta set too
                    // the false means that the traversal did not find anything 
                    for (CopyMetaDefinition aMeta2Copy : listOfPath2Search) {
                        // do not overwrite
                        if (!overwriteTarget && document.hasMeta(aMeta2Copy.getTargetMetaName())) {
                            //so just skip to next meta
                            continue;
                        }
                        
                        if (aMeta2Copy.getSourceMetaName() == null || aMeta2Copy.getSourceMetaName().isEmpty()) {
                            // we put a fake value to ensure we have this meta set too
                            final List<String> metaSourceValues = Arrays.asList(Boolean.FALSE.toString().toUpperCase());
                            // and register the found meta values to have them later set to the current document
                            registerMetas2Update(document, targetMetas, metaSourceValues, aMeta2Copy);
                        }
                    }
                }
            }
        }
        // True means a mapping existed for this type, whether or not any document matched or any
        // value was found.
        return true;
    }

	/**
	 * Appends values under the target meta name. Duplicates are kept: two matched documents both
	 * named "A" give ["A", "A"].
	 */
	private final void registerMetas2Update(final IAggregationDocument document     , final Map<String, List<String>> targetMetas,
                                            final List<String>         metaValues  , final CopyMetaDefinition    aMeta2Copy) {
        // each CopyMetaDefinition correspond to exactly one retrievable value. 
        // But for a Map entry to be registered, the first step is to get the list of possible values
        final String targetMetaName = aMeta2Copy.getTargetMetaName(); 
        // Without a target name the values are dropped with a warning and nothing is registered.
        if (null == targetMetaName || targetMetaName.isEmpty()) {
            this.warn("Target meta name is either null or is an empty string. Not setting target meta for document '" + document.getUri() + "' [sourceMetas='" + metaValues + "']");
            return;
        }

        List<String> theTargetMetaValues = targetMetas.get(targetMetaName);
        if (null == theTargetMetaValues) {
            theTargetMetaValues = new ArrayList<>();
            targetMetas.put(targetMetaName, theTargetMetaValues);
        }
        theTargetMetaValues.addAll(metaValues);

        final String targetMetaKey = aMeta2Copy.getTargetMetaKey();
        if (null != targetMetaKey && !targetMetaKey.isEmpty()) {
            // Target "color" with key "k" also gets values under "color__~~%%$$##@@!!__k".
            // ListOfFieldsAggregationProcessor deletes metas containing this separator, so the
            // separator must stay identical in both places.
            final String targetMetaTargetKeyName = targetMetaName + "__~~%%$$##@@!!__" + targetMetaKey;
            List<String> theTargetMetaKeyValues = targetMetas.get(targetMetaTargetKeyName);
            if (null == theTargetMetaKeyValues) {
                theTargetMetaKeyValues = new ArrayList<>();
                targetMetas.put(targetMetaTargetKeyName, theTargetMetaKeyValues);
            }
            theTargetMetaKeyValues.addAll(metaValues);
        }
    } 

    @Override
    protected String getResourceFilename() {
        return IndexingResourceConstants.AggregationProcessorResource.FLATTENING_META.getName();
    }

    @Override
    protected Map<String, Map<String, FlatteningMetaDataConfig>> loadResourcePerTypePerTenant() {
        // Keyed by tenant, then by type name.
        return CVResourceShareListener.getInstance().getFlatteningMetaConfigMapForAllTenants();
    }
}
