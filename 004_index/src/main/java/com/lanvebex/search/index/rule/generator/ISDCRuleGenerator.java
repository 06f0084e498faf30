/*
 * Declares the operations of a rule generator. It builds JSON rules for flattening,
 * non-flattening, type lineage, custom SDC types, implicit tags, pushing to an index and lists of
 * fields. It produces Groovy code fragments that take an int index, and builds add-meta rules over
 * a root path of PathElementMQL steps. It also turns such paths into path strings.
 * AbsSDCRuleGenerator implements both computeSDCPath overloads and returns "" for a null list or
 * for a path whose converted edge list is null or empty.
 */
package com.lanvebex.search.index.rule.generator;

import com.lanvebex.search.index.rule.StructureRule;
import com.calnera.search.index.config.Field;
import com.calnera.search.index.config.LatticeObjectIndexedType;
import com.calnera.search.index.flattening.AggregationRuleDefinition;
import com.calnera.search.index.flattening.PathElementMQL;
import com.calnera.search.index.helper.StructureGraph;

import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;

public interface ISDCRuleGenerator
{
    /**
     * The flattening variant takes a single source and the selectable elements grouped per taxon,
     * while the next one takes an indexed type, a type name and a virtual index name instead.
     */
    StructureRule.SDCJsonRule createRuleWithFlattening(StructureGraph.DocumentType documentType, String source, Map<String, Set<StructureRule.SelectableElement>> selectableElementPerTaxon, Map<String, Set<String>> outLineageTargets) throws Exception;
    StructureRule.SDCJsonRule createRuleNoFlattening(StructureGraph.DocumentType documentType, LatticeObjectIndexedType indexedType, String typeName, Map<String, Set<StructureRule.SelectableElement>> selectableElements, String seoVirtualIndexName, Map<String, Set<String>> outLineageTargets) throws Exception;
    StructureRule.SDCJsonRule createRuleTypeLineage(StructureGraph.DocumentType documentType, String ruleName, String source, String target) throws Exception;
    StructureRule.SDCJsonRule createRuleCustomSDCType(StructureGraph.DocumentType documentType, String ruleName, StructureGraph.DocumentType docType, String source, String target) throws Exception;
    /**
     * Two overloads share this name: this one takes a document type and a map of JSON rule names
     * and declares Exception, while the one taking a data element and a source declares none.
     */
    StructureRule.SDCJsonRule createRuleImplicitTag(StructureGraph.DocumentType documentType, Map<String, String> kvpJSONRuleNames) throws Exception;
    StructureRule.SDCJsonRule createRulePushToIndex(StructureGraph.DocumentType documentType, StructureRule.PushableTypeElement pushableTypeElement);

    StructureRule.SDCJsonRule createRuleImplicitTag(String dataElement, String source);
    StructureRule.SDCJsonRule createRuleListOfFields(StructureGraph.DocumentType documentType, String ruleName, Set<Field> documentFields);
    
    StructureRule.SDCRule createRuleFromGroovyCode(String ruleName, StructureGraph.DocumentType documentType, String propertyFileType, String propertyFile);

    /**
     * The Groovy builders return code strings, not rules; among them only createGroovyForLoop
     * declares a checked exception.
     */
    String createGroovyClosingBracket(int index);
    String createGroovyForLoop(int index, PathElementMQL[] path) throws Exception;
    String createGroovyAddMeta(int index, String source, String target);
    String createGroovyIfNodeMetaNotEmpty(int index, String target);
    String createGroovyIfNodeMetaEquals(int index, String target, String targetValue);
    String createGroovyIfNodeSingleMetaIsEmpty(int index, String targetValue);
    String createGroovyIfNodeSingleMetaNotEmpty(int index, String targetValue);
    String createGroovyGetSingleMeta(String targetValue);

    StructureRule.SDCRule createRuleAddMeta(String rule, StructureGraph.DocumentType documentType, String primary, String secondary, String root, PathElementMQL[] rootPath) throws Exception;
    /**
     * The plural form takes arrays of secondary and root values and returns an array of rules,
     * while the singular form above takes one of each.
     */
    StructureRule.SDCRule[] createRuleAddMetas(String rule, StructureGraph.DocumentType documentType, String primary, String[] secondary, String[] root, PathElementMQL[] rootPath) throws Exception;

    StructureRule.SDCRule createRuleAddMetaAndAllParts(String rule, StructureGraph.DocumentType documentType, String primary, String target, String kwdname, PathElementMQL[] rootPath) throws Exception;
    
    String computeSDCPath(PathElementMQL[] pathElements) throws Exception;
    String computeSDCPath(List<PathElementMQL> path) throws Exception;
    
    /**
     * The only method here that takes a Context: it returns a list of SDCRule for one
     * AggregationRuleDefinition at the given index.
     */
    List<StructureRule.SDCRule> generateRule(Context context, AggregationRuleDefinition postSearchRule, int index) throws Exception;
}
