/*
 * Gives the filter base class the usage meta named in Constants, the two banned usage values and
 * the FTS service. The class only supplies these three values; the matching and the removal of the
 * service are left to the base class.
 */
package com.lanvebex.search.index.processor.clazz.transformation;

import com.lanvebex.search.Constants;
import com.lanvebex.search.index.processor.clazz.BaseProcessorConfig;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesTransformationProcessor;
import com.exalead.mercury.component.config.CVComponentConfigClass;
import com.calnera.search.index.helper.StructureGraph;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Filters out the Shape and Internal Shape document so they won't be seen in
 * the Search
 */
@CVComponentConfigClass(configClass = BaseProcessorConfig.class)
public class FilterShapeTransformationProcessor extends AbstractFilterTransformationProcessor
        implements IJavaAllUpdatesTransformationProcessor {

    /**
     * The usage values of documents to hide. Both 3DShape and Internal3DShape are filtered.
     */
    private static final Set<String> BANNED_META_VALUES;

    static {
        // Both entries are case-sensitive exact strings, so a usage of "3dshape" is not in the
        // set.
        Set<String> bannedMetaValues = new HashSet<>();
        bannedMetaValues.add("3DShape");
        bannedMetaValues.add("Internal3DShape");
        BANNED_META_VALUES = Collections.unmodifiableSet(bannedMetaValues);
    }

    public FilterShapeTransformationProcessor(BaseProcessorConfig config) {
        super(Logger.getLogger(FilterShapeTransformationProcessor.class), config);
    }

    @Override
    protected String getMetaName() {
        // Unlike the sibling filters, the meta name comes from Constants rather than a literal, so
        // changing that constant changes which meta is read.
        return Constants.Meta.ATTRIBUTE_PLMENTITY_V_USAGE;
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
