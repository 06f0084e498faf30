package com.lanvebex.search.index.processor;

import com.lanvebex.search.index.processor.clazz.RuleProcessorUtil;

public abstract class StructureSearch {

	/**
	 * Allow users to configure searchable metadata into structure search index element
	 * Ex: aggrPLMParameter:V_desc,V_SemanticRef
	 */
	public static final String CUSTO_PLM_PARAMETER = "aggrPLMParameter";

	/**
	 * Reproduce all structure metadata (.i18n, .language, .Authorization, .policy and selection of attribute[])
	 * as one searchable field
	 */
	public static final String META_CV_ALLPLMPARAM = "allplmparam";
	
	/**
	 * Value separator to distinguish between attr, i18n, language and authoriz values of allplmparam
	 */
	public static final String META_CV_ALLPLMPARAM_VALUE_SEPARATOR = "#SEP#";

	protected StructureSearch() {
		// empty
	}

	public static final String createInternalPathMetaName(final String value) {
		return createInternalPathMetaName(value, true);
	}

	/**
	 * "SemanticRelation", in any case, always maps to the fixed, unescaped name "pathsr".
	 * Otherwise, escapeValue true escapes the whole name, while false escapes only the prefix and
	 * appends value unchanged.
	 */
	public static final String createInternalPathMetaName(final String value, final boolean escapeValue) {
		if ("SemanticRelation".equalsIgnoreCase(value)) {
			return "pathsr";
		} else {
			return escapeValue ? RuleProcessorUtil.escapeFieldName(
					"internal_path_" + value) : RuleProcessorUtil.escapeFieldName( "internal_path_" ) + value;
		}
	}
}
