/*
 * For each PLM parameter reached from the aggregated document, onProcess reads the parameter's
 * metas and writes searchable metas back onto the aggregated document. Each parameter can yield a
 * value meta when its value is flagged as set. For INTEGER and DOUBLE types it can also yield min,
 * max and range-intent metas, written only when the range intent is an indexed one. Each parameter
 * also yields one "allplmparam" meta that joins every field read with "#SEP#". Specific meta names
 * come from createMetaPrefix, which joins the type prefix, the interface name and the title
 * escaped by escapeStr, so each parameter gets its own namespace. The two enums map interface
 * names to prefixes and range-intent codes to an indexed flag.
 */
package com.lanvebex.search.index.processor.clazz.aggregation;

import com.lanvebex.search.Constants;
import com.lanvebex.search.index.processor.clazz.BaseProcessorConfig;
import com.exalead.cloudview.consolidationapi.processors.IAggregationDocument;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesAggregationHandler;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesAggregationProcessor;
import com.exalead.mercury.component.config.CVComponentConfigClass;
import com.calnera.search.index.helper.StructureGraph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Dispatch PLM parameter metas to the aggregated document
 */
@CVComponentConfigClass(configClass = BaseProcessorConfig.class)
public class PLMParamAggregationProcessor extends AbstractAggregationProcessor implements IJavaAllUpdatesAggregationProcessor {

    /**
     * Holds only the custo "aggrPLMParameter" type, built once as an unmodifiable set and handed
     * to the superclass constructor.
     */
    private static final Set<String> AGGREGATION_DOCUMENT_TYPES;
    static {
        Set<String> types = new HashSet<>();
        types.add(StructureGraph.createType(StructureGraph.DocumentType.CUSTO, "aggrPLMParameter"));
        AGGREGATION_DOCUMENT_TYPES = Collections.unmodifiableSet(types);
    }

    /**
     * Select only {@link PLMParamType} with meta for indexing
     */
    private enum PLMParamType {
        /**
         * Each constant's string begins every specific meta name written for parameters of that
         * type.
         */
        STRING("plmparamstr"),
        INTEGER("plmparamint"),
        BOOLEAN("plmparambool"),
        DOUBLE("plmparamdouble");

        private final String prefix;

        private PLMParamType(String prefix) {
            this.prefix = prefix;
        }

        /**
         * @return the meta prefix
         */
        public String getMetaPrefix() {
            return this.prefix;
        }

        /**
         * Any value other than the three named interfaces falls to DOUBLE. A switch on a String
         * throws NullPointerException for null, which is why onProcess skips null interfaces
         * before calling this.
         */
        public static PLMParamType fromMetaValue(String itf) {
            switch (itf) {
            case "StringParameter":
                return STRING;
            case "IntegerParameter":
                return INTEGER;
            case "BooleanParameter":
                return BOOLEAN;
            default:
                return DOUBLE;
            }
        }
    }

    /**
     * All range property values, and whether they are indexed
     */
    public enum PLMParamRangeProperty {
        /**
         * Each number is stored as its decimal string so it can be compared directly with the
         * range-property meta text; only NOT_VALUED ("0") is not indexed.
         */
        NOT_VALUED(0, false), INCLUSIVE(1, true), EXCLUSIVE(2, true), INCLUSIVE_NOT_SETTABLE(3, true), EXCLUSIVE_NOT_SETTABLE(4, true);

        private final String value;
        private final boolean isIndexed;

        private PLMParamRangeProperty(int value, boolean isIndexed) {
            this.value = Integer.toString(value);
            this.isIndexed = isIndexed;
        }

        public boolean isIndexed() {
            return this.isIndexed;
        }

        public String getValue() {
            return this.value;
        }

        /**
         * Returns the flag of the constant whose string equals the text; null or unmatched text
         * gives false. Example: "2" matches EXCLUSIVE and gives true, "0" gives false, and "5"
         * matches nothing and gives false.
         */
        public static boolean isIndexed(String value) {
            boolean isIndexed = false;
            if (value != null) {
                for (PLMParamRangeProperty property : values()) {
                    if (value.equals(property.getValue())) {
                        isIndexed = property.isIndexed;
                        break;
                    }
                }
            }
            return isIndexed;
        }

    }

    /**
     * Appended after each of the three prefix parts, so every prefix ends with it and a suffix
     * such as "value" can be added directly.
     */
    private static final String META_PREFIX_SEP = "__";
    /**
     * Path given to matchPathEnd: from the aggregated document through ParameterAggregation or
     * ParameterUsage relationships to PlmParameter business objects.
     */
    private static final String PATH_TO_PLM_PARAM = "-eno:from[eno:co:ParameterAggregation|eno:co:ParameterUsage].eno:to[eno:bo:PlmParameter]";

    public PLMParamAggregationProcessor(BaseProcessorConfig config) {
        super(Logger.getLogger(PLMParamAggregationProcessor.class), config, AGGREGATION_DOCUMENT_TYPES);
    }

    /**
     * The metas named in the matchPathEnd call are the ones read below. The local getMeta turns
     * any missing one into "", so the rest of the loop only handles non-null strings.
     */
    @Override
    protected void onProcess(IJavaAllUpdatesAggregationHandler handler, IAggregationDocument aggregationDocument, String tenant) throws Exception {
        // Ok we can process this PLM Param
        List<IAggregationDocument> allPLMParameters = handler.matchPathEnd(aggregationDocument, PATH_TO_PLM_PARAM,
                new String[] {
                        // PLM Param intent min range max properties used to contextualize value meta
                        Constants.Meta.PLM_PARAM_ITF, Constants.Meta.PLM_PARAM_TITLE, Constants.Meta.PLM_PARAM_DISPLAYUNIT, Constants.Meta.PLM_PARAM_VALUE,
                        Constants.Meta.PLM_PARAM_VALUESET, Constants.Meta.PLM_PARAM_MIN_RANGE_PROP, Constants.Meta.PLM_PARAM_MIN,
                        Constants.Meta.PLM_PARAM_MAX, Constants.Meta.PLM_PARAM_MAX_RANGE_PROP
                });

        for (IAggregationDocument plmParamDocument : allPLMParameters) {

            final String itf = plmParamDocument.getMeta(Constants.Meta.PLM_PARAM_ITF);

            // A parameter without an interface meta is skipped entirely, so it contributes no
            // value, range or "allplmparam" data.
            if (itf == null) {
                continue;
            }

            List<String> allPLMParamData = new ArrayList<>();

            PLMParamType type = PLMParamType.fromMetaValue(itf);

            // user defined properties
            final String itfTitle = getMeta(plmParamDocument, Constants.Meta.PLM_PARAM_TITLE, "");
            final String displayUnit = getMeta(plmParamDocument, Constants.Meta.PLM_PARAM_DISPLAYUNIT, "");

            // The order of these additions fixes the field order of the joined meta: type name,
            // interface, title, display unit, value-set flag, value, then for numeric types min
            // range property, min, max range property and max. Empty fields are kept, so the
            // positions stay fixed.
            allPLMParamData.add(type.toString());
            allPLMParamData.add(itf);
            allPLMParamData.add(itfTitle);
            allPLMParamData.add(displayUnit);

            // escaped user defined properties
            final String escapedITFTitle = escapeStr(itfTitle);

            // Example: type STRING, interface "StringParameter" and title "Max Len" (escaped to
            // "Max_32_Len") give "plmparamstr__StringParameter__Max_32_Len__", so the value meta
            // is named that plus "value".
            final String specificMetaPrefix = createMetaPrefix(type, itf, escapedITFTitle);

            final String valueSet = getMeta(plmParamDocument, Constants.Meta.PLM_PARAM_VALUESET, "");
            final String value = getMeta(plmParamDocument, Constants.Meta.PLM_PARAM_VALUE, "");
            allPLMParamData.add(valueSet);
            allPLMParamData.add(value);

            // The value is written only when it is non-empty and the flag is exactly "TRUE"; the
            // comparison is case-sensitive, so "true" does not match.
            if (!value.isEmpty() && valueSet.equals("TRUE")) {
                withMeta(aggregationDocument, specificMetaPrefix + "value", value);
            }

            // This branch also covers every unrecognised interface, because fromMetaValue maps
            // those to DOUBLE.
            if (type == PLMParamType.INTEGER || type == PLMParamType.DOUBLE) {
                // The range-intent metas below are always named with the INTEGER prefix, while min
                // and max use the parameter's own type prefix. For a DOUBLE parameter, the intent
                // metas therefore start with "plmparamint" and the min/max metas with
                // "plmparamdouble".
                final String specificIntegerMetaPrefix = createMetaPrefix(PLMParamType.INTEGER, itf, escapedITFTitle);

                // Add corresponding meta min only if the min range property value is an indexed one
                final String minRangeProp = getMeta(plmParamDocument, Constants.Meta.PLM_PARAM_MIN_RANGE_PROP, "");
                final String min = getMeta(plmParamDocument, Constants.Meta.PLM_PARAM_MIN, "");
                allPLMParamData.add(minRangeProp);
                allPLMParamData.add(min);
                // An empty min, or a range property that is "0", missing or unknown, writes
                // neither the min nor its intent meta. Both raw strings still go into the joined
                // data.
                if (!min.isEmpty() && PLMParamRangeProperty.isIndexed(minRangeProp)) {
                    withMeta(aggregationDocument, specificMetaPrefix + "min", min);

                    // index the min range intent property
                    withMeta(aggregationDocument, specificIntegerMetaPrefix + "minrangeprop", minRangeProp);
                }

                // Do the same with max values and properties
                final String maxRangeProp = getMeta(plmParamDocument, Constants.Meta.PLM_PARAM_MAX_RANGE_PROP, "");
                final String max = getMeta(plmParamDocument, Constants.Meta.PLM_PARAM_MAX, "");
                allPLMParamData.add(maxRangeProp);
                allPLMParamData.add(max);
                // The max and its intent are written together or not at all, by the same rule as
                // the min.
                if (!max.isEmpty() && PLMParamRangeProperty.isIndexed(maxRangeProp)) {
                    withMeta(aggregationDocument, specificMetaPrefix + "max", max);

                    // index the max range intent property
                    withMeta(aggregationDocument, specificIntegerMetaPrefix + "maxrangeprop", maxRangeProp);
                }
            }

            // index all parameters as a single meta
            StringBuilder builder = new StringBuilder();

            // Puts "#SEP#" between items but not after the last. Example:
            // ["STRING","StringParameter","Max Len","","TRUE","5"] gives
            // "STRING#SEP#StringParameter#SEP#Max Len#SEP##SEP#TRUE#SEP#5", with the title left
            // unescaped.
            Iterator<String> iter = allPLMParamData.iterator();
            while (iter.hasNext()) {
                builder.append(iter.next());

                if (iter.hasNext()) {
                    builder.append("#SEP#");
                }
            }

            // Every parameter writes under the same "allplmparam" name on the aggregated document,
            // one call per parameter.
            withMeta(aggregationDocument, "allplmparam", builder.toString());

        }
    }

    /**
     * Build meta prefix to index specific plm param data by concatenating type (double, string), interface name and title
     *
     * @param type the parameter type
     * @param itf the interface name
     * @param itfTitle the escaped title
     */
    private static final String createMetaPrefix(PLMParamType type, String itf, String itfTitle) {
        final StringBuilder metaPrefix = new StringBuilder();
        metaPrefix.append(type.getMetaPrefix());
        metaPrefix.append(META_PREFIX_SEP);
        metaPrefix.append(itf);
        metaPrefix.append(META_PREFIX_SEP);
        metaPrefix.append(itfTitle);
        metaPrefix.append(META_PREFIX_SEP);

        return metaPrefix.toString();
    }

    /**
     * A missing meta yields the given default instead of null; an empty meta is returned as it is.
     */
    private static final String getMeta(IAggregationDocument document, String name, String defValue) {
        final String value = document.getMeta(name);

        return value == null ? defValue : value;
    }

    /**
     * Keeps ASCII letters and digits, and replaces every other character with an underscore, its
     * decimal code point and another underscore, so a title can sit inside a meta name. Example:
     * "Max-Len 2" becomes "Max_45_Len_32_2".
     */
    private static final String escapeStr(String str) {
        StringBuilder result = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            final int codePoint = str.codePointAt(i);
            // Is an ascii letter preserved
            if (codePoint < 'a' || codePoint > 'z') {
                // Is an ascii upper letter preserved
                if (codePoint < 'A' || codePoint > 'Z') {
                    // Is an ascii number preserved
                    if (codePoint < '0' || codePoint > '9') {
                        // Reached only when the character lies outside all three ranges a–z, A–Z
                        // and 0–9.
                        result.append('_');
                        result.append(codePoint);
                        result.append('_');

                        continue;
                    }
                }
            }

            result.append(str.charAt(i));
        }

        return result.toString();
    }

}
