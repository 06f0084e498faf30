/*
 * Settings for copying one meta from a matching result: required source and target meta names, an
 * overwrite switch, and two optional treatments of copied values, slash unescaping and a prefix.
 * Like the other rule beans it is filled through annotated setters that supply each property's
 * label, description and whether it is required. METHODS lists its five property names by accessor
 * suffix.
 */
package com.lanvebex.search.index.processor.clazz.aggregation;

import com.exalead.config.bean.IsMandatory;
import com.exalead.config.bean.PropertyDescription;
import com.exalead.config.bean.PropertyLabel;
import com.exalead.mercury.component.config.CVComponentConfig;

public class MetaAggregationRuleConfig implements CVComponentConfig {

	private static final String[] METHODS = { "SourceMeta", 
							   				  "TargetMeta", 
							   				  "OverwriteTarget",
							   				  "UnescapeSlashOnCopiedValues",
							   				  "PrefixOnCopiedValues"
										    };

	private String targetMeta             = null;
	private String sourceMeta             = null;
	/**
	 * Defaults to true, the same default as the directive and part rules.
	 */
	private boolean overwriteTarget       = true;
	/**
	 * Both value options start off: no slash unescaping and a null prefix.
	 */
	private boolean unescapeSlashOnCopiedValues = false;
	private String prefixOnCopiedValues   = null;

	
	/**
	 * Returns the shared static array itself, so an element changed by one caller stays changed
	 * for all.
	 */
	public static final String[] getMethods()  {
		return METHODS;
	}
	
	
	public String getSourceMeta() {
		return sourceMeta;
	}

	
	@PropertyLabel(value = "Source meta")
	@PropertyDescription(value = "Name of the source meta")
	@IsMandatory(true)
	public void setSourceMeta(final String sourceMeta) {
		this.sourceMeta = sourceMeta;
	}


	public String getTargetMeta() {
		return targetMeta;
	}

	
	@PropertyLabel(value = "Target meta")
	@PropertyDescription(value = "Name of the target meta")
	@IsMandatory(true)
	public void setTargetMeta(final String targetMeta) {
		this.targetMeta = targetMeta;
	}


	public boolean isOverwriteTarget() {
		return overwriteTarget;
	}


	@IsMandatory(false)
	@PropertyLabel(value = "Overwrite target")
	@PropertyDescription(value = "Overwrites the target meta")
	public void setOverwriteTarget(final boolean overwriteTarget) {
		this.overwriteTarget = overwriteTarget;
	}


	public boolean isUnescapeSlashOnCopiedValues() {
		return unescapeSlashOnCopiedValues;
	}

	@IsMandatory(false)
	@PropertyLabel(value = "Unescape slash on copied values")
	@PropertyDescription(value = "Unescape slash on copied values")
	public void setUnescapeSlashOnCopiedValues(final boolean unescapeSlashOnCopiedValues) {
		this.unescapeSlashOnCopiedValues = unescapeSlashOnCopiedValues;
	}


	public String getPrefixOnCopiedValues() {
		return prefixOnCopiedValues;
	}
	

	@IsMandatory(false)
	@PropertyLabel(value = "Prefix copied values")
	@PropertyDescription(value = "Prefix copied values")
	public void setPrefixOnCopiedValues(final String prefixOnCopiedValues) {
		this.prefixOnCopiedValues = prefixOnCopiedValues;
	}
	
}
