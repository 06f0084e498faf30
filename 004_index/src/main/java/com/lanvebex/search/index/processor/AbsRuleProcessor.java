/*
 * Base class for rule processors that turn the data model config into JSON indexing rules. The
 * constructor stores the context, tenant, config and rule generator, which subclasses use when
 * they implement the two abstract rule builders. The protected helpers classify a config field by
 * its selectable string or flags, or classify an indexed type by its content, so subclasses can
 * skip fields or types before building rules. A field with a null selectable makes the selectable
 * checks log an error and throw MatrixException.
 */
package com.lanvebex.search.index.processor;

import com.lanvebex.search.index.rule.StructureRule.SDCJsonRule;
import com.lanvebex.search.index.rule.generator.json.JsonRuleGenerator;
import com.calnera.search.index.config.DataModelConfig;
import com.calnera.search.index.config.Field;
import com.calnera.search.index.config.LatticeObjectIndexedType;
import com.calnera.search.index.config.LatticeType;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbsRuleProcessor {
    private static final Logger LOGGER = LoggerFactory.getLogger(AbsRuleProcessor.class);

    /**
     * Splits on a dot only when no closing bracket follows before the next opening bracket, so
     * dots inside brackets stay intact; "from[Rel].to.attribute[a.b]" gives "from[Rel]", "to" and
     * "attribute[a.b]".
     */
    protected static final String REGEX_DOT_SPLITTER = "[\\.](?![^\\[]*\\])";
    /**
     * Group 1 is the text before the last bracket pair and group 2 is that pair's content;
     * "from[Rel]" gives "from" and "Rel".
     */
    protected static final String REGEX_FILTER = "(.*)\\[(.*?)\\]";
    protected static final Pattern PATTERN_FILTER = Pattern.compile(REGEX_FILTER);

    private static final String SELECTABLE_EXECUTE_JPO = "execute[";
    private static final String SELECTABLE_EVALUATE_EXPR = "evaluate[";
    private static final String SELECTABLE_PROGRAM_JPO = "program[";
    /**
     * Only matched as prefixes in containsJPO, so "to.execute[x]" is not detected.
     */
    private static final String[] SELECTABLE_JPO = new String[] { SELECTABLE_EXECUTE_JPO, SELECTABLE_PROGRAM_JPO,
                                                                 SELECTABLE_EVALUATE_EXPR };

    /**
     * Matched as case-sensitive substrings anywhere in the selectable.
     */
    private static final String[] UNSUPPORTED_SELECTABLE = new String[] { "businessobject", "relationship" };

    protected static final String SDC_TYPE = "sdctype";

    /**
     * @return whether typeName is one of the comma-separated overrideTypes of a field
     */
    protected static boolean isOverrideType(final String overrideTypes, final String typeName) {
        // Entries are trimmed and compared exactly and case-sensitively; "Part, Document" with
        // typeName "Document" returns true.
        for (String overrideType : overrideTypes.split(",")) {
            if (overrideType.trim().equals(typeName)) {
                return true;
            }
        }
        return false;
    }

    protected Context context;
    protected String tenant;

    protected DataModelConfig dmCfg;
    protected JsonRuleGenerator ruleGenerator;

    public AbsRuleProcessor(Context context_,
                          DataModelConfig dmCfg_,
                          JsonRuleGenerator ruleGenerator_) {

        this.context = Objects.requireNonNull(context_, "context");
        this.tenant = context.getTenant();
        // An empty tenant is mapped to "__global__", the value the processors compare tenant
        // against to decide whether the standard config applies.
        if (tenant.isEmpty()) {
            tenant = "__global__";
        }

        this.dmCfg = dmCfg_;
        this.ruleGenerator = ruleGenerator_;

    }

    /**
     * Builds all rules for one lattice type; dateAndTimes_ is passed through to the rule
     * generator.
     */
    public abstract List<SDCJsonRule> createLatticeTypeRules(final LatticeType type_,
                                                             final boolean withOverrides_,
                                                             final Map<String, Set<String>> dateAndTimes_) throws Exception;

    /**
     * Returns null when no rule is produced for the given fields.
     */
    protected abstract SDCJsonRule createLatticeTypeRulesForIndexedType(final LatticeType type_,
                                                                        final LatticeObjectIndexedType lIT_,
                                                                        final String typeName_,
                                                                        final Field[] fields_,
                                                                        final boolean isAggregationFlattening_,
                                                                        final Map<String, Set<String>> dateAndTimes_) throws Exception;

    protected boolean containsJPO(Field field_) throws MatrixException {
        boolean containsExecuteJPO = false;
        String selectable = field_.getSelectable();

        // A missing selectable is a config error, logged and raised instead of treated as a
        // non-JPO field.
        if (selectable == null)  {
            String fieldName = field_.getName();
            LOGGER.error("Field '{}' in the config does not have a selectable associated with it.", fieldName);
            throw new MatrixException("Field '" + fieldName + "' in the config does not have a selectable associated with it.");
        }

        for (String str : SELECTABLE_JPO) {
            if (selectable.startsWith(str)) {
                containsExecuteJPO = true;
                break;
            }
        }

        return containsExecuteJPO;
    }

    protected boolean isUnsupportedSelectable(Field field_) throws MatrixException {
        boolean isUnsupportedSelectable = false;
        String selectable = field_.getSelectable();

        if (selectable == null)  {
            String fieldName = field_.getName();
            LOGGER.error("Field '{}' in the config does not have a selectable associated with it.", fieldName);
            throw new MatrixException("Field '" + fieldName + "' in the config does not have a selectable associated with it.");
        }

        for (String str : UNSUPPORTED_SELECTABLE) {
            // The first match logs a warning and ends the loop, so at most one warning is logged
            // per field.
            if (selectable.contains(str)) {
                isUnsupportedSelectable = true;
                LOGGER.warn("The selectable '{}' on field '{}' contains the keywords 'businessobject' and/or 'relationship' and therefore it is not supported for indexing", selectable, field_.getName());
                break;
            }
        }

        return isUnsupportedSelectable;
    }

    protected boolean isOnlyForSXI(Field field_)
    {
        boolean bIsOnlyForSXI = false;
        // A null field counts as not SXI-only instead of throwing.
        if ((field_ != null) && (field_.isOnlyForSXI()))
        {
            bIsOnlyForSXI = true;
        }
        return bIsOnlyForSXI;
    }

    protected boolean containsCustomizedField(LatticeObjectIndexedType lIT_) {
        boolean hasCustomizedField = false;

        if(lIT_ != null) {
            // True when the type has at least one indexed field or taxonomy; a null type gives
            // false.
            if (lIT_ != null && (lIT_.indexedFields().length != 0 || lIT_.taxonomies().length != 0))
                hasCustomizedField = true;
        }

        return hasCustomizedField;
    }
}
