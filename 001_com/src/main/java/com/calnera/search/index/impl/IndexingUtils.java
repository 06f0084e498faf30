package com.calnera.search.index.impl;

import com.calnera.search.index.CrawlerCache;
import com.calnera.search.index.config.Config;
import com.calnera.search.index.config.DataModelConfig;
import com.calnera.search.index.config.IndexedVault;
import com.lanvebex.search.index.processor.clazz.RuleProcessorUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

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

	/**
	 * @return whether the context's tenant indexes with the shared settings, customized for it
	 *         (see {@link Config#getCustomConfig()})
	 */
	public static boolean isUsingGlobalConfig(Context context) throws MatrixException {
		return Config.getInstance(context).getCustomConfig().getXpathCustoXML() != null;
	}

	/**
	 * @return the names of the database's vaults that the indexed vault patterns match, each once
	 */
	public static String[] computeIndexedVaults(Context context, Config config) throws MatrixException {
		Set<String> vaults = new LinkedHashSet<>();
		for (IndexedVault indexedVault : config.indexedVaults()) {
			vaults.addAll(CrawlerCache.getVault(context, indexedVault.getIndexedVaultsPattern()));
		}
		return vaults.toArray(new String[0]);
	}

	/**
	 * @return the first indexed vault whose pattern matches the vault, null when none does
	 */
	public static IndexedVault getIndexedVaultDetails(Context context, DataModelConfig dataModelConfig, String vault) throws MatrixException {
		for (IndexedVault indexedVault : dataModelConfig.indexedVaults()) {
			if (CrawlerCache.getVault(context, indexedVault.getIndexedVaultsPattern()).contains(vault)) {
				return indexedVault;
			}
		}
		return null;
	}

	private IndexingUtils() {
	}
}
