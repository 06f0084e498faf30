package com.calnera.search.index.impl;

import com.lanvebex.search.index.processor.clazz.RuleProcessorUtil;

/**
 * Helpers of the indexing programs.
 */
public final class IndexingUtils {

	private IndexingUtils() {
	}

	/**
	 * @return the name as a search-index field name, the same escaping the consolidation
	 *         processors apply
	 */
	public static String escapeFieldName(String name) {
		return RuleProcessorUtil.escapeFieldName(name);
	}
}
