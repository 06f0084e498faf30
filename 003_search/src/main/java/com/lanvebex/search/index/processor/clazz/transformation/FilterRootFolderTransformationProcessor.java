/*
 * Gives the filter base class the revision meta, the single banned value "0" and the FTS service.
 * The class only configures the base filter and has no logic of its own.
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
 * Root folder must be opted out of FTS
 */
@CVComponentConfigClass(configClass = BaseProcessorConfig.class)
public class FilterRootFolderTransformationProcessor extends AbstractFilterTransformationProcessor
        implements IJavaAllUpdatesTransformationProcessor {
    private static final Set<String> BANNED_META_VALUES;

    static {
        Set<String> bannedMetaValues = new HashSet<>();
        // Compared as a string, not a number: a revision of "00" or " 0" is not equal to this
        // entry.
        bannedMetaValues.add("0");
        BANNED_META_VALUES = Collections.unmodifiableSet(bannedMetaValues);
    }

    public FilterRootFolderTransformationProcessor(BaseProcessorConfig config) {
        super(Logger.getLogger(FilterRootFolderTransformationProcessor.class), config);
    }

    @Override
    protected String getMetaName() {
        // The revision meta is what marks the root here, through its banned value "0".
        return "revision";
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
