/*
 * Defines shared types for structure rules: path syntax constants, a mime type enum and a rule
 * context enum whose toString gives their strings, and small holder classes. SDCJavaRule turns its
 * stored name, processor class id, context and mime into fresh CustomJavaAggregationProcessor or
 * CustomJavaTransformationProcessor objects on each call. SDCJsonRule exposes a prebuilt JSON
 * builder through the Rule interface. SelectableElement and PushableTypeElement carry per-field
 * and per-type settings as strings.
 */
package com.lanvebex.search.index.rule;

import com.exalead.mercury.mami.consolidation.v10.CustomJavaAggregationProcessor;
import com.exalead.mercury.mami.consolidation.v10.CustomJavaTransformationProcessor;

import javax.json.JsonObjectBuilder;

/**
 * Holds the structure rule types and path syntax constants.
 */
public abstract class StructureRule
{

    public static final String PATH_SEPARATOR = ".";

    public static final String DIRECTION_REVERSAL = "-";

    public static final String NODE_TYPE_FILTER_BEGIN = "[";

    public static final String NODE_TYPE_FILTER_END = "]";

    public static final String NODE_TYPE_FILTER_OR = "|";

    public enum MimeType
    {
        /**
         * toString returns the stored string, so MimeType.JAVA renders as "text/x-jar", the value
         * SDCJavaRule sets as the processor mime.
         */
        JAVA("text/x-jar");

        /** Mime type string representation */
        private final String _mime;

        /**
         * Constructor
         */
        MimeType(final String mimeType)
        {
            _mime = mimeType;
        }

        /**
         * toString method
         */
        @Override
        public String toString()
        {
            return _mime;
        }
    }

    public enum RuleContext
    {
        /**
         * toString gives "create/update" or "delete", the string that both processor configs
         * receive through setContext.
         */
        CREATE_UPDATE("create/update"),
        DELETE("delete");

        private final String _ruleContext;

        RuleContext(final String value)
        {
            _ruleContext = value;
        }

        @Override
        public String toString()
        {
            return _ruleContext;
        }
    }

    public static interface Rule<T>
    {
        public T getRule();
    }

    public static abstract class AbsJsonRule implements Rule<JsonObjectBuilder>
    {

        @Override
        public abstract JsonObjectBuilder getRule();

    }

    public static class SDCJsonRule extends AbsJsonRule
    {

        /**
         * The builder is held by reference, so changes its creator makes later are visible through
         * getRule.
         */
        private final JsonObjectBuilder jsonRule;

        public SDCJsonRule(final JsonObjectBuilder jsonRule)
        {
            this.jsonRule = jsonRule;
        }

        @Override
        public JsonObjectBuilder getRule()
        {
            return jsonRule;
        }

    }

    public static interface ProcessorConfig<A, T>
    {
        public A getAggProcConfig();

        public T getTransProcConfig();

    }

    public static class SDCJavaRule implements ProcessorConfig<CustomJavaAggregationProcessor, CustomJavaTransformationProcessor>
    {
        /** Name of the processor. */
        protected String name;

        /** Processor mime type. */
        protected MimeType mime;

        /** Processor context. */
        protected RuleContext ruleContext;

        /**
         * Becomes the class id of both the aggregation and the transformation processor config.
         */
        private final String processorName;
        
        /**
         * Optional; it is null when the four-argument constructor is used.
         */
        private final String source;

        /**
         *
         * @param name
         * @param processorName
         * @param ruleContext
         * @param mime
         */
        public SDCJavaRule(final String name, final String processorName, final RuleContext ruleContext, final MimeType mime)
        {
            // Delegates with a null source, so getTransProcConfig then leaves the processor source
            // unset.
            this(name, processorName, ruleContext, mime, null);
        }
        /**
         *
         * @param name
         * @param processorName
         * @param ruleContext
         * @param mime
         * @param source
         */
        public SDCJavaRule(final String name, final String processorName, final RuleContext ruleContext, final MimeType mime, final String source)
        {
            this.name = name;
            this.processorName = processorName;
            this.ruleContext = ruleContext;
            this.mime = mime;
            this.source = source;
        }

        @Override
        public CustomJavaAggregationProcessor getAggProcConfig()
        {
            // Each call builds a new object, so callers can change the result without affecting
            // later calls. ruleContext and mime must be non-null, or their toString call throws
            // NullPointerException. The aggregation config never receives the source.
            final CustomJavaAggregationProcessor aggRule = new CustomJavaAggregationProcessor();
            aggRule.setName(name);
            aggRule.setClassId(processorName);
            aggRule.setContext(ruleContext.toString());
            aggRule.setMime(mime.toString());

            return aggRule;
        }

        @Override
        public CustomJavaTransformationProcessor getTransProcConfig()
        {
            final CustomJavaTransformationProcessor transRule = new CustomJavaTransformationProcessor();
            transRule.setName(name);
            transRule.setClassId(processorName);
            transRule.setContext(ruleContext.toString());
            transRule.setMime(mime.toString());
            // The source is copied only when non-empty, so an empty string and null have the same
            // effect.
            if (source != null && !source.isEmpty()) {
                transRule.setSource(source);
            }

            return transRule;
        }

    }

    public static class SelectableElement
    {
        private final String field;
        private final String selectable;
        private final String path;

        /**
         * The parameters come in the order field, path, selectable, which differs from the order
         * the fields are declared, so callers must pass the path second.
         */
        public SelectableElement(final String field, final String path, final String selectable)
        {
            this.field = field;
            this.path = path;
            this.selectable = selectable;
        }

        public String getField()
        {
            return field;
        }

        public String getSelectable()
        {
            return selectable;
        }

        public String getPath()
        {
            return path;
        }

        @Override
        public String toString()
        {
            return "SelectableElement [field=" + field + ", selectable=" + selectable + ", path=" + path + "]";
        }

    }

    public static class PushableTypeElement
    {
        private final String type;
        private final String indexed;

        /**
         * Both exclusion settings are optional and stay null until their setters are called.
         */
        private String excludePolicies;
        private String excludeStates;

        public PushableTypeElement(final String type, final boolean isIndexed)
        {
            this.type = type;
            // The flag is stored as the string "true" or "false"; for example, new
            // PushableTypeElement("x", true).getIndexed() returns "true".
            this.indexed = Boolean.toString(isIndexed);
        }

        public String getExcludePolicies()
        {
            return excludePolicies;
        }

        public void setExcludePolicies(final String excludePolicies)
        {
            this.excludePolicies = excludePolicies;
        }

        public String getExcludeStates()
        {
            return excludeStates;
        }

        public void setExcludeStates(final String excludeStates)
        {
            this.excludeStates = excludeStates;
        }

        public String getType()
        {
            return type;
        }

        public String getIndexed()
        {
            return indexed;
        }

    }

}
