package com.lanvebex.search.index.processor;

import com.lanvebex.search.Constants;
import com.lanvebex.search.index.resource.IndexingResourceConstants;
import com.lanvebex.search.index.rule.StructureRule.PushableTypeElement;
import com.lanvebex.search.index.rule.StructureRule.SDCJsonRule;
import com.lanvebex.search.index.rule.StructureRule.SelectableElement;
import com.lanvebex.search.index.rule.generator.SDCRuleGeneratorHelper;
import com.lanvebex.search.index.rule.generator.json.JsonRuleGenerator;
import com.lanvebex.search.index.rule.states.FromMidState;
import com.lanvebex.search.index.rule.states.FromRelState;
import com.lanvebex.search.index.rule.states.FromState;
import com.lanvebex.search.index.rule.states.IState;
import com.lanvebex.search.index.rule.states.PathGeneratorContext;
import com.lanvebex.search.index.rule.states.SelectableState;
import com.lanvebex.search.index.rule.states.ToMidState;
import com.lanvebex.search.index.rule.states.ToRelState;
import com.lanvebex.search.index.rule.states.ToState;
import com.calnera.search.Log;
import com.calnera.search.index.config.BOIndexedType;
import com.calnera.search.index.config.Config;
import com.calnera.search.index.config.ConfigBasics;
import com.calnera.search.index.config.Field;
import com.calnera.search.index.config.IndexedVault;
import com.calnera.search.index.config.LatticeObjectIndexedType;
import com.calnera.search.index.config.LatticeType;
import com.calnera.search.index.config.RelIndexedType;
import com.calnera.search.index.config.parser.ConfigParserUtil;
import com.calnera.search.index.config.parser.DataModelConfigParser;
import com.calnera.search.index.flattening.PathElementMQL;
import com.calnera.search.index.helper.StructureGraph;
import com.calnera.search.index.helper.StructureGraph.DocumentType;
import com.calnera.search.index.impl.IndexingUtils;
import com.calnera.search.index.impl.RelationshipLineage;
import com.calnera.search.index.impl.TypeLineage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * This class contains the logic to create all the aggregation rules from the indexing configuration
 */
public class AggregationRuleProcessor extends AbsRuleProcessor {

	private static final Map<SelectableState, IState> SELECTABLE_TO_STATE_MAP;
	private static final List<StructureGraph.DocumentType> HARDCODED_ALL_TENANTS_PUSH_TO_INDEX_TYPES;
	private static final List<StructureGraph.DocumentType> HARDCODED_ALL_TENANTS_DONOTPUSH_TO_INDEX_TYPES;

	static {
		Map<SelectableState, IState> selectableToStateMap = new HashMap<>();
		selectableToStateMap.put(SelectableState.FROM, new FromState());
		selectableToStateMap.put(SelectableState.TO, new ToState());
		selectableToStateMap.put(SelectableState.FROMREL, new FromRelState());
		selectableToStateMap.put(SelectableState.TOREL, new ToRelState());
		selectableToStateMap.put(SelectableState.FROMMID, new FromMidState());
		selectableToStateMap.put(SelectableState.TOMID, new ToMidState());
		SELECTABLE_TO_STATE_MAP = Collections.unmodifiableMap(selectableToStateMap);

		// Hard coded types that need to always be pushed to the index for all tenants
		List<StructureGraph.DocumentType> pushToTypes = new ArrayList<>();
		pushToTypes.add(StructureGraph.DocumentType.ACCESSLIST);
		pushToTypes.add(StructureGraph.DocumentType.INTERNAL);
		pushToTypes.add(StructureGraph.DocumentType.BOCID);
		pushToTypes.add(StructureGraph.DocumentType.RELCID);
		HARDCODED_ALL_TENANTS_PUSH_TO_INDEX_TYPES = Collections.unmodifiableList(pushToTypes);

		// Hard coded types that must always be excluded in the index
		List<StructureGraph.DocumentType> dontPushToTypes = new ArrayList<>();
		dontPushToTypes.add(StructureGraph.DocumentType.MIBBO);
		dontPushToTypes.add(StructureGraph.DocumentType.MIBCO);
		HARDCODED_ALL_TENANTS_DONOTPUSH_TO_INDEX_TYPES = Collections.unmodifiableList(dontPushToTypes);
	}

	/**
	 * @see AbsRuleProcessor#AbsRuleProcessor(Context, Config, JsonRuleGenerator )
	 */
	public AggregationRuleProcessor(Context _context, Config _config, JsonRuleGenerator _ruleGenerator) {
		super(_context, _config, _ruleGenerator);
	}

	/**
	 * @see AbsRuleProcessor#createLatticeTypeRules(LatticeType, boolean, Map)
	 */
	@Override
	public List<SDCJsonRule> createLatticeTypeRules(final LatticeType _latticeType, boolean _optimizeForManualPreviewUsage, Map<String, Set<String>> _nameToPatternsMap) throws Exception {
		List<SDCJsonRule> rules = new ArrayList<>();
		IndexedVault[] indexedVaults = config.indexedVaults();
		for (IndexedVault indexedVault : indexedVaults) {
			LatticeObjectIndexedType[] types = null;
			Set<LatticeObjectIndexedType> objList = new HashSet<LatticeObjectIndexedType>();
	        if (!"__global__".equals(tenant) 
	        		&& IndexingUtils.isUsingGlobalConfig(context)) {
	        	String vault = indexedVault.getIndexedVaultsPattern();	
	        	if (Log.BLOGGER.isDebugEnabled()) {
	        		Log.BLOGGER.debug(Log.getTenantMarker(tenant), "Aggregation:createLatticeTypeRules->custom. latticeType={} vault={}", _latticeType, vault);
	        	}
	        	Map<String, List<LatticeObjectIndexedType>> dataToPush = ConfigParserUtil.getCustomizedLatticeObjects(context, config.getCustomConfig().getXpathCustoXML(), indexedVault);            		
	        	if(dataToPush != null && !dataToPush.isEmpty() ) {  
	        		List<LatticeObjectIndexedType> indexedObjects = dataToPush.get(_latticeType.toString());  
	        		if(indexedObjects != null && !indexedObjects.isEmpty()) {    
	        			List<LatticeObjectIndexedType> typelist = new ArrayList<>();
	        			for (final LatticeObjectIndexedType indexedObject : indexedObjects) { 
	        				if (containsCustomizedField(indexedObject)) {
	        					typelist.add(indexedObject);
	        				}
	        			}
	        			objList.addAll(typelist);
	        		}
	        	} 
	        } else {
				// BO or REL loop
				boolean isBOs = LatticeType.BUSINESSOBJECT.equals(_latticeType);
				Field[] hardCodedFields = isBOs ? indexedVault.getHardCodedBOFields().toArray(new Field[0]) : indexedVault.getHardCodedRelFields().toArray(new Field[0]);
				// Create rule for hard coded fields
				SDCJsonRule sdcHardCodedRule = createLatticeTypeRulesForIndexedType(_latticeType, null, hardCodedFields, true, _nameToPatternsMap);
				if (sdcHardCodedRule != null) {
					rules.add(sdcHardCodedRule);
				}
	
				types = isBOs ? indexedVault.indexedBusinessObjectTypes() : indexedVault.indexedRelationshipTypes();
				if (types != null) {
					objList.addAll(Arrays.asList(types));
				}
	        }

			for (LatticeObjectIndexedType indexedObject : objList) {
				String indexedName = indexedObject.getName();
				if (indexedName != null) {
					// Rule for type
					SDCJsonRule aggRule = createLatticeTypeRulesForIndexedType(_latticeType, indexedName, indexedObject.indexedFields(), _optimizeForManualPreviewUsage, _nameToPatternsMap);
					if (aggRule != null) {
						rules.add(aggRule);
					}
				}
			}
		}

		return rules;
	}

	/**
	 * @see AbsRuleProcessor#createLatticeTypeRulesForIndexedType(LatticeType, String, Field[], boolean, Map)
	 */
	@Override
	protected SDCJsonRule createLatticeTypeRulesForIndexedType(final LatticeType _latticeType, final String _type, final Field[] _indexedFields, boolean _optimizeForManualPreviewUsage,
			Map<String, Set<String>> _fieldNameToSelectablePrefixesMap) throws Exception {

		SDCJsonRule rule = null;
		Map<String, Set<SelectableElement>> sdcPathToSelectablesMap = new HashMap<>();
		boolean isBOs = LatticeType.BUSINESSOBJECT.equals(_latticeType);
		final DocumentType docType = isBOs ? DocumentType.BO : DocumentType.REL;

		for (Field field : _indexedFields) {
			if (!containsJPO(field) && !isUnsupportedSelectable(field) && !isAttribute(field)) {
				String fieldKey = field.getKey() == null ? "" : field.getKey();
				String fieldName = field.getName();
				String fieldNameWithKey = fieldKey == null || fieldKey.isEmpty() ? fieldName : fieldName + "\u0007" + fieldKey;

				if (isOnlyForSXI(field)) {
					continue;
				}
				boolean isBasicField = (isBOs && ConfigBasics.isBOBasic(fieldNameWithKey)) || (!isBOs && ConfigBasics.isROBasic(fieldNameWithKey));
				if (isBasicField && !(field.isOverrideDefault() && field.getOverrideTypes() != null && _type != null && isOverrideType(field.getOverrideTypes(), _type))) {
					// This is a basic field and overrideDefault is not true or it does not have this type
					continue;
				}

				String fieldSelectable = field.getSelectable();
				int fieldTypeCode = field.getType();

				SelectableElement selectableElement = computeSelectableElement(ruleGenerator, _latticeType, fieldKey, fieldName, fieldSelectable, fieldTypeCode, tenant);
				if (selectableElement != null) {
					String sdcPath = selectableElement.getPath();

					Set<SelectableElement> selectables = sdcPathToSelectablesMap.get(sdcPath);
					if (selectables == null) {
						selectables = new HashSet<>();
						sdcPathToSelectablesMap.put(sdcPath, selectables);
					}
					if (selectableElement != null) {
						selectables.add(selectableElement);
					}
				}
			}
		}

		if (!sdcPathToSelectablesMap.isEmpty()) {
			rule = ruleGenerator.createRuleWithFlattening(docType, _type, sdcPathToSelectablesMap, _fieldNameToSelectablePrefixesMap);
		}

		return rule;
	}

	/**
	 * Creates a list of SDC/String rules for defining what type should be pushed to the index.
	 * 
	 * @return a list of SDC/String rules
	 * @throws Exception if a rule cannot be created
	 */
	public final List<SDCJsonRule> createPushToIndexRule() throws Exception {
		List<SDCJsonRule> sdcRules = new ArrayList<>();
		IndexedVault[] vaults = config.indexedVaults();

		LatticeType[] latticeTypes = new LatticeType[] { LatticeType.BUSINESSOBJECT, LatticeType.RELATIONSHIP };
		for (LatticeType latticeType : latticeTypes) {
			for (IndexedVault vault : vaults) {
				Set<LatticeObjectIndexedType> objList = new HashSet<LatticeObjectIndexedType>();
	            if (!"__global__".equals(tenant) 
	            		&& IndexingUtils.isUsingGlobalConfig(context)) {	            	
	            	String vaults2 = vault.getIndexedVaultsPattern();	
	            	Log.BLOGGER.info(Log.getTenantMarker(tenant), "Aggregation:createPushToIndexRule->custom. latticeType={} vault={}", latticeType, vaults2);
	            	Map<String, List<LatticeObjectIndexedType>> dataToPush = ConfigParserUtil.getCustomizedLatticeObjects(context, config.getCustomConfig().getXpathCustoXML(), vault);            		
	            	if(dataToPush != null && !dataToPush.isEmpty() ) {  
	            		List<LatticeObjectIndexedType> indexedObjects = dataToPush.get(latticeType.toString());  
	            		if(indexedObjects != null && !indexedObjects.isEmpty()) {    
	            			List<LatticeObjectIndexedType> typelist = new ArrayList<>();
	            			for (final LatticeObjectIndexedType indexedObject : indexedObjects) { 
	            				typelist.add(indexedObject);
	            			}
	            			objList.addAll(typelist);
	            		}
	            	} 
	            } else {
					LatticeObjectIndexedType[] types = LatticeType.BUSINESSOBJECT.equals(latticeType) ? vault.getIndexedBOTypes() : vault.getIndexedRelTypes();
					if (types != null) {
						objList.addAll(Arrays.asList(types));
					}
	            }
				List<SDCJsonRule> pushToIndexRule = createPushToIndexRule(objList);
				sdcRules.addAll(pushToIndexRule);
			}
		}

		// -------------------------------------
		// Special hard coded rules for ALL Tenants
		// -------------------------------------
		if ("__global__".equals(tenant)) {
			HARDCODED_ALL_TENANTS_PUSH_TO_INDEX_TYPES.forEach(type -> sdcRules.add(ruleGenerator.createRulePushToIndex(type, new PushableTypeElement(null, true))));
			HARDCODED_ALL_TENANTS_DONOTPUSH_TO_INDEX_TYPES.forEach(type -> sdcRules.add(ruleGenerator.createRulePushToIndex(type, new PushableTypeElement(null, false))));
		}

		return sdcRules;
	}

	public final List<SDCJsonRule> createPushToIndexRule(final Set<LatticeObjectIndexedType> objList) throws Exception {
		List<SDCJsonRule> rules = new ArrayList<>();

		for (LatticeObjectIndexedType indexedObject : objList) {
			PushableTypeElement element = null;
			DocumentType docType = null;
			if (indexedObject instanceof BOIndexedType) {

				BOIndexedType boObject = (BOIndexedType)indexedObject;
				docType = DocumentType.BO;				
				if (pushToIndex(context, docType, boObject)) {
					element = new PushableTypeElement(boObject.getName(), true);
				} else {
					Log.BLOGGER.warn(Log.getTenantMarker(tenant),"Type '{}' and its subtypes will not be pushed to the index.", indexedObject.getName());
					element = new PushableTypeElement(boObject.getName(), false);
				}

				if (element != null) {
					element.setExcludePolicies(boObject.getExcludePolicies());
					element.setExcludeStates(boObject.getExcludeStates());
				}
			} else if (indexedObject instanceof RelIndexedType) {
				RelIndexedType relObject = (RelIndexedType)indexedObject;
				docType = DocumentType.REL;
				boolean pushToIndex = true;

				if (!config.getCrawlerConfig().isIndexRelationships()) {
					pushToIndex = false;
					Log.BLOGGER.info(Log.getTenantMarker(tenant), "All relationships will be pushed to consolidation server for flattening, but will not be indexed by Cloudview.");
				}

				if (pushToIndex && pushToIndex(context, docType, relObject)) {
					element = new PushableTypeElement(relObject.getName(), true);
				}
				else {
					// Exclude the relationship for Push To Index
					if (pushToIndex) {
						Log.BLOGGER.warn(Log.getTenantMarker(tenant), "Type '{}' and its subtypes will not be pushed to the index.", indexedObject.getName());
					}
					element = new PushableTypeElement(relObject.getName(), false);
				}
			}

			if (element != null) {
				rules.add(ruleGenerator.createRulePushToIndex(docType, element));
			}
		}

		return rules;
	}	

	/**
	 * Creates a list of SDC/String rules for defining which field is a Person Full Name.
	 * 
	 * @return a list of SDC/String rules
	 * @throws Exception if a rule cannot be created
	 */
	public final List<SDCJsonRule> createPersonFullNameRule() throws Exception {
		List<SDCJsonRule> sdcRules = new ArrayList<>();
		IndexedVault[] vaults = config.indexedVaults();

		LatticeType[] latticeTypes = new LatticeType[] { LatticeType.BUSINESSOBJECT, LatticeType.RELATIONSHIP };
		for (LatticeType latticeType : latticeTypes) {
			for (IndexedVault vault : vaults) {
				Set<LatticeObjectIndexedType> objList = new HashSet<LatticeObjectIndexedType>();
	            if (!"__global__".equals(tenant) 
	            		&& IndexingUtils.isUsingGlobalConfig(context)) {
	            	String vaults2 = vault.getIndexedVaultsPattern();	
	            	Log.BLOGGER.info(Log.getTenantMarker(tenant), "Aggregation:createPersonFullNameRule->custom. latticeType={} vault={}", latticeType, vaults2);
	            	Map<String, List<LatticeObjectIndexedType>> dataToPush = ConfigParserUtil.getCustomizedLatticeObjects(context, config.getCustomConfig().getXpathCustoXML(), vault);            		
	            	if(dataToPush != null && !dataToPush.isEmpty() ) {  
	            		List<LatticeObjectIndexedType> indexedObjects = dataToPush.get(latticeType.toString());  
	            		if(indexedObjects != null && !indexedObjects.isEmpty()) {    
	            			List<LatticeObjectIndexedType> typelist = new ArrayList<>();
	            			for (final LatticeObjectIndexedType indexedObject : indexedObjects) { 
	            				typelist.add(indexedObject);
	            			}
	            			objList.addAll(typelist);
	            		}
	            	} 
	            } else {
					LatticeObjectIndexedType[] types = LatticeType.BUSINESSOBJECT.equals(latticeType) ? vault.getIndexedBOTypes() : vault.getIndexedRelTypes();
					if (types != null) {
						objList.addAll(Arrays.asList(types));
					}
	            }

				List<SDCJsonRule> pushToIndexRule = createPersonFullNameRule(objList);
				sdcRules.addAll(pushToIndexRule);
			}
		}
		return sdcRules;
	}

	public final List<SDCJsonRule> createPersonFullNameRule(final Collection<LatticeObjectIndexedType> objList) throws Exception {
		List<SDCJsonRule> rules = new ArrayList<>();

		for (LatticeObjectIndexedType indexedObject : objList) {
			String objectType = null;
			Set<String> fields = new HashSet<>();
			if (indexedObject instanceof BOIndexedType) {

				BOIndexedType boObject = (BOIndexedType)indexedObject;
				Field[] indexedFields = boObject.indexedFields();
				if (indexedFields != null) {
					objectType = StructureGraph.createType(StructureGraph.DocumentType.BO, boObject.getName());
					for (Field indexedField : indexedFields) {
						if (indexedField.getSdcRules().contains(IndexingResourceConstants.SDCCode.PERSON_FULLNAME.getCode())) {
							String fld = indexedField.getKey() != null && indexedField.getKey().length() > 0 ? (indexedField.getIndexedas() + "\u0007"
									+ IndexingUtils.escapeFieldName(indexedField.getKey().toLowerCase())) : indexedField.getIndexedas();
							fields.add(fld);
						}
					}
				}

			} else if (indexedObject instanceof RelIndexedType) {

				RelIndexedType relObject = (RelIndexedType)indexedObject;
				Field[] indexedFields = relObject.indexedFields();
				if (indexedFields != null) {
					objectType = StructureGraph.createType(StructureGraph.DocumentType.REL, relObject.getName());
					for (Field indexedField : indexedFields) {
						if (indexedField.getSdcRules().contains(IndexingResourceConstants.SDCCode.PERSON_FULLNAME.getCode())) {
							String fld = indexedField.getKey() != null && indexedField.getKey().length() > 0 ? (indexedField.getIndexedas() + "\u0007"
									+ IndexingUtils.escapeFieldName(indexedField.getKey().toLowerCase())) : indexedField.getIndexedas();
							fields.add(fld);
						}
					}
				}
			}

			if (objectType != null && fields.size() > 0) {
				rules.add(ruleGenerator.createRulePersonFullname(objectType, fields));
			}
		}

		// Add hard-coded fields for 'cid'
		Set<String> ownerFields = new HashSet<>();
		ownerFields.add(Constants.Meta.OWNER_FULLNAME);
		rules.add(ruleGenerator.createRulePersonFullname(StructureGraph.DocumentType.BOCID.toString(), ownerFields));
		rules.add(ruleGenerator.createRulePersonFullname(StructureGraph.DocumentType.RELCID.toString(), ownerFields));

		return rules;
	}

	/**
	 * Creates a list of SDC/String rules for defining which field is a Classification Attribute.
	 * 
	 * @return a list of SDC/String rules
	 * @throws Exception if a rule cannot be created
	 */
	public final List<SDCJsonRule> createClassificationAttributesRule() throws Exception {
		List<SDCJsonRule> sdcRules = new ArrayList<>();
		
		Map<String, Set<String>> fieldsExtract = new HashMap<>();	
		
		IndexedVault[] vaults = config.getDataModelConfig().indexedVaults();

		for (IndexedVault vault : vaults) {

			fieldsExtract.clear();
			DataModelConfigParser.MapOfFields fieldsSet = vault.getBOTypeFields();

			for ( String group : (Set<String>) (Set) fieldsSet.keySet()) {
				if ( group.equals("classificationAttributes")) {
					Log.BLOGGER.info(Log.getTenantMarker(tenant), "createClassificationAttributesRule found classification group");
					for(Field field : ((DataModelConfigParser.setOfIndexedFields) fieldsSet.get("classificationAttributes")).fields) {
						Set<String> names = new HashSet<String>();
						names.add(field.indexedAs()); // collated field
						names.add(IndexingUtils.escapeFieldName(field.getSixw().toLowerCase())); // field six-w name
						fieldsExtract.put(IndexingUtils.escapeFieldName(field.selectable.toLowerCase()), names);						
					}
				}
			}
			for(String path : fieldsExtract.keySet()){
				if (Log.BLOGGER.isDebugEnabled()) {
					Log.BLOGGER.debug(Log.getTenantMarker(tenant), "createClassificationAttributesRule adding: " + path);
				}
				sdcRules.add(ruleGenerator.createRuleClassificationAttributes(path, fieldsExtract.get(path)));
			}
		}

		return sdcRules;
	}

	/**
	 * Creates a list of SDC/String rules for defining which field is a Group Title.
	 * 
	 * @return a list of SDC/String rules
	 * @throws Exception if a rule cannot be created
	 */
	public final List<SDCJsonRule> createGroupTitleRule() throws Exception {
		List<SDCJsonRule> sdcRules = new ArrayList<>();
		IndexedVault[] vaults = config.indexedVaults();

		LatticeType[] latticeTypes = new LatticeType[] { LatticeType.BUSINESSOBJECT, LatticeType.RELATIONSHIP };
		for (LatticeType latticeType : latticeTypes) {
			for (IndexedVault vault : vaults) {
				Set<LatticeObjectIndexedType> objList = new HashSet<LatticeObjectIndexedType>();
	            if (!"__global__".equals(tenant) 
	            		&& IndexingUtils.isUsingGlobalConfig(context)) {
	            	String vaults2 = vault.getIndexedVaultsPattern();	
	            	Log.BLOGGER.info(Log.getTenantMarker(tenant), "Aggregation:createGroupTitleRule->custom. latticeType={} vault={}", latticeType, vaults2);
	            	Map<String, List<LatticeObjectIndexedType>> dataToPush = ConfigParserUtil.getCustomizedLatticeObjects(context, config.getCustomConfig().getXpathCustoXML(), vault);            		
	            	if(dataToPush != null && !dataToPush.isEmpty() ) {  
	            		List<LatticeObjectIndexedType> indexedObjects = dataToPush.get(latticeType.toString());  
	            		if(indexedObjects != null && !indexedObjects.isEmpty()) {    
	            			List<LatticeObjectIndexedType> typelist = new ArrayList<>();
	            			for (final LatticeObjectIndexedType indexedObject : indexedObjects) { 
	            				typelist.add(indexedObject);
	            			}
	            			objList.addAll(typelist);
	            		}
	            	} 
	            } else {
					LatticeObjectIndexedType[] types = LatticeType.BUSINESSOBJECT.equals(latticeType) ? vault.getIndexedBOTypes() : vault.getIndexedRelTypes();
					if (types != null) {
						objList.addAll(Arrays.asList(types));
					}
	            }

				List<SDCJsonRule> groupTitleRule = createGroupTitleRule(objList);
				sdcRules.addAll(groupTitleRule);
			}
		}
		return sdcRules;
	}

	public final List<SDCJsonRule> createGroupTitleRule(final Collection<LatticeObjectIndexedType> objList) throws Exception {
		List<SDCJsonRule> rules = new ArrayList<>();

		for (LatticeObjectIndexedType indexedObject : objList) {
			String objectType = null;
			Set<String> fields = new HashSet<>();
			if (indexedObject instanceof BOIndexedType) {

				BOIndexedType boObject = (BOIndexedType)indexedObject;
				Field[] indexedFields = boObject.indexedFields();
				if (indexedFields != null) {
					objectType = StructureGraph.createType(StructureGraph.DocumentType.BO, boObject.getName());
					for (Field indexedField : indexedFields) {
						if (indexedField.getSdcRules().contains(IndexingResourceConstants.SDCCode.GROUP_TITLE.getCode())) {
							String fld = indexedField.getKey() != null && indexedField.getKey().length() > 0 ? (indexedField.getIndexedas() + "\u0007"
									+ IndexingUtils.escapeFieldName(indexedField.getKey().toLowerCase())) : indexedField.getIndexedas();
							fields.add(fld);
						}
					}
				}
			} else if (indexedObject instanceof RelIndexedType) {

				RelIndexedType relObject = (RelIndexedType)indexedObject;
				Field[] indexedFields = relObject.indexedFields();
				if (indexedFields != null) {
					objectType = StructureGraph.createType(StructureGraph.DocumentType.REL, relObject.getName());
					for (Field indexedField : indexedFields) {
						if (indexedField.getSdcRules().contains(IndexingResourceConstants.SDCCode.GROUP_TITLE.getCode())) {
							String fld = indexedField.getKey() != null && indexedField.getKey().length() > 0 ? (indexedField.getIndexedas() + "\u0007"
									+ IndexingUtils.escapeFieldName(indexedField.getKey().toLowerCase())) : indexedField.getIndexedas();
							fields.add(fld);
						}
					}
				}
			}

			if (objectType != null && fields.size() > 0) {
				rules.add(ruleGenerator.createRuleGroupTitle(objectType, fields));
			}
		}

		return rules;
	}

	/**
	 * Creates a list of SDC/String rules for defining which field is a Implicit Tag.
	 * 
	 * @return a list of SDC/String rules
	 */
	public final List<SDCJsonRule> createImplicitTagRule(LatticeType _latticeType) {
		// Build full list of fields
		Map<LatticeType, Map<String, Field>> allFields = new HashMap<>();
		IndexedVault[] vaults = config.indexedVaults();
		for (IndexedVault eachVault : vaults) {
			Map<String, Field> vaultFields = allFields.get(_latticeType);
			if (vaultFields == null) {
				vaultFields = new HashMap<>();
				allFields.put(_latticeType, vaultFields);
			}
			if (LatticeType.BUSINESSOBJECT.equals(_latticeType)) {
				vaultFields.putAll(eachVault.getBOFieldsMap());
			} else {
				vaultFields.putAll(eachVault.getRelFieldsMap());
			}
		}

		// Create list of rule for fields
		List<SDCJsonRule> sdcRules = new ArrayList<>();
		Map<String, Field> fieldsOfType = allFields.get(_latticeType);
		for (String fieldKey : fieldsOfType.keySet()) {
			Field field = fieldsOfType.get(fieldKey);
			String sixW = (String)field.getAttributes().get("sixw");
			if (sixW != null) {
				SDCJsonRule rule = ruleGenerator.createRuleImplicitTag(IndexingUtils.escapeFieldName(fieldKey.toLowerCase()), IndexingUtils.escapeFieldName(sixW.toLowerCase()));
				sdcRules.add(rule);
			}
		}

		return sdcRules;
	}

	/**
	 * Returns true if the selectable starts with the string "attribute".
	 * 
	 * @param _field
	 *            the field to be verified
	 * @return true if the selectable starts with "attribute"
	 * @throws MatrixException if the selectable of the provided field is null
	 */
	private static final boolean isAttribute(Field _field) throws MatrixException {
		String selectable = _field.getSelectable();
		if (selectable == null) {
			final String msg = "Field '" + _field.getName() + "' in the config does not have a selectable associated with it.";
			Log.OLOGGER.error(Log.getTenantMarker(), "Field '{}' in the config does not have a selectable associated with it.", _field.getName());
			throw new MatrixException(msg);
		}

		boolean isAttribute = false;
		if (selectable.startsWith("attribute")) {
			isAttribute = true;
		}

		return isAttribute;
	}


	/**
	 * Returns true or false if the type or object needs to be pushed for indexing.
	 * 
	 * @param _context        the current context
	 * @param _docType        Object or Relationship type to be pushed to flattening
	 * @param _latticeObjectType the object's name/type that is handled
	 * @return true if it is to be indexed, in additional to other checks. Otherwise, return false.
	 */
	private final boolean pushToIndex(final Context _context, final DocumentType _docType, final LatticeObjectIndexedType _latticeObjectType) {
		boolean pushToIndex = false;
		String rootTypeName = _latticeObjectType.getName();
		String lineage = null;

		boolean excludeHidden = config.getCrawlerConfig().isExcludeHiddenType();

		try {
			if (DocumentType.BO.equals(_docType)) {
				lineage = TypeLineage.getLineage(_context, excludeHidden, rootTypeName);
			} else {
				lineage = RelationshipLineage.getLineage(_context, excludeHidden, rootTypeName);
			}

			if (_latticeObjectType.isIndexed() && lineage != null) {
				pushToIndex = true;
			}
		} catch (MatrixException me) {
			Log.OLOGGER.error(Log.getTenantMarker(tenant),
					"Unable to retrieve type lineage for type '{}'. Skipping this type in type lineage transformation rule.", rootTypeName, me);
		}

		return pushToIndex;
	}

	private static final SelectableElement computeSelectableElement(JsonRuleGenerator _ruleGenerator, LatticeType _latticeType, String _fieldKey, String _fieldName, String _fieldSelectable,	int _fieldTypeCode, final String _tenant) throws Exception {
		SelectableElement selectableElement = null;

		PathGeneratorContext ctx = new PathGeneratorContext();
		List<PathElementMQL> pathElements = new ArrayList<>();

		String[] selectableParts = _fieldSelectable.split(REGEX_DOT_SPLITTER);
		LatticeType currentType = _latticeType;
		LatticeType desiredType = LatticeType.RELATIONSHIP;
		String leaf = "";
		if (selectableParts != null) {
			for (String part : selectableParts) {
				Matcher matcher = PATTERN_FILTER.matcher(part);
				boolean found = matcher.find();
				String matchedGroupName = null;
				String filter = "";
				if (found && matcher.groupCount() == 2) {
					matchedGroupName = matcher.group(1);
					filter = matcher.group(2);
				} else {
					matchedGroupName = part;
				}

				SelectableState selectableState = SelectableState.getSelectableState(matchedGroupName);
				if (selectableState != null) {
					try {
						ctx.setState(SELECTABLE_TO_STATE_MAP.get(selectableState));
						switch (selectableState) {
						case FROM:
						case TO:
							if (LatticeType.BUSINESSOBJECT.equals(currentType)) {
								desiredType = LatticeType.RELATIONSHIP;
							} else
								if (LatticeType.RELATIONSHIP.equals(currentType)) {
									desiredType = LatticeType.BUSINESSOBJECT;
								}
							break;
				 		case FROMREL:
				 		case TOREL:
				 		case FROMMID:
				 		case TOMID:
							desiredType = LatticeType.RELATIONSHIP;
							break;
						default:
							throw new MatrixException("Flattening for '" + selectableState.toString() + "' is not supported - Field '" + _fieldName + "'; Field Key '" + _fieldKey + "'; Selectable '"
									+ _fieldSelectable + "'; Field Type Code '" + _fieldTypeCode + "'");
						}

						PathElementMQL pathElement = ctx.computePath(currentType, desiredType, filter);
						pathElements.add(pathElement);

						// Update for next iteration
						currentType = desiredType;
					} catch (MatrixException mtxExp) {
						Log.OLOGGER.error(Log.getTenantMarker(_tenant), "Invalid/Unsupported flattening selectable '{}' found on field '{}' with key '{}'", matchedGroupName, _fieldName, _fieldKey, mtxExp);
					}
				} else {
					leaf = part;
					if ( found && matcher.groupCount() > 0 && "state".equals(matcher.group(1))) {
						leaf = _fieldSelectable.substring(_fieldSelectable.indexOf(matcher.group(1)));
						break;
					}

					// Selectable of the form <from|to>.rel.<from|to>.anyproperty
					if (!pathElements.isEmpty() && (part.startsWith("format") || part.startsWith("state"))) {
						leaf = _fieldSelectable.substring(_fieldSelectable.indexOf(part));
						break;
					}
				}
			}

			if (!pathElements.isEmpty()) {
				PathElementMQL[] pathArray = pathElements.toArray(new PathElementMQL[]{});
				String sdcPath = SDCRuleGeneratorHelper.computeSDCPath(_ruleGenerator.getGraphDescriptor(), pathArray);
				String fieldId = (_fieldKey == null || _fieldKey.isEmpty()) ?
						IndexingUtils.escapeFieldName(_fieldName.toLowerCase()) + "\u0007" + _fieldTypeCode :
							IndexingUtils.escapeFieldName(_fieldName.toLowerCase()) + "\u0007" + IndexingUtils.escapeFieldName(_fieldKey.toLowerCase()) + "\u0007" + _fieldTypeCode;
				selectableElement = new SelectableElement(fieldId, sdcPath, IndexingUtils.escapeFieldName(leaf.toLowerCase()));
			}
		}

		return selectableElement;
	}

}
