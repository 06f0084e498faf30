/*
 * Holds the shared state and selectable checks that rule processors use to turn indexing config
 * fields into SDCJsonRule objects. The constructor captures the context, its tenant, the config
 * and the rule generator, which subclasses read when they implement the two abstract rule-building
 * methods. The static checks look at a field's selectable string by prefix or substring, and throw
 * MatrixException when the selectable is null.
 */
package com.lanvebex.search.index.processor;

import com.lanvebex.search.index.rule.StructureRule.SDCJsonRule;
import com.lanvebex.search.index.rule.generator.json.JsonRuleGenerator;
import com.calnera.search.Log;
import com.calnera.search.index.config.Config;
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

public abstract class AbsRuleProcessor {
		/**
		 * Splits on a dot only when the text after it does not reach a closing bracket before an
		 * opening one, so dots inside a filter survive. For example, "from[rel].attribute[a.b]"
		 * yields "from[rel]" and "attribute[a.b]".
		 */
		protected static final String REGEX_DOT_SPLITTER = "[\\.](?![^\\[]*\\])";
		/**
		 * Group 1 takes the text before a bracket pair and group 2 the text inside it. For
		 * example, "attribute[Weight]" gives "attribute" and "Weight".
		 */
		protected static final String REGEX_FILTER = "(.*)\\[(.*?)\\]";
		protected static final Pattern PATTERN_FILTER = Pattern.compile(REGEX_FILTER);
		private static final String SELECTABLE_EXECUTE_JPO = "execute[";
		private static final String SELECTABLE_EVALUATE_EXPR = "evaluate[";
		private static final String SELECTABLE_PROGRAM_JPO = "program[";
		private static final String[] SELECTABLE_JPO = { SELECTABLE_EXECUTE_JPO, SELECTABLE_PROGRAM_JPO, SELECTABLE_EVALUATE_EXPR };
		/**
		 * Matched with contains rather than startsWith, so these words are caught anywhere in the
		 * selectable, including inside longer words.
		 */
		private static final String[] UNSUPPORTED_SELECTABLE =  { "businessobject", "relationship" };
		
		protected static final String SDC_TYPE = "sdctype";
		
		protected Context context;
		protected Config config;
		protected JsonRuleGenerator ruleGenerator;
		protected String tenant;

		public AbsRuleProcessor (Context context, Config config, JsonRuleGenerator ruleGenerator) {
			this.context = Objects.requireNonNull(context, "context");
			// The tenant is read once, after the null check, so a null context fails before any
			// lookup.
			this.tenant = Config.getTenant(context);
			this.config = config;
			this.ruleGenerator = ruleGenerator;
		}
		
		public abstract List<SDCJsonRule> createLatticeTypeRules(LatticeType latticeType, boolean invokeFiltering, Map<String,Set<String>> typesNamePatterns) throws Exception;
		protected abstract SDCJsonRule createLatticeTypeRulesForIndexedType(LatticeType latticeType, String typeName, Field[] allConfigFields, boolean isForHardCodedFields, Map<String,Set<String>> typesNamePatterns)
				throws Exception;
		
		/**
		 * @return whether typeName is one of the comma-separated overrideTypes of a field
		 */
		protected static boolean isOverrideType (final String overridedTypes, final String typeName) {
			// Entries are trimmed and then compared exactly and case-sensitively. For example,
			// "Part, Document" matches "Document" but not "document".
			for (String t : overridedTypes.split(",")) {
				if (t.trim().equals(typeName)) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Only a leading "execute[", "program[" or "evaluate[" counts. A JPO call that appears
		 * later in the selectable returns false.
		 */
		public static boolean containsJPO (final Field field) throws MatrixException {
			final String selectable = field.getSelectable();
			if (selectable == null) {
				final String fieldName = field.getName();
				Log.OLOGGER.error(Log.getTenantMarker(), "Field '{}' in the config does not have a selectable associated with it.", fieldName);
				throw new MatrixException("Field '" + fieldName + "' in the config does not have a selectable associated with it.");
			}
			
			boolean isJPOSelectable = false;
			
			for (String s : SELECTABLE_JPO) {
				if (selectable.startsWith(s)) {
					isJPOSelectable = true;
					break;
				}
			}
			
			return isJPOSelectable;
		}
		
		public static boolean isUnsupportedSelectable (final Field field) throws MatrixException {
			final String selectable = field.getSelectable();
			if (selectable == null) {
				final String fieldName = field.getName();
				Log.OLOGGER.error(Log.getTenantMarker(), "Field '{}' in the config does not have a selectable associated with it.", fieldName);
				throw new MatrixException("Field '" + fieldName + "' in the config does not have a selectable associated with it.");
			}
			
			boolean isUnsupportedSelectable = false;
			
			for (String s : UNSUPPORTED_SELECTABLE) {
				// if the selectable contains any of the unsupported selectable, it is not supported for indexing
				
				if (selectable.contains(s)) {
					isUnsupportedSelectable = true;
					Log.BLOGGER.warn(Log.getTenantMarker(), "The selectable '{}' on field '{}' contains the keywords 'businessobject' and/or 'relationship' and therefore it is not supported for indexing",
							selectable, field.getName());
					break;
				}
			}
			
			return isUnsupportedSelectable;
		}
		
		/**
		 * A null field counts as not SXI-only rather than throwing.
		 */
		public static boolean isOnlyForSXI(Field currentField) {
			boolean isOnlyForSXI = false;
			
			if (currentField != null) {
				isOnlyForSXI = currentField.isOnlyForSXI();
			}
			
			return isOnlyForSXI;
		}
		
		protected boolean containsCustomizedField (final LatticeObjectIndexedType latObjType) {
			boolean isCustomized = false;
			
			// A type counts as customized if either indexed fields or taxonomies are non-empty. A
			// null type yields false.
			if (latObjType != null && (latObjType.indexedFields().length != 0 || latObjType.taxonomies().length != 0)) {
				isCustomized = true;
			}
			
			return isCustomized;
		}

}
