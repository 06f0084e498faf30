/*
 * Adds a required array of aggregation rules to the base processor settings, and merges the
 * property names so that one list covers both levels.
 */
package com.lanvebex.search.index.processor.clazz.aggregation;

import com.lanvebex.search.index.processor.clazz.BaseProcessorConfig;
import com.exalead.config.bean.IsMandatory;
import com.exalead.config.bean.PropertyDescription;
import com.exalead.config.bean.PropertyLabel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BasicAggregationProcessorConfig extends BaseProcessorConfig {
	private final static String[] METHODS = { 
											  "AggregationRules"
											};

	private AggregationRuleConfig[] aggregationRules = null;
	
	
	/**
	 * Set the array of aggregation rules
	 * @param aggregationRules : the array of agregation rules 
	 */
	@IsMandatory(true)
	@PropertyLabel(value = "Aggregation rules")
	@PropertyDescription(value = "The list of aggregation rules")
	public void setAggregationRules(final AggregationRuleConfig[] aggregationRules) {
		this.aggregationRules = aggregationRules;
	}
	
    
	/**
	 * Get the array of aggregation rules
	 * @return the array of agregation rules 
	 */
	public AggregationRuleConfig[] getAggregationRules() {
		return aggregationRules;
	}
	
	
	/**
	 * Calls this class's own getMethodList, which hides the base one, giving
	 * ProcessedDocumentTypes, Verbose and AggregationRules in that order.
	 */
	public static final String[] getMethods() {
		final List<String> methods = getMethodList();
		return methods.toArray(new String[methods.size()]);
	}
	
	public static final List<String> getMethodList() {
		// Builds a new ArrayList on each call, so callers may modify it, unlike the fixed-size
		// list the base returns.
		List<String> methodsL = new ArrayList<>();
		methodsL.addAll(BaseProcessorConfig.getMethodList());
		methodsL.addAll(Arrays.asList(METHODS));
		return methodsL;
	}

}
