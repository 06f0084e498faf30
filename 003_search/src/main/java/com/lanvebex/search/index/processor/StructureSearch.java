package com.lanvebex.search.index.processor;

import com.lanvebex.search.index.processor.clazz.RuleProcessorUtil;

public abstract class StructureSearch {

    /**
     * Meta custo for Custo to push all relevant PLM parameters (instance) into a flat attribute
     */
    public static final String CUSTO_PLM_PARAMETER = "aggrPLMParameter";

    /**
     * Meta name to Push Content of all parameters into a CV metadata
     */
    public static final String META_CV_ALLPLMPARAM = "allplmparam";

    /**
     * Value separator to use for parameter values.
     */
    public static final String META_CV_ALLPLMPARAM_VALUE_SEPARATOR = "#SEP#";

    /**
     * create the internal_path_xxx name to push the internal Path
     *
     * @param linkName the link name
     * @return "pathsr" for a semantic relation, else the escaped internal path meta name
     */
    public static final String createInternalPathMetaName(final String linkName) {

        // The check ignores case, so any casing of "SemanticRelation" maps to the fixed "pathsr"
        // name, which is not escaped.
        if("SemanticRelation".equalsIgnoreCase(linkName)){
            return "pathsr";
        }

        // The name is lowercased and escaped together with the prefix, so each '_' of the prefix
        // is escaped too; e.g. "VPMInstance" gives "internal_95_path_95_vpminstance".
        return RuleProcessorUtil.escapeFieldName(RuleProcessorUtil.PREFIX_INTERNAL_PATH_META + linkName);
    }


    /**
     * no public instance, util class only
     */
    protected StructureSearch(){
        // nothing
    }
}
