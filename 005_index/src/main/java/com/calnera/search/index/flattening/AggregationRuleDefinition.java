package com.calnera.search.index.flattening;

/**
 * The definition of an aggregation rule that the older generator interface (ISDCRuleGenerator)
 * takes; no class builds one.
 */
public class AggregationRuleDefinition {
}
