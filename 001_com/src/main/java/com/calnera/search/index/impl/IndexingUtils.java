package com.calnera.search.index.impl;

import com.calnera.search.index.CrawlerCache;
import com.calnera.search.index.config.Config;
import com.calnera.search.index.config.DataModelConfig;
import com.calnera.search.index.config.IndexedVault;
import com.lanvebex.search.index.processor.clazz.RuleProcessorUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.zip.ZipOutputStream;

import matrix.db.Context;
import matrix.db.Environment;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;

/**
 * Helpers of the indexing code.
 */
public class IndexingUtils {

	/** The database's normal date format. */
	private static final String MX_NORMAL_DATE_FORMAT = "MM/dd/yyyy hh:mm:ss a";

	/**
	 * @param timeInMillis epoch milliseconds, as text
	 * @return that time in the database's normal date format
	 */
	public static String getMxNormalDateFromTSInMillis(Context context, String timeInMillis) throws MatrixException {
		try {
			return initMxNormalDateFormat(context).format(new Date(Long.parseLong(timeInMillis)));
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

	/**
	 * Runs the MQL command template with args[i] as $i+1.
	 * @return the command's result
	 * @throws MatrixException with the kernel's error when the command fails
	 */
	public static String runCommand(Context context, String mqlTemplate, String[] args) throws MatrixException {
		MQLCommand mql = new MQLCommand();
		if (!mql.executeCommand(context, mqlTemplate, args)) {
			throw new MatrixException(mql.getError());
		}
		return mql.getResult();
	}

	/**
	 * @return a new format of the database's normal dates, in the local time zone
	 */
	public static SimpleDateFormat initMxNormalDateFormat(Context context) {
		return new SimpleDateFormat(MX_NORMAL_DATE_FORMAT, Locale.US);
	}

	/**
	 * @return the date, read in the from format (and its time zone), written in the to format in GMT
	 * @throws MatrixException when the date does not read in the from format
	 */
	public static String toGMT(SimpleDateFormat from, SimpleDateFormat to, String date) throws MatrixException {
		Date parsed = from.parse(date, new ParsePosition(0));
		if (parsed == null) {
			throw new MatrixException("Invalid date: " + date);
		}
		SimpleDateFormat gmt = (SimpleDateFormat) to.clone();
		gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		return gmt.format(parsed);
	}

	/**
	 * @return the epoch seconds of a date in the database's normal format, read in local time
	 * @throws MatrixException when the date does not read
	 */
	public static long getUnixTimeStampFromLocalTime(Context context, String date) throws MatrixException {
		Date parsed = initMxNormalDateFormat(context).parse(date, new ParsePosition(0));
		if (parsed == null) {
			throw new MatrixException("Invalid date: " + date);
		}
		return parsed.getTime() / 1000;
	}

	/**
	 * @return the date of the database's normal format as the search servers' date metas and
	 *         queries hold dates: epoch seconds
	 * @throws MatrixException when the date does not read
	 */
	public static String mxNormalFormatToCVQueryDate(Context context, String date) throws MatrixException {
		return Long.toString(getUnixTimeStampFromLocalTime(context, date));
	}

	/**
	 * @return the date of the database's normal format written in that format in GMT, "" for an
	 *         empty or invalid date
	 */
	public static String mxNormalToGMT(Context context, String date) {
		if (date == null || date.isEmpty()) {
			return "";
		}
		try {
			return toGMT(initMxNormalDateFormat(context), initMxNormalDateFormat(context), date);
		} catch (MatrixException e) {
			return "";
		}
	}

	/**
	 * @return a zip stream writing the file
	 */
	public static ZipOutputStream createZipOutputStream(File file) throws IOException {
		return new ZipOutputStream(new FileOutputStream(file));
	}

	/**
	 * Creates the file &lt;MX_TRACE_FILE_PATH&gt;/&lt;category&gt;/&lt;subCategory&gt;/&lt;tenant&gt;/&lt;name&gt; and its missing
	 * folders; an existing file is kept.
	 * @throws MatrixException when the file can't be created
	 */
	public static File createFile(Context context, String category, String subCategory, String name) throws MatrixException {
		File folder = new File(String.join(File.separator, Environment.getValue(context, "MX_TRACE_FILE_PATH"),
				category, subCategory, Config.getTenant(context)));
		File file = new File(folder, name);
		try {
			Files.createDirectories(folder.toPath());
			file.createNewFile();
		} catch (IOException e) {
			throw new MatrixException("Unable to create the file " + file, e);
		}
		return file;
	}

	/**
	 * @return the names of the database's vaults that the pattern matches
	 */
	public static List<String> matchVaults(Context context, String pattern) throws MatrixException {
		return CrawlerCache.getVault(context, pattern);
	}

	/**
	 * @return the indexed vault of the data model that holds the vault, null when none does
	 */
	public static IndexedVault findVault(Context context, DataModelConfig dataModelConfig, String vault) throws MatrixException {
		return getIndexedVaultDetails(context, dataModelConfig, vault);
	}

	/**
	 * @return the text with each slash escape made a plain "/", the same unescaping the
	 *         consolidation processors apply
	 */
	public static String unEscapeSlash(String text) {
		return RuleProcessorUtil.unEscapeSlash(text);
	}
}
