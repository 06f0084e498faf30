/*
 * Gives the filter base class the name meta, a fixed set of six banned account names and the FTS
 * service. Each of the three overrides returns a constant, so every call yields the same values.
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
 * Some users must be opted out of FTS
 */
@CVComponentConfigClass(configClass = BaseProcessorConfig.class)
public class FilterPersonTransformationProcessor extends AbstractFilterTransformationProcessor
        implements IJavaAllUpdatesTransformationProcessor {

    private static final Set<String> BANNED_META_VALUES;

    static {
        Set<String> bannedMetaValues = new HashSet<>();
        // Entries are exact, case-sensitive strings: HashSet membership does not equate
        // "corporate" with "Corporate", and the space in values such as "User Agent" is part of
        // the value.
        bannedMetaValues.add("SLMInstallerAdmin");
        bannedMetaValues.add("3DIndexAdminUser");
        bannedMetaValues.add("ENOVIA_CLOUD");
        bannedMetaValues.add("User Agent");
        bannedMetaValues.add("Corporate");
        bannedMetaValues.add("Service Creator");
        // Unmodifiable view; the same instance is returned on every call to getBannedMetaValues.
        BANNED_META_VALUES = Collections.unmodifiableSet(bannedMetaValues);
    }

    public FilterPersonTransformationProcessor(BaseProcessorConfig config) {
        super(Logger.getLogger(FilterPersonTransformationProcessor.class), config);
    }

    @Override
    protected String getMetaName() {
        // The meta read is the plain name meta, so these values must match it character for
        // character.
        return "name";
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
