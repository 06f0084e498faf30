/*
 * Static helpers that prepare values and field names for CV metadata. ConfigTypeCode lists the
 * integer codes that getFormattedMetaValue switches on to normalize a raw string value.
 * escapeFieldName lowercases a name and passes it to appendFieldName, which looks each char up in
 * a 256-entry table built once at class load. Disallowed chars are written as their decimal code
 * between underscores. escapeSlash and unEscapeSlash use replaceAll to turn a slash into that same
 * _47_ form and back, and getAllTenants lists a tenant together with the global one.
 */
package com.lanvebex.search.index.processor.clazz;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 *  Class that contains all utilities methods
 *
 */
public class RuleProcessorUtil {

    /**
     * Type code for configuration meta
     */
    public static final class ConfigTypeCode {

        public static final int NUM = 1;

        public static final int PARAMETRIC_NUM = 2;

        /**
         * Classification codes are the base code plus 1000: 1001, 1003, 1006 and 1008.
         */
        public static final int CLASSIFICATION_NUM = 1000 + NUM;

        public static final int DATE = 3;

        public static final int PARAMETRIC_DATE = 4;

        public static final int CONTENT = 5;

        public static final int CLASSIFICATION_DATE = 1000 + DATE;

        public static final int BOOLEAN = 6;

        public static final int PARAMETRIC_BOOLEAN = 7;

        public static final int CLASSIFICATION_BOOLEAN = 1000 + BOOLEAN;

        public static final int STRING = 8;

        public static final int PARAMETRIC_STRING = 9;

        public static final int CLASSIFICATION_STRING = 1000 + STRING;

        public static final int TAXONOMY = 10;

        public static final int MATCHSTRING = 11;

        public static final int INDEXSTRING = 12;

        public static final int DOUBLE = 13;

        public static final int DATETIME = 14;

        public static final int REAL = 15;

        public static final int INTEGER = 16;

        public static final int BLOB = 20;

        public static final int VALUE = 21;

        public static final int GRAPH = 22;

        public static final int IDENTIFIER = 23;

        public static final int PARAMETRIC_DATETIME = 24;



        /**
         * no public intance
         */
        private ConfigTypeCode() {}
    }


    /**
     * Logger
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(RuleProcessorUtil.class);

    /**
     * Global tenant name
     */
    private static final String TENANT_GLOBAL = "__global__";

    /**
     * Graph suffix
     */
    private static final String GRAPH_OUT = "graph";

    /**
     * Prefix for internal path meta
     */
    public static final String PREFIX_INTERNAL_PATH_META = "internal_path_";

    /**
     * Datetime formatter for CV date values (UTC)
     */
    public static final DateTimeFormatter DATE_TIME_FORMATTER_CV = DateTimeFormatter.ofPattern("yyyy/MM/dd-HH:mm:ss").withZone(ZoneId.of("UTC"));

    private static final String SLASH = "/";

    private static final String SLASH_ESCAPE = "_47_";


    /**
     * Get all tenant related to the given tenant
     * 
     * @param tenant
     * @return list of tenant (global and current)
     */
    public static List<String> getAllTenants(final String tenant) {
        // The global tenant always comes last and appears once. "acme" gives [acme, __global__],
        // "__global__" gives only [__global__], and null gives [null, __global__].
        final List<String> result = new ArrayList<>();
        if (!TENANT_GLOBAL.equals(tenant)) {
            result.add(tenant);
        }
        result.add(TENANT_GLOBAL);
        return result;
    }


    /**
     * Get meta value formatted according to the given type code
     *
     * @param metaName
     * @param typeCode
     * @param metaValue
     * @return the formatted value, empty if it cannot be formatted
     */
    public static String getFormattedMetaValue(final String metaName, final int typeCode, final String metaValue) {
        String formatedValue = "";

        // empty value gives an empty result
        if ((metaValue == null) || metaValue.isEmpty()) {
            return formatedValue;
        }

        // invalid type code
        if (typeCode < 0) {
            // Negative codes are logged only at trace level and give an empty string.
            LOGGER.trace("Invalid field type code '{}' for field name '{}' with value '{}'", typeCode, metaName, metaValue);
            return formatedValue;
        }


        // A code with no case, such as 17, falls to default and yields an empty string, just as an
        // unparsable number does.
        switch (typeCode) {
            case ConfigTypeCode.STRING:
            case ConfigTypeCode.PARAMETRIC_STRING:
            case ConfigTypeCode.INDEXSTRING:
            case ConfigTypeCode.CLASSIFICATION_STRING:
            case ConfigTypeCode.VALUE:
            case ConfigTypeCode.BLOB:
            case ConfigTypeCode.IDENTIFIER:
            case ConfigTypeCode.PARAMETRIC_NUM:
            case ConfigTypeCode.CLASSIFICATION_NUM:
            case ConfigTypeCode.TAXONOMY:
            case ConfigTypeCode.MATCHSTRING:
            case ConfigTypeCode.CONTENT:
                formatedValue = metaValue;
                break;
            case ConfigTypeCode.NUM:
                try {
                    // Parsed as a double and truncated toward zero: "3.7" gives "3", "-2.9" gives
                    // "-2", and "1e20" saturates to "2147483647".
                    formatedValue = Integer.toString(Double.valueOf(metaValue).intValue());
                }
                catch (final NumberFormatException e) {
                    formatedValue = "";
                }
                break;
            case ConfigTypeCode.DATE:
            case ConfigTypeCode.PARAMETRIC_DATE:
            case ConfigTypeCode.CLASSIFICATION_DATE:
                formatedValue = metaValue;
                break;
            case ConfigTypeCode.DATETIME:
            case ConfigTypeCode.PARAMETRIC_DATETIME:
                formatedValue = metaValue;
                break;
            case ConfigTypeCode.BOOLEAN:
            case ConfigTypeCode.CLASSIFICATION_BOOLEAN:
            case ConfigTypeCode.PARAMETRIC_BOOLEAN:
                // Any text other than "true" in any case gives "FALSE": "True" gives "TRUE", while
                // "yes" gives "FALSE".
                formatedValue = Boolean.valueOf(metaValue).toString().toUpperCase();
                break;
            case ConfigTypeCode.INTEGER:
                try {
                    // Only whole numbers in int range parse: "42" gives "42", while "3.7" or
                    // "3000000000" throws and gives an empty string.
                    formatedValue = Integer.toString(Integer.valueOf(metaValue).intValue());
                }
                catch (final NumberFormatException e) {
                    formatedValue = "";
                }
                break;
            case ConfigTypeCode.DOUBLE:
            case ConfigTypeCode.REAL:
                try {
                    // Normalized through Double, so "5" gives "5.0" and "1e3" gives "1000.0".
                    formatedValue = Double.toString(Double.valueOf(metaValue).doubleValue());
                }
                catch (final NumberFormatException e) {
                    formatedValue = "";
                }
                break;
            case ConfigTypeCode.GRAPH:
                formatedValue = metaValue;
                break;
            default:
                break;
        }

        return formatedValue;
    }


    /**
     * Characters not allowed in CV field names, escaped as _code_
     */
    private static final char [] CHARS_NOT_ALLOWED_IN_CV_FIELD_NAMES = new char[]{
            '[', ']',
            ' ', '!', '"', '#', '%', '&', '\'', '(', ')', '*', '+', ',', '/', ':',
            ';', '<', '=', '>', '?', '\\', '^', '{', '|', '}', '~', '_', '$',
            '-', '.'
    };

    /**
     * Table indexed by chars below 256; -1 keeps the char (as do all chars above 255), any other
     * entry is the char's own code, used for escaping.
     */
    private static final class ASCIICharsToIntMap {
        /**
         * Holds -1 for chars to keep and the char's own code for chars to escape.
         */
        private final int[] data = new int[256];

        public ASCIICharsToIntMap(final char[] chars) {
            for(int i = 0; i < this.data.length; ++i) {
                this.data[i] = -1;
            }
            for(final char c : chars) {
                // With assertions enabled, this rejects any char at or above 128, so every entry
                // fits the table.
                assert (c & 0xFFFFFF80) == 0;
                add(c);
            }
        }

        public int getTypeCode(final char c) {
            // Chars above 255 are never in the table and are kept as they are.
            return c < this.data.length ? this.data[c] : -1;
        }

        private void add(final char c) {
            // Stores the code itself, so '/' maps to 47 and '_' to 95.
            this.data[0xFF & c] = Integer.valueOf(c);
        }
    }

    /**
     * Built once at class load and only read afterwards.
     */
    private static final ASCIICharsToIntMap TYPECODE_PER_CHARS_NOT_ALLOWED_IN_CV_FIELD_NAME = new ASCIICharsToIntMap(CHARS_NOT_ALLOWED_IN_CV_FIELD_NAMES);

    private static final void appendFieldName(final StringBuilder sb, final String value) {
        final int l = value.length();

        for (int i = 0; i < l; ++i) {
            final char c = value.charAt(i);

            final int idx = TYPECODE_PER_CHARS_NOT_ALLOWED_IN_CV_FIELD_NAME.getTypeCode(c);
            if (idx != -1) {
                // For example '.' becomes "_46_". An underscore in the input is itself escaped as
                // "_95_".
                sb.append("_").append(idx).append("_");
            } else {
                sb.append(c);
            }
        }
    }

    public static final String escapeFieldName(final String value) {
        final StringBuilder sb = new StringBuilder();
        // Lowercases before escaping, so "internal_path_Part" becomes "internal_95_path_95_part".
        // A null value throws NullPointerException.
        appendFieldName(sb, value.toLowerCase());
        return sb.toString();
    }

    public static String escapeSlash(final String value) {
        // Writes a slash as _47_, the same form appendFieldName gives it: "a/b/c" gives
        // "a_47_b_47_c".
        return replaceAll(value, SLASH, SLASH_ESCAPE);
    }

    public static String unEscapeSlash(final String value) {
        // Turns every _47_ back into a slash, including any that were in the text before escaping.
        return replaceAll(value, SLASH_ESCAPE, SLASH);
    }

    public static String replaceAll(final String str, final String pattern, final String replacement) {
        // Replaces matches from the end and always searches the unchanged str. Replacement text is
        // therefore never searched again, and positions left of each edit stay valid in sb. For
        // "a/b/c" and "/", the first match is at 3, the next search from 2 finds 1, and the search
        // from 0 finds nothing.
        int last = str.lastIndexOf(pattern);
        String escaped = str;

        if (last != -1) {
            final StringBuilder sb = new StringBuilder(str);
            sb.replace(last, last + pattern.length(), replacement);
            // Stepping back by the pattern length skips overlapping matches. With "aaa" and
            // pattern "aa", only the match at 1 is replaced.
            while ((last = str.lastIndexOf(pattern, last - Math.max(pattern.length(), 1))) != -1) {
                sb.replace(last, last + pattern.length(), replacement);
            }
            escaped = sb.toString();
        }
        return escaped;
    }

    /**
     * Prints each disallowed char with its code, then -1 for 'a' and 47 for '/'. It then looks up
     * every int cast to char. The cast wraps each value into 0 to 65535, and values over 255 take
     * the -1 branch, so no lookup leaves the array.
     */
    public static void main(final String[] args) {
        final ASCIICharsToIntMap myTest = new ASCIICharsToIntMap(CHARS_NOT_ALLOWED_IN_CV_FIELD_NAMES);
        for(final char c: CHARS_NOT_ALLOWED_IN_CV_FIELD_NAMES) {
            System.out.println(c + " = " + myTest.getTypeCode(c));
        }
        System.out.println(myTest.getTypeCode('a'));
        System.out.println(myTest.getTypeCode('/'));

        for(int i = Integer.MIN_VALUE; i < Integer.MAX_VALUE; ++i) {
            myTest.getTypeCode((char)i);
        }
    }

}
