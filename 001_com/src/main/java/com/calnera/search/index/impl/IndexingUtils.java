package com.calnera.search.index.impl;

import com.lanvebex.search.index.processor.clazz.RuleProcessorUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Helpers of the indexing code.
 */
public class IndexingUtils {

	/** The database's normal date format. */
	public static final String MX_NORMAL_DATE_FORMAT = "MM/dd/yyyy hh:mm:ss a";

	/**
	 * @param timeInMillis epoch milliseconds, as text
	 * @return that time in the database's normal date format
	 */
	public static String getMxNormalDateFromTSInMillis(Context context, String timeInMillis) throws MatrixException {
		try {
			return new SimpleDateFormat(MX_NORMAL_DATE_FORMAT, Locale.US).format(new Date(Long.parseLong(timeInMillis)));
		} catch (NumberFormatException e) {
			throw new MatrixException("Invalid time in milliseconds: " + timeInMillis, e);
		}
	}

	/**
	 * @return the name as a search-index field name, the same escaping the consolidation
	 *         processors apply
	 */
	public static String escapeFieldName(String name) {
		return RuleProcessorUtil.escapeFieldName(name);
	}

	private IndexingUtils() {
	}
}
