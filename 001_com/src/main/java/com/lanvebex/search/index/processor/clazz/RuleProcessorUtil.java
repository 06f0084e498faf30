/*
 * Static helpers for document metadata: field type codes, formatting of meta values by type code,
 * tenant lists, reversible escaping of field names, and slash escaping of strings. escapeFieldName
 * lowercases a name and rewrites each listed forbidden character as an underscore, its char code
 * and another underscore, using a 256-slot table built at class load, and unescapeFieldName
 * decodes those codes against the same list. escapeSlash and unEscapeSlash run replaceAll in
 * opposite directions with the same two tokens.
 */
package com.lanvebex.search.index.processor.clazz;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RuleProcessorUtil {

	/**
	 * Integer codes naming a field's type, switched on by getFormattedMetaValue. Each
	 * classification code is 1000 plus its base code, for example CLASSIFICATION_BOOLEAN 1007 for
	 * BOOLEAN 7.
	 */
	public static final class ConfigTypeCode {

		/*
		 * Numeric
		 */
		public static final int NUM = 1;
		public static final int PARAMETRIC_NUM = 2;
		// Classification Numeric
		public static final int CLASSIFICATION_NUM = 1002;

		// Date
		public static final int DATE = 3;
		// Parametric Date
		public static final int PARAMETRIC_DATE = 4;
		public static final int CONTENT = 5; // Non parametric Content

		// Classification Date
		public static final int CLASSIFICATION_DATE = 1004;

		/*
		 * Boolean
		 */
		public static final int BOOLEAN = 6;
		public static final int PARAMETRIC_BOOLEAN = 7;
		// Classification Boolean
		public static final int CLASSIFICATION_BOOLEAN = 1007;

		/*
		 * String
		 */
		public static final int STRING = 8;
		public static final int PARAMETRIC_STRING = 9;
		// Classification String
		public static final int CLASSIFICATION_STRING = 1009;

		/*
		 * Taxonomy
		 */
		public static final int TAXONOMY = 10;
		public static final int MATCHSTRING = 11; // Content used for string
													// match
		public static final int INDEXSTRING = 12; // Content used for indexing
													// only

		public static final int DOUBLE = 13;

		public static final int DATETIME = 14; // Non parametric datetime

		public static final int REAL = 15; // Non parametric real

		public static final int INTEGER = 16; // Non parametric integer

		/*
		 * BLOB
		 */
		public static final int BLOB = 20;

		public static final int VALUE = 21;
		public static final int GRAPH = 22;
		public static final int IDENTIFIER = 23;// identifier
		public static final int PARAMETRIC_DATETIME = 24; // parametric datetime
															// type
		public static final int PARAMETRIC_REAL = 25;

		private ConfigTypeCode() {
			// Utility class
		}

	}

	private static final Logger LOGGER = LoggerFactory
			.getLogger(RuleProcessorUtil.class);

	/**
	 * Formats as year/month/day-hour:minute:second in UTC; the fixed zone is what lets it format
	 * an Instant, which carries no zone of its own.
	 */
	public final static DateTimeFormatter DATE_TIME_FORMATTER_CV = DateTimeFormatter
			.ofPattern("yyyy/MM/dd-HH:mm:ss").withZone(ZoneId.of("UTC"));

	public final static String PREFIX_INTERNAL_PATH_META = "internal_path_";

	/**
	 * return the list of tenants
	 * 
	 * @param tenantCurrent
	 *            the current tenant
	 * @return the current tenant (unless global) followed by the global tenant
	 */
	public static List<String> getAllTenants(String tenantCurrent) {
		// The current tenant comes first and the global one last; passing TENANT_GLOBAL yields a
		// one-element list, so global never appears twice.
		List<String> tenants = new ArrayList<>();
		if (!TENANT_GLOBAL.equals(tenantCurrent)) {
			tenants.add(tenantCurrent);
		}
		tenants.add(TENANT_GLOBAL);
		return tenants;
	}

	// Format a meta value according to its field type code
	public static String getFormattedMetaValue(String fieldName, int typeCode,
			String value) {
		// Starts empty, so null or empty input, and any positive code the switch does not list,
		// such as 17, return an empty string.
		String formated = "";
		if (value != null && !value.isEmpty()) {
			if (typeCode < 0) {
				LOGGER.trace(
						"Invalid field type code '{}' for field name '{}' with value '{}'",
						typeCode, fieldName, value);
				return "";
			} else {
				switch (typeCode) {
				case RuleProcessorUtil.ConfigTypeCode.NUM:
					formated = value;
					// Parses as a double, then truncates toward zero: "3.9" gives "3" and "-2.5"
					// gives "-2"; text that is not a number gives an empty string.
					try {
						formated = Integer
								.toString(Double.valueOf(value).intValue());
					} catch (NumberFormatException e) {
						formated = "";
					}
					break;
				case RuleProcessorUtil.ConfigTypeCode.BOOLEAN:
				case RuleProcessorUtil.ConfigTypeCode.PARAMETRIC_BOOLEAN:
				case RuleProcessorUtil.ConfigTypeCode.CLASSIFICATION_BOOLEAN:
					// Boolean.valueOf is true only for "true" in any letter case, so "True" gives
					// "TRUE" while "yes" or "1" gives "FALSE".
					formated = value;
					formated = Boolean.valueOf(formated).toString()
							.toUpperCase();
					break;
				case RuleProcessorUtil.ConfigTypeCode.DATE:
				case RuleProcessorUtil.ConfigTypeCode.PARAMETRIC_DATE:
				case RuleProcessorUtil.ConfigTypeCode.CLASSIFICATION_DATE:
					// Date and datetime values pass through unchanged; DATE_TIME_FORMATTER_CV is
					// not applied here.
					formated = value;
					break;
				case RuleProcessorUtil.ConfigTypeCode.DATETIME:
				case RuleProcessorUtil.ConfigTypeCode.PARAMETRIC_DATETIME:
					formated = value;
					break;
				case RuleProcessorUtil.ConfigTypeCode.PARAMETRIC_NUM:
				case RuleProcessorUtil.ConfigTypeCode.CLASSIFICATION_NUM:
				case RuleProcessorUtil.ConfigTypeCode.STRING:
				case RuleProcessorUtil.ConfigTypeCode.PARAMETRIC_STRING:
				case RuleProcessorUtil.ConfigTypeCode.CLASSIFICATION_STRING:
				case RuleProcessorUtil.ConfigTypeCode.CONTENT:
				case RuleProcessorUtil.ConfigTypeCode.TAXONOMY:
				case RuleProcessorUtil.ConfigTypeCode.MATCHSTRING:
				case RuleProcessorUtil.ConfigTypeCode.INDEXSTRING:
				case RuleProcessorUtil.ConfigTypeCode.BLOB:
				case RuleProcessorUtil.ConfigTypeCode.VALUE:
				case RuleProcessorUtil.ConfigTypeCode.IDENTIFIER:
					formated = value;
					break;
				case RuleProcessorUtil.ConfigTypeCode.GRAPH:
					String graphName = "graph";
					formated = value;
					break;
				case RuleProcessorUtil.ConfigTypeCode.DOUBLE:
				case RuleProcessorUtil.ConfigTypeCode.REAL:
				case RuleProcessorUtil.ConfigTypeCode.PARAMETRIC_REAL:
					// Re-rendered through Double.toString, so "1" becomes "1.0" and "1e3" becomes
					// "1000.0"; unparseable text gives an empty string.
					try {
						formated = Double
								.toString(Double.valueOf(value).doubleValue());
					} catch (NumberFormatException e) {
						formated = "";
					}
					break;
				case RuleProcessorUtil.ConfigTypeCode.INTEGER:
					// Integer.valueOf accepts only whole decimal numbers within int range, so "42"
					// stays "42" while "3.0" or "9999999999" gives an empty string.
					try {
						formated = Integer
								.toString(Integer.valueOf(value).intValue());
					} catch (NumberFormatException e) {
						formated = "";
					}
					break;
				default:
					break;
				}
			}
		}
		return formated;
	}

	public static final char HASH_ESCAPE = (char) 31;

	public final static String TENANT_GLOBAL = "__global__";

	private static final String GRAPH_OUT = "graph";

	private final static String SLASH = "/";
	private final static String SLASH_ESCAPE = "_47_";
	/**
	 * Every entry is ASCII. Because '_' is listed too, a literal underscore is written as "_95_".
	 */
	private final static char[] CHARS_NOT_ALLOWED_IN_CV_FIELD_NAMES = { '[',
			']', ' ', '!', '"', '#', '%', '&', '\'', '(', ')', '*', '+', ',',
			'/', ':', ';', '<', '=', '>', '?', '\\', '^', '{', '|', '}', '~',
			'_', '$', '-', '.', };

	private final static ASCIICharsToIntMap TYPECODE_PER_CHARS_NOT_ALLOWED_IN_CV_FIELD_NAME = new ASCIICharsToIntMap(
			CHARS_NOT_ALLOWED_IN_CV_FIELD_NAMES);

	/**
	 * Direct-address table from a char to the code written for it when escaping, or -1 when the
	 * char is copied as is.
	 */
	private final static class ASCIICharsToIntMap {

		private final int[] data = new int[256]; // Java chars represent
													// UTF-16 codepoints
													// encoded as 16 bits
													// unsigned integers

		public ASCIICharsToIntMap(final char[] bytes) {

			for (int i = 0; i < data.length; i++) {
				data[i] = -1;
			}

			for (final char c : bytes) {
				// Checked only when assertions are enabled; the mask in add keeps the index inside
				// the table either way.
				assert (c & ~0x7F) == 0;
				add(c);
			}

		}

		public int getTypeCode(final char key) {

			// Chars at or above 256 fall outside the table and count as allowed, so non-ASCII
			// letters are copied unchanged.
			return key < data.length ? data[key] : -1;

		}

		private void add(final char key) {

			// Stores the char's own numeric value as its code, so '/' maps to 47 and '.' to 46.
			data[key & 0xFF] = key;

		}

	}

	// Replaces each forbidden character by "_<char code>_"
	private static final void appendFieldName(final StringBuilder sb,
			final String s) {

		final int sizeString = s.length();
		char cCurrent;
		int typeCodeCurrent;
		for (int index = 0; index < sizeString; index++) {
			cCurrent = s.charAt(index);
			typeCodeCurrent = TYPECODE_PER_CHARS_NOT_ALLOWED_IN_CV_FIELD_NAME
					.getTypeCode(cCurrent);
			if (typeCodeCurrent != -1) {
				sb.append('_').append(typeCodeCurrent).append('_');
			} else {
				sb.append(cCurrent);
			}
		}

	}

	public static final String escapeFieldName(final String s) {

		final StringBuilder sb = new StringBuilder();
		// Lowercases before escaping, so "My/Field" gives "my_47_field"; unescaping cannot restore
		// the original case.
		appendFieldName(sb, s.toLowerCase());

		return (sb.toString());

	}

	public static final String unEscapeFieldName(final String s) {
		final StringBuffer sb = new StringBuffer();
		// Failures are logged and swallowed, so the caller gets whatever was rebuilt before the
		// failure: "a_65_b" yields "a", since 65 is not a listed code.
		try {
			unescapeFieldName(sb, s);
		} catch (final Exception e) {
			LOGGER.error("unescapeFieldName:::: s:{}", s, e);
		}

		return (sb.toString());
	}

	/**
	 * Reverses appendFieldName: "a_47_b" gives "a/b". Input with no "_dd_" or "_ddd_" sequence is copied
	 * unchanged, and an underscore not followed by a digit is kept literally. A code outside the
	 * list throws; parse and index errors are wrapped in Exception.
	 */
	static final void unescapeFieldName(final StringBuffer sb, final String s)
			throws Exception {

		if (sb == null || s == null) {
			throw new IllegalArgumentException();
		}

		// Perf
		final Pattern pattern = Pattern.compile("_\\d{2,3}_");
		// Input with no two- or three-digit code between underscores is copied whole, and the
		// character scan is skipped.
		final Matcher matcher = pattern.matcher(s);
		if (!matcher.find()) {
			sb.append(s);
			return;
		}

		// try and parse the name
		final int sizeString = s.length();
		char cCurrent;
		int cIndex = 0;
		try {
			// For "x_95_y_46_z" the scan copies x, decodes 95 to '_', copies y, decodes 46 to '.',
			// copies z, giving "x_y.z".
			while (cIndex < sizeString) {
				cCurrent = s.charAt(cIndex);
				if (cCurrent != '_') {
					sb.append(cCurrent);
					cIndex += 1;
					continue;
				}
				int endP = cIndex + 1;
				if (endP < sizeString) {
					// An underscore followed by a non-digit, as in "a_b", is kept as a literal
					// character.
					if (!Character.isDigit(s.charAt(endP))) {
						sb.append(cCurrent);
						cIndex += 1;
						continue;
					}
					// Advances endP to the next underscore, which closes the code; the digits in
					// between are the char code.
					while (s.charAt(endP) != '_' && endP < sizeString) {
						endP += 1;
					}
				}
				final int code = Integer.parseInt(s.substring(cIndex + 1, endP));
				boolean found = false;
				// The code must equal one of the listed chars; any other number fails, whatever
				// its digit count.
				for (int i = 0; i < CHARS_NOT_ALLOWED_IN_CV_FIELD_NAMES.length
						&& !found; i++) {
					if (CHARS_NOT_ALLOWED_IN_CV_FIELD_NAMES[i] == code) {
						found = true;
						sb.append(CHARS_NOT_ALLOWED_IN_CV_FIELD_NAMES[i]);
					}
				}
				if (!found) {
					throw (new Exception(
							"unknown character mapping in DREFIELD"));
				}
				cIndex = endP + 1;
			}
		} catch (final NumberFormatException e) {
			LOGGER.error("unescapeFieldName:::: sb: {} ; s:{}", sb, s, e);
			throw (new Exception(e));
		} catch (final StringIndexOutOfBoundsException e) {
			LOGGER.error("unescapeFieldName:::: sb: {} ; s:{}", sb, s, e);
			throw (new Exception(e));
		}
	}

	/**
	 * remplaceToutes les occurences d'un caractere (ou suite de caracteres)
	 * donnee d'une String.
	 * 
	 * @param origin
	 *            : la chaine orginale
	 * @param toRemove
	 *            : le caractere a remplacer
	 * @param remplVal
	 *            : la chaine de remplacement
	 * @return String: la chaine modifiee
	 */
	public static String replaceAll(String origin, final String toRemove,
			final String remplVal) {
		// Works from the rightmost match leftwards, editing a copy at positions found in the
		// unchanged original. Going right to left leaves each earlier position valid even when
		// remplVal has a different length.
		int pos = origin.lastIndexOf(toRemove);
		if (pos != -1) {
			final StringBuilder result = new StringBuilder(origin);
			result.replace(pos, pos + toRemove.length(), remplVal);

			// Each search ends before the match just replaced, so overlapping matches are skipped:
			// in "aaa" with "aa", only the match at index 1 is replaced.
			while ((pos = origin.lastIndexOf(toRemove,
					pos - Math.max(toRemove.length(), 1))) != -1) {
				result.replace(pos, pos + toRemove.length(), remplVal);
			}

			origin = result.toString();
		}
		return origin;
	}

	public static String escapeSlash(final String s) {
		
		// Example: "a/b/c" becomes "a_47_b_47_c", the same token that escapeFieldName writes for
		// '/'.
		return (RuleProcessorUtil.replaceAll(s, SLASH, SLASH_ESCAPE));
		
	}
	
	public static String unEscapeSlash(final String sName) {
		
		// Restores each "_47_" to "/" and leaves other codes alone, so "a_47_b_46_c" gives
		// "a/b_46_c".
		return (RuleProcessorUtil.replaceAll(sName, SLASH_ESCAPE, SLASH));
		
	}

	/**
	 * Diagnostic only. The final loop casts about 2^32 ints to char, looking up every char value
	 * many times; the bound check keeps each index below 256.
	 */
	public static void main(final String[] args) {

		final ASCIICharsToIntMap TYPECODE_PER_CHARS = new ASCIICharsToIntMap(
				CHARS_NOT_ALLOWED_IN_CV_FIELD_NAMES);

		for (final char cc : CHARS_NOT_ALLOWED_IN_CV_FIELD_NAMES) {

			System.out.println(cc + " = " + TYPECODE_PER_CHARS.getTypeCode(cc));

		}

		// Prints -1 for 'a', which needs no escaping, then 47 for '/'.
		System.out.println(TYPECODE_PER_CHARS.getTypeCode('a'));
		System.out.println(TYPECODE_PER_CHARS.getTypeCode('/'));

		/* Big Loop on all chars */
		final int lim = Integer.MAX_VALUE;
		for (int i = Integer.MIN_VALUE; i < lim; i++) {

			TYPECODE_PER_CHARS.getTypeCode((char) i);

		}

	}

}
