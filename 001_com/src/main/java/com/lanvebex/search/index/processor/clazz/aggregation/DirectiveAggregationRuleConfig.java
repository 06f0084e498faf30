/*
 * Settings for copying one directive from a matching result: required source and target directive
 * names and an overwrite switch. METHODS names the three properties by accessor suffix, in source,
 * target, overwrite order, and getMethods hands out that same array.
 */
package com.lanvebex.search.index.processor.clazz.aggregation;

import com.exalead.config.bean.IsMandatory;
import com.exalead.config.bean.PropertyDescription;
import com.exalead.config.bean.PropertyLabel;
import com.exalead.mercury.component.config.CVComponentConfig;

public class DirectiveAggregationRuleConfig implements CVComponentConfig {

	private static final String[] METHODS = { "SourceDirective", 
							   				  "TargetDirective", 
							   				  "OverwriteTarget"
										    };

	private String targetDirective         	 = null;
	private String sourceDirective      	 = null;
	/**
	 * Defaults to true, so the target directive is overwritten unless this is set to false.
	 */
	private boolean overwriteTarget          = true;

	
	/**
	 * Returns the shared static array, not a copy.
	 */
	public static final String[] getMethods()  {
		return METHODS;
	}
	
	
	public String getTargetDirective() {
		return targetDirective;
	}
	
	@PropertyLabel(value = "Target directive")
	@PropertyDescription(value = "Name of the target directive")
	@IsMandatory(true)
	public void setTargetDirective(final String targetDirective) {
		this.targetDirective = targetDirective;
	}


	public String getSourceDirective() {
		return sourceDirective;
	}

	
	@PropertyLabel(value = "Source directive")
	@PropertyDescription(value = "Name of the source directive")
	@IsMandatory(true)
	public void setSourceDirective(final String sourceDirective) {
		this.sourceDirective = sourceDirective;
	}


	public boolean isOverwriteTarget() {
		return overwriteTarget;
	}


	@IsMandatory(false)
	@PropertyLabel(value = "Overwrite target")
	@PropertyDescription(value = "Overwrites the target directive")
	public void setOverwriteTarget(final boolean overwriteTarget) {
		this.overwriteTarget = overwriteTarget;
	}
	
}
