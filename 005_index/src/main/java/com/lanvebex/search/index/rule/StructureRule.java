/*
 * Groups the shared types for index structure rules: path syntax tokens, two string-valued enums,
 * generic accessor interfaces and small holder classes. SDCJsonRule wraps a JSON object builder
 * that the JSON rule file writer reads. SDCJavaRule turns its name, processor class id, context
 * and MIME enum into new aggregation and transformation processor configurations on each call.
 * SelectableElement and PushableTypeElement only carry values for other code to read.
 */
package com.lanvebex.search.index.rule;

import com.exalead.mercury.mami.consolidation.v10.CustomJavaAggregationProcessor;
import com.exalead.mercury.mami.consolidation.v10.CustomJavaTransformationProcessor;

import jakarta.json.JsonObjectBuilder;

public abstract class StructureRule {
	
	/**
	 * Tokens of the rule path syntax; nothing in this class parses them, so changing one affects
	 * only code that reads these constants.
	 */
	public static final String PATH_SEPARATOR = ".";
	public static final String DIRECTION_REVERSAL = "-";
	public static final String NODE_TYPE_FILTER_BEGIN = "[";
	public static final String NODE_TYPE_FILTER_END = "]";
	public static final String NODE_TYPE_FILTER_OR = "|";
	
	/**
	 * toString returns the MIME string rather than the constant name, and SDCJavaRule passes that
	 * string to setMime, so JAVA yields "text/x-jar".
	 */
	public static enum MimeType {
		
		JAVA("text/x-jar");
		
		private final String _mime;
		
		private MimeType(String mime) {
			_mime = mime;
		}
		
		public String toString() {
			return this._mime;
		}
		
	}
	
	/**
	 * As with MimeType, toString gives the value handed to setContext, e.g. DELETE becomes
	 * "delete".
	 */
	public static enum RuleContext {
		
		CREATE_UPDATE("create/update"),
		DELETE("delete");

		private final String _ruleContext;
		
		private RuleContext(String ruleContext) {
			_ruleContext = ruleContext;
		}
		
		public String toString() {
			return this._ruleContext;
		}
		
	}
	
	public static interface Rule<T> {
		
		public T getRule();
		
	}
	
	public static interface ProcessorConfig<A, T> {
		
		public A getAggProcConfig();
		
		public T getTransProcConfig();
		
	}
	
	public static abstract class AbsJsonRule implements Rule<JsonObjectBuilder> {
		
		public abstract JsonObjectBuilder getRule();
		
	}
	
	/**
	 * A rule of the older generator interface (ISDCRuleGenerator), which no class builds.
	 */
	public static class SDCRule {
	}
	
	public static class SDCJsonRule extends AbsJsonRule {
		
		private final JsonObjectBuilder jsonRule;
		
		public SDCJsonRule(JsonObjectBuilder jsonRule) {
			this.jsonRule = jsonRule;
		}
		
		public JsonObjectBuilder getRule() {
			return this.jsonRule;
		}
		
	}
	
	/**
	 * Each getter builds a new processor object, so no instance is cached or shared between calls;
	 * both carry the same name, class id, context and MIME, and only the transformation config can
	 * receive a source.
	 */
	public static class SDCJavaRule implements ProcessorConfig<CustomJavaAggregationProcessor, CustomJavaTransformationProcessor> {
		
		protected String name;
		protected MimeType mime;
		protected RuleContext ruleContext;
		
		private final String processorName;
		private final String source;
		
		/**
		 * Delegates with a null source, so getTransProcConfig leaves the source unset.
		 */
		public SDCJavaRule(String name, String processorName, RuleContext ruleContext, MimeType mime) {
			// Rule without a source
			this(name, processorName, ruleContext, mime, null);
		}
		
		public SDCJavaRule(String name, String processorName, RuleContext ruleContext, MimeType mime, String source) {
			this.name = name;
			this.processorName = processorName;
			this.ruleContext = ruleContext;
			this.mime = mime;
			this.source = source;
		}

		@Override
		public CustomJavaAggregationProcessor getAggProcConfig() {
			CustomJavaAggregationProcessor aggProc = new CustomJavaAggregationProcessor();
			aggProc.setName(name);
			aggProc.setClassId(this.processorName);
			// ruleContext and mime must be non-null here, since toString is called on them without
			// a check.
			aggProc.setContext(ruleContext.toString());
			aggProc.setMime(mime.toString());
			return aggProc;
		}

		@Override
		public CustomJavaTransformationProcessor getTransProcConfig() {
			CustomJavaTransformationProcessor transProc = new CustomJavaTransformationProcessor();
			transProc.setName(name);
			transProc.setClassId(processorName);
			transProc.setContext(ruleContext.toString());
			transProc.setMime(mime.toString());
			// A null source and an empty source are treated alike: setSource is skipped.
			if(source != null && !source.isEmpty())
				transProc.setSource(source);
			return transProc;
		}
		
	}
	
	/**
	 * The constructor takes field, path and selectable in that order, which differs from the order
	 * toString prints them in.
	 */
	public static class SelectableElement {
		
		private final String field;
		private final String selectable;
		private final String path;
		
		/**
		 * 
		 * @param field Is the full name of the field
		 * @param path Is the parameterized path to the field
		 * @param selectable Is the selectable we want
		 */
		public SelectableElement(String field, String path, String selectable) {
			this.field = field;
			this.path = path;
			this.selectable = selectable;
		}

		public String getField() {
			return field;
		}

		public String getSelectable() {
			return selectable;
		}

		public String getPath() {
			return path;
		}

		@Override
		public String toString() {
			return "SelectableElement [field=" + field + ", selectable=" + selectable + ", path=" + path + "]";
		}
		
	}
	/**
	 * A basic representation of a pushable type.
	 *
	 */
	public static class PushableTypeElement {
		
		private final String type;
		/**
		 * The exclusion fields are mutable and stay null until their setters run.
		 */
		private String excludePolicies;
		private String excludeStates;
		private final String indexed;
		
		public PushableTypeElement(String type, boolean isIndexed) {
			this.type = type;
			// Stored as the text "true" or "false", so getIndexed returns a String, not a boolean.
			this.indexed = Boolean.toString(isIndexed);
		}
		
		public String getExcludePolicies() {
			return excludePolicies;
		}

		public void setExcludePolicies(String excludePolicies) {
			this.excludePolicies = excludePolicies;
		}

		public String getExcludeStates() {
			return excludeStates;
		}
		
		public void setExcludeStates(String excludeStates) {
			this.excludeStates = excludeStates;
		}

		public String getType() {
			return this.type;
		}
		
		public String getIndexed() {
			return this.indexed;
		}
	}
}
