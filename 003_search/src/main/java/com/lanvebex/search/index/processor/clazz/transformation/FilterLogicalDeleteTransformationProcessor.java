/*
 * Configures the filter base class to act on documents whose interface meta holds
 * DeletedItemInterface, for the FTS service. The class only supplies the meta name, the banned
 * value set and the service through its three overrides, and the matching is left to the base
 * class.
 */
package com.lanvebex.search.index.processor.clazz.transformation;

import com.lanvebex.search.index.processor.clazz.BaseProcessorConfig;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesTransformationProcessor;
import com.exalead.mercury.component.config.CVComponentConfigClass;
import com.calnera.search.index.helper.StructureGraph;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Logical Deleted documents should be removed from FTS
 */
@CVComponentConfigClass(configClass = BaseProcessorConfig.class)
public class FilterLogicalDeleteTransformationProcessor extends AbstractFilterTransformationProcessor
        implements IJavaAllUpdatesTransformationProcessor {

    /**
     * Built once in the static block and wrapped unmodifiable, so code that receives it from
     * getBannedMetaValues cannot add or remove values.
     */
    private static final Set<String> BANNED_META_VALUES;

    static {
        Set<String> bannedMetaValues = new HashSet<>();
        bannedMetaValues.add("DeletedItemInterface");
        BANNED_META_VALUES = Collections.unmodifiableSet(bannedMetaValues);
    }

    public FilterLogicalDeleteTransformationProcessor(BaseProcessorConfig config) {
        super(Logger.getLogger(FilterLogicalDeleteTransformationProcessor.class), config);
    }

    @Override
    protected String getMetaName() {
        // A literal meta name, unlike the shape filter, which reads its name from Constants.
        return "interface";
    }

    @Override
    protected Set<String> getBannedMetaValues() {
        return BANNED_META_VALUES;
    }

    @Override
    protected StructureGraph.Service getService() {
        return StructureGraph.Service.FTS;
    }
}
