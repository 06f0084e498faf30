/*
 * Describes one aggregation rule: a required expression that selects graph paths, plus optional
 * meta and directive copy rules and a flag for copying parts from each matching result. The two
 * arrays hold nested rule beans of the same annotated kind. Each setter's annotations give the
 * property's label, description and whether it is required, and METHODS lists the property names
 * by accessor suffix.
 */
package com.lanvebex.search.index.processor.clazz.aggregation;

import com.exalead.config.bean.IsMandatory;
import com.exalead.config.bean.PropertyDescription;
import com.exalead.config.bean.PropertyLabel;
import com.exalead.mercury.component.config.CVComponentConfig;

public class AggregationRuleConfig implements CVComponentConfig {

	private static final String[] METHODS = { 
											  "GraphMatchingExpression",
											  "MetaRules",
											  "DirectiveRules",
											  "CopyParts"
											};

	/**
	 * Starts null; only the mandatory annotation on its setter asks for a value.
	 */
	private String graphMatchingExpression                   = null;
	/**
	 * Both rule arrays stay null, not empty, when not configured.
	 */
	private MetaAggregationRuleConfig []metaRules            = null;
	private DirectiveAggregationRuleConfig []directiveRules	 = null;
	/**
	 * Defaults to false, so parts are copied only when this is enabled.
	 */
	private boolean copyParts                                = false;

	
	/**
	 * Returns the shared static array itself, so changing an element changes it for every caller.
	 */
	public static final String[] getMethods()  {
		return METHODS;
	}
	
	
	public String getGraphMatchingExpression() {
		return graphMatchingExpression;
	}
	
	@IsMandatory(true)
	@PropertyLabel(value = "Graph matching expression")
	@PropertyDescription(value = "Expression describing the path selection")
	public void setGraphMatchingExpression(final String graphMatchingExpression) {
		this.graphMatchingExpression = graphMatchingExpression;
	}


	public MetaAggregationRuleConfig [] getMetaRules() {
		return metaRules;
	}

	
	@IsMandatory(false)
	@PropertyLabel(value = "Meta rules")
	@PropertyDescription(value = "Meta rules to apply on each matching result")
	public void setMetaRules(final MetaAggregationRuleConfig[] metaRules) {
		this.metaRules = metaRules;
	}


	public DirectiveAggregationRuleConfig[] getDirectiveRules() {
		return directiveRules;
	}


	@IsMandatory(false)
	@PropertyLabel(value = "Directive rules")
	@PropertyDescription(value = "Directive rules to apply on each matching result")
	public void setDirectiveRules(final DirectiveAggregationRuleConfig[] directiveRules) {
		this.directiveRules = directiveRules;
	}


	public boolean isCopyParts() {
		return copyParts;
	}

	@IsMandatory(false)
	@PropertyLabel(value = "Copy parts")
	@PropertyDescription(value = "Copy parts from each matching result")
	public void setCopyParts(final boolean copyParts) {
		this.copyParts = copyParts;
	}
	
}
