/*
 * Settings for copying one part from a matching result: required source and target part names and
 * an overwrite switch that defaults to true. METHODS lists the three property names by accessor
 * suffix, and getMethods hands out that same array.
 */
package com.lanvebex.search.index.processor.clazz.aggregation;

import com.exalead.config.bean.IsMandatory;
import com.exalead.config.bean.PropertyDescription;
import com.exalead.config.bean.PropertyLabel;
import com.exalead.mercury.component.config.CVComponentConfig;

public class PartAggregationRuleConfig implements CVComponentConfig {

	private static final String[] METHODS = { "SourcePart", 
							   				  "TargetPart", 
							   				  "OverwriteTarget"
										    };

	private String targetPart         	 = null;
	private String sourcePart      	     = null;
	/**
	 * True by default, so the target part is overwritten unless this is disabled.
	 */
	private boolean overwriteTarget      = true;

	
	/**
	 * Returns the shared static array, not a copy, so callers should not modify it.
	 */
	public static final String[] getMethods()  {
		return METHODS;
	}
	
	
	public String getTargetPart() {
		return targetPart;
	}

	
	
	@PropertyLabel(value = "Target part")
	@PropertyDescription(value = "Name of the target part")
	@IsMandatory(true)
	public void setTargetPart(final String targetPart) {
		this.targetPart = targetPart;
	}



	public String getSourcePart() {
		return sourcePart;
	}

	
	@PropertyLabel(value = "Source part")
	@PropertyDescription(value = "Name of the source part")
	@IsMandatory(true)
	public void setSourcePart(final String sourcePart) {
		this.sourcePart = sourcePart;
	}




	public boolean isOverwriteTarget() {
		return overwriteTarget;
	}


	@IsMandatory(false)
	@PropertyLabel(value = "Overwrite target")
	@PropertyDescription(value = "Overwrites the target part")
	public void setOverwriteTarget(final boolean overwriteTarget) {
		this.overwriteTarget = overwriteTarget;
	}
	
}
