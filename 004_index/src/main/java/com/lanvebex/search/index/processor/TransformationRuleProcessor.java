/*
 * Builds transformation rules from the indexing configuration for business objects or
 * relationships. For each indexed vault, createLatticeTypeRules collects hard-coded fields and
 * static indexed types, but only for the "__global__" tenant or when global config is not in use.
 * It also adds customized types that carry customized fields, and passes each field set to
 * createLatticeTypeRulesForIndexedType. That method filters the fields, turns each remaining one
 * into a selectable element through computeSelectableElement, groups the elements by path and asks
 * the rule generator for a rule without flattening. createTypeLineageRule separately builds one
 * lineage rule per type, and both generator calls label their rules with the source given to the
 * constructor.
 */
package com.lanvebex.search.index.processor;

import static com.lanvebex.search.index.resource.IndexingResourceConstants.CONST_KEY_NAME_SEPARATOR;

import com.lanvebex.search.index.rule.StructureRule;
import com.lanvebex.search.index.rule.generator.ISDCRuleGenerator;
import com.calnera.search.index.config.ConfigBasics;
import com.calnera.search.index.config.DataModelConfig;
import com.calnera.search.index.config.Field;
import com.calnera.search.index.config.IndexedVault;
import com.calnera.search.index.config.LatticeObjectIndexedType;
import com.calnera.search.index.config.LatticeType;
import com.calnera.search.index.config.parser.ConfigParserUtil;
import com.calnera.search.index.helper.StructureGraph;
import com.calnera.search.index.impl.IndexingUtils;
import com.calnera.search.index.impl.RelationshipLineage;
import com.calnera.search.index.impl.TypeLineage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransformationRuleProcessor extends AbsRuleProcessor {
	private final Logger logger = LoggerFactory.getLogger(TransformationRuleProcessor.class);
	/**
	 * Label handed unchanged to the rule generator with each rule it is asked to create.
	 */
	private String source;

	public TransformationRuleProcessor(Context context, DataModelConfig config, ISDCRuleGenerator ruleGen, String source) {
		super(context, config, ruleGen);
		this.source = source;
	}
	
	/**
	 * Rules from all vaults in dmCfg end up in one list, and a null rule is never added, so an
	 * empty list means no vault produced any usable field.
	 */
	@Override
	public List<StructureRule.SDCJsonRule> createLatticeTypeRules(LatticeType latticeType, 
			boolean isList, Map<String, Set<String>> typeToExclPolicies) throws Exception {
		List<StructureRule.SDCJsonRule> rules = new ArrayList<StructureRule.SDCJsonRule>();
		for (IndexedVault indexedVault : dmCfg.indexedVaults()) {
			Field[] hardcodedFields = null;
			// Rebuilt for every vault, so indexed types from one vault never leak into the next
			// vault's rules.
			Set<LatticeObjectIndexedType> combinedIndexedTypes = new HashSet<LatticeObjectIndexedType>();
			boolean isBusinessObject = LatticeType.BUSINESSOBJECT.equals(latticeType);
			// Rules for hardcoded and static types are generated for the global tenant, or when not using global config
			if ("__global__".equals(tenant) || !IndexingUtils.isUsingGlobalConfig(context)) {
				// The hard-coded rule gets a null parent, an empty typeName and isList forced to
				// true; with an empty typeName, basic fields are dropped even when they override
				// defaults, because of the typeName check in the field filter.
				hardcodedFields = isBusinessObject ? indexedVault.getHardCodedBOFields().toArray(new Field[0]) : indexedVault.getHardCodedRelFields().toArray(new Field[0]);
				StructureRule.SDCJsonRule rule = createLatticeTypeRulesForIndexedType(
						latticeType, null, "", hardcodedFields, true, typeToExclPolicies);
				if (rule != null) {
					rules.add(rule);
				}
				
				// Look at all customized fields and get latticeIndex types of all relationships. 
				// Go through relationship types from static config file and merge them with the new ones from customized attributes
				// retrieving the latticeIndexedTypes(BO or Rel) of the static indexed vault
				LatticeObjectIndexedType[] staticIndexedTypes = 
					isBusinessObject ? indexedVault.indexedBusinessObjectTypes() : indexedVault.indexedRelationshipTypes();
				// A vault may declare no static types, so null is tolerated here and leaves only
				// customized types to process.
				if (staticIndexedTypes != null) {
					combinedIndexedTypes.addAll(Arrays.asList(staticIndexedTypes));
				}
			}
			
			// Checking if we need to generate indexes for relationship customized fields wrt to latticeIndex
			Map<String, List<LatticeObjectIndexedType>> customizedObjects = ConfigParserUtil.getCustomizedLatticeObjects(context, indexedVault.getIndexedVaultsPattern());
			// Customized types are looked up by the lattice type's string form, so only the list
			// matching this BO or relationship kind is used.
			if (customizedObjects != null && !customizedObjects.isEmpty()) {
				List<LatticeObjectIndexedType> listCustomizedIndexedTypes = 
					customizedObjects.get(latticeType.toString());
				if (listCustomizedIndexedTypes != null && !listCustomizedIndexedTypes.isEmpty()) {
					// keeping the customized indexedTypes which contain customized fields
					List<LatticeObjectIndexedType> relTypesWithCustomizedFields = new ArrayList<LatticeObjectIndexedType>();
					// Customized types without any customized field are left out and produce no
					// rule of their own.
					for (LatticeObjectIndexedType customizedIndexType : listCustomizedIndexedTypes) {
						if (containsCustomizedField(customizedIndexType)) {
							relTypesWithCustomizedFields.add(customizedIndexType);
						}
					}
					// Because this is a HashSet, a customized type equal (by its equals) to a
					// static one appears only once, and the iteration order below, hence the rule
					// order, is not defined.
					combinedIndexedTypes.addAll(relTypesWithCustomizedFields);
				}
			}
			
			// creating rules for the combined static and customized indexed types.
			for (LatticeObjectIndexedType indexedType : combinedIndexedTypes) {
				String typeName = indexedType.getName();
				StructureRule.SDCJsonRule rule = createLatticeTypeRulesForIndexedType(
																		latticeType,
																		indexedType,
																		typeName,
																		indexedType.indexedFields(),
																		isList, typeToExclPolicies);
				if (rule != null) {
					rules.add(rule);
				}
			}
		}
		return rules;
	}
	
	/**
	 * Returns null when every field is filtered out, which is why callers check the result before
	 * adding it.
	 */
	@Override
	public StructureRule.SDCJsonRule createLatticeTypeRulesForIndexedType(LatticeType latticeType, LatticeObjectIndexedType parent, 
			String typeName, Field[] fields, boolean isList, Map<String, Set<String>> typeToExclPolicies) throws Exception {

		StructureRule.SDCJsonRule rule = null;
		Map<String, Set<StructureRule.SelectableElement>> selectableElementsMap = new HashMap<String, Set<StructureRule.SelectableElement>>();
		
		boolean isBusinessObject = LatticeType.BUSINESSOBJECT.equals(latticeType);
		StructureGraph.DocumentType documentType = (isBusinessObject ) ? StructureGraph.DocumentType.BO : StructureGraph.DocumentType.REL;
		// Adding selectables from the fields list
		for (Field field : fields) {
			// Flattened, unsupported and JPO-backed fields cannot be expressed by this
			// no-flattening rule, so they are skipped.
			if (containsFlattening(field) || isUnsupportedSelectable(field) || containsJPO(field) ) {
				continue; // unsupported fields, fields with flattening or JPO
			}
			
			// Excluding SDC and SXI specific fields
			if (isOnlyForSDC(field) || isOnlyForSXI(field)) {
				continue;
			}
			
			// A null key becomes empty, so owner is a string from here on.
			String owner = field.getKey() == null ? "" : field.getKey();
			String type = field.getName();
			// For example, a field named X with no key gives key X, and with key Y gives X, the
			// separator, then Y; this key is what the basic-field lookups check.
			String key = (owner == null || owner.isEmpty()) ? type : type + CONST_KEY_NAME_SEPARATOR + owner;
			if ((isBusinessObject && ConfigBasics.isBOBasic(key)) || (!isBusinessObject && ConfigBasics.isROBasic(key))) {
				// basic fields are skipped unless they override the default
				if (field.isOverrideDefault() == false) {
					continue;
				}
				// keep the field only if typeName is listed in its overrideTypes
				String overrideTypeNames = field.getOverrideTypes();
				if ((overrideTypeNames == null) || typeName.isEmpty() || !isOverrideType(overrideTypeNames, typeName)) {
					continue;
				}
			}
			StructureRule.SelectableElement element = computeSelectableElement(latticeType, owner, type, field.getSelectable(), field.getType());
			
			String path = element.getPath();
			// Fields that yield the same path share one set, and the set drops elements that are
			// equal to each other.
			Set<StructureRule.SelectableElement> selectables = selectableElementsMap.get(path);
			if (selectables == null) {
				selectables = new HashSet<StructureRule.SelectableElement>();
				selectableElementsMap.put(path, selectables);
			}
			if (element != null) {
				selectables.add(element);
			}
		}
		// if selectableElementsMap is not empty, then create rule for this type
		if (!selectableElementsMap.isEmpty()) {
			// The grouped elements go to the generator together with the parent type and the
			// exclusion policies.
			rule = ruleGenerator.createRuleNoFlattening(documentType, parent, typeName, selectableElementsMap, source, typeToExclPolicies);
		}
		return rule;
	}

	/**
	 * The key joins the lowercased, escaped expression, then the owner if present, then the
	 * numeric field type, with the separator between each part; for example, expression Weight, no
	 * owner and type 2 give escaped "weight", the separator, then 2.
	 */
	@Override
	public StructureRule.SelectableElement computeSelectableElement(LatticeType latticeType, String owner, String exp, String selectable, int ixFieldType) throws Exception {
		String result = selectable;
		String key = "";
		if (owner == null || owner.isEmpty()) {
			key = IndexingUtils.escapeFieldName(exp.toLowerCase()) + CONST_KEY_NAME_SEPARATOR + ixFieldType;
		} else {
			key = IndexingUtils.escapeFieldName(exp.toLowerCase()) + CONST_KEY_NAME_SEPARATOR + IndexingUtils.escapeFieldName(owner.toLowerCase()) + CONST_KEY_NAME_SEPARATOR + ixFieldType;
		}
		
		StructureRule.SelectableElement element = new StructureRule.SelectableElement(key, "", IndexingUtils.escapeFieldName(result.toLowerCase()));
		return element;
	}
	
	/**
	 * Uses the context passed in, not the inherited one. A type whose lineage is null or throws is
	 * logged and skipped, so one failing type does not stop the others.
	 */
	public List<StructureRule.SDCJsonRule> createTypeLineageRule(Context context, LatticeType latticeType) throws MatrixException {
		List<StructureRule.SDCJsonRule> rules = new ArrayList<StructureRule.SDCJsonRule>();
		boolean isBusinessObject = LatticeType.BUSINESSOBJECT.equals(latticeType);
		StructureGraph.DocumentType documentType = (isBusinessObject ) ? StructureGraph.DocumentType.BO : StructureGraph.DocumentType.REL;
		List<String> typesToProcess = (isBusinessObject ) ? DataModelConfig.getAllBOTypes(context) : DataModelConfig.getAllRelTypes(context);
		
		for(String typeName : typesToProcess) {
			try {
				// Business object types take their lineage from TypeLineage, relationship types
				// from RelationshipLineage.
				String lineage = StructureGraph.DocumentType.BO.equals(documentType) ? TypeLineage.getLineage(context,typeName) : RelationshipLineage.getLineage(context, typeName);
				
				if(lineage !=null){
					StructureRule.SDCJsonRule rule = ruleGenerator.createRuleTypeLineage(documentType, typeName, lineage, source);
					if(rule != null){
						rules.add(rule);
					}
				} else {
					logger.warn("Lineage is null. Unable to retrieve type lineage for type:{}. Skipping this type in type lineage transformation rule.", typeName);
				}
			} catch (Exception e) {
				logger.warn("Unable to retrieve type lineage for type:{}. Skipping this type in type lineage transformation rule.", typeName, e);
			}
		}
		
		return rules;
	}
	

}
