/*
 * Holds one meta copy rule as a configuration bean: the source and target meta names, whether an
 * existing target is overwritten, and two options for copied values, an unescape flag and a
 * prefix. The annotations on each setter give that property's label, description and mandatory
 * flag, and getMethods lists the property names.
 */
package com.lanvebex.search.index.processor.clazz.aggregation;

import com.exalead.config.bean.IsMandatory;
import com.exalead.config.bean.PropertyDescription;
import com.exalead.config.bean.PropertyLabel;
import com.exalead.mercury.component.config.CVComponentConfig;

public class MetaAggregationRuleConfig implements CVComponentConfig {
    /**
     * Lists source, target, overwrite and the unescape and prefix options.
     */
    private static final String []METHODS = { "SourceMeta","TargetMeta","OverwriteTarget","UnescapeSlashOnCopiedValues","PrefixOnCopiedValues"};


    /**
     * Returns the array itself, not a copy, so a write into it changes what every later caller
     * sees. Each name matches a get or is accessor and a set method below.
     */
    public static final String[] getMethods()
    {
        return METHODS;
    }

    private String sourceMeta;
    private String targetMeta;
    /**
     * Defaults to true, so a rule that never sets this property overwrites the target meta.
     */
    private boolean overwriteTarget=true;
    /**
     * Stays null when no prefix is configured.
     */
    private String prefixOnCopiedValues;
    /**
     * Defaults to false, so unescaping is off unless configured.
     */
    private boolean unescapeSlashOnCopiedValues=false;

    public MetaAggregationRuleConfig() {
        // NA
    }

    /**
     * @return the sourceMeta
     */
    public String getSourceMeta() {
        return this.sourceMeta;
    }
    /**
     * @param sourceMeta the sourceMeta to set
     */
    @PropertyLabel("Source meta")
    @PropertyDescription("Name of the source meta")
    @IsMandatory(true)
    public void setSourceMeta(String sourceMeta) {
        // Source and target are the only properties marked mandatory; the other three are marked
        // optional.
        this.sourceMeta = sourceMeta;
    }
    /**
     * @return the targetMeta
     */
    public String getTargetMeta() {
        return this.targetMeta;
    }
    /**
     * @param targetMeta the targetMeta to set
     */
    @PropertyLabel("Target meta")
    @PropertyDescription("Name of the target meta")
    @IsMandatory(true)
    public void setTargetMeta(String targetMeta) {
        this.targetMeta = targetMeta;
    }

    /**
     * @return overwriteTarget
     */
    public boolean isOverwriteTarget() {
        return overwriteTarget;
    }
    
    /**
     * @param overwriteTarget
     */
    @IsMandatory(value = false)
    @PropertyLabel("Overwrite target")
    @PropertyDescription("Overwrites the target meta")
    public void setOverwriteTarget(boolean overwriteTarget) {
        this.overwriteTarget = overwriteTarget;
    }
    
    /**
     * @return the unescapeSlashOnCopiedValues
     */
    public boolean isUnescapeSlashOnCopiedValues() {
        return unescapeSlashOnCopiedValues;
    }
    
    @IsMandatory(value=false)
    @PropertyLabel("Unescape slash on copied values")
    @PropertyDescription("Unescape slash on copied values")
    public void setUnescapeSlashOnCopiedValues(boolean unescapeSlashOnCopiedValues) {
        this.unescapeSlashOnCopiedValues = unescapeSlashOnCopiedValues;
    }
       
    /**
     * @return prefixOnCopiedValues
     */
    public String getPrefixOnCopiedValues() {
        return prefixOnCopiedValues;
    }
    
    @IsMandatory(value=false)
    @PropertyLabel("Prefix copied values")
    @PropertyDescription("Prefix copied values")
    public void setPrefixOnCopiedValues(String prefixOnCopiedValues) {
        this.prefixOnCopiedValues = prefixOnCopiedValues;
    }
    
    
}
