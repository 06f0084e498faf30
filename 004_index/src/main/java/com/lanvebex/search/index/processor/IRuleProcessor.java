/*
 * Declares how a LatticeType becomes structure rules: either a list for the whole type, or one
 * rule for a single indexed type with its name and fields, plus how one selectable element is
 * computed. Both rule-creating methods take the same tenantFlattening flag and a caller-supplied
 * map named as the output for lineage targets.
 */
package com.lanvebex.search.index.processor;

import com.lanvebex.search.index.rule.StructureRule;
import com.calnera.search.index.config.Field;
import com.calnera.search.index.config.LatticeObjectIndexedType;
import com.calnera.search.index.config.LatticeType;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IRuleProcessor
{
    List<StructureRule.SDCJsonRule> createLatticeTypeRules(LatticeType latticeType, boolean tenantFlattening, Map<String, Set<String>> outLineageTargets) throws Exception;
    StructureRule.SDCJsonRule createLatticeTypeRulesForIndexedType(LatticeType latticeType, LatticeObjectIndexedType indexedType, String name, Field[] fields, boolean tenantFlattening, Map<String, Set<String>> outLineageTargets) throws Exception;

    StructureRule.SelectableElement computeSelectableElement(LatticeType latticeType, String selectableField, String sourceNodeField, String defaultTarget, int index) throws Exception;
}
