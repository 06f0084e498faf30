package com.lanvebex.search.index.processor;

import com.lanvebex.search.index.rule.StructureRule;
import com.lanvebex.search.index.rule.StructureRule.SDCJsonRule;
import com.lanvebex.search.index.rule.StructureRule.SelectableElement;
import com.lanvebex.search.index.rule.generator.json.JsonRuleGenerator;
import com.calnera.search.Log;
import com.calnera.search.index.CrawlerCache;
import com.calnera.search.index.config.Config;
import com.calnera.search.index.config.ConfigBasics;
import com.calnera.search.index.config.Field;
import com.calnera.search.index.config.IndexedVault;
import com.calnera.search.index.config.LatticeObjectIndexedType;
import com.calnera.search.index.config.LatticeType;
import com.calnera.search.index.config.parser.ConfigParserUtil;
import com.calnera.search.index.helper.StructureGraph;
import com.calnera.search.index.helper.StructureGraph.DocumentType;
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

public class TransformationRuleProcessor extends AbsRuleProcessor {
	protected static final String EMPTY_PATH = "";
	
	private static final String CONST_DOT_SEPARATOR = ".";
	private static final String CONST_FILTER_SEPARATOR = "[";
	private static final String SELECTABLE_FROM_V1 = "from" + CONST_DOT_SEPARATOR;
	private static final String SELECTABLE_FROM_V2 = "from" + CONST_FILTER_SEPARATOR;
	private static final String SELECTABLE_TO_V1 = "to" + CONST_DOT_SEPARATOR;
	private static final String SELECTABLE_TO_V2 = "to" + CONST_FILTER_SEPARATOR;
	private static final String SELECTABLE_FROMMID_V1 = "frommid" + CONST_DOT_SEPARATOR;
	private static final String SELECTABLE_FROMMID_V2 = "frommid" + CONST_FILTER_SEPARATOR;
	private static final String SELECTABLE_TOMID_V1 = "tomid" + CONST_DOT_SEPARATOR;
	private static final String SELECTABLE_TOMID_V2 = "tomid" + CONST_FILTER_SEPARATOR;
	private static final String SELECTABLE_FROMREL_V1 = "fromrel" + CONST_DOT_SEPARATOR;
	private static final String SELECTABLE_FROMREL_V2 = "fromrel" + CONST_FILTER_SEPARATOR;
	private static final String SELECTABLE_TOREL_V1 = "torel" + CONST_DOT_SEPARATOR;
	private static final String SELECTABLE_TOREL_V2 = "torel" + CONST_FILTER_SEPARATOR;
	
	private static final String[] SELECTABLE_FLATTENING = { SELECTABLE_FROM_V1, SELECTABLE_FROM_V2, SELECTABLE_TO_V1, SELECTABLE_TO_V2,
			SELECTABLE_FROMMID_V1, SELECTABLE_FROMMID_V2, SELECTABLE_TOMID_V1, SELECTABLE_TOMID_V2,
			SELECTABLE_FROMREL_V1, SELECTABLE_FROMREL_V2, SELECTABLE_TOREL_V1, SELECTABLE_TOREL_V2 };

	public TransformationRuleProcessor(Context context, Config config, JsonRuleGenerator ruleGenerator) {
		super(context, config, ruleGenerator);
	}
	
	@Override
	public List<SDCJsonRule> createLatticeTypeRules(final LatticeType latticeType, final boolean invokeFiltering, final Map<String,Set<String>> typesNamePatterns) throws Exception {
		List<SDCJsonRule> res = new ArrayList<>();

		SDCJsonRule rule = null;
		
		for (final IndexedVault currVault : this.config.indexedVaults()) {
			Field[] indexedFields = null;
			LatticeObjectIndexedType[] latObjTypes = null;
			Set<LatticeObjectIndexedType> latObjTypesSet = new HashSet<>();
			boolean isForBO = LatticeType.BUSINESSOBJECT.equals(latticeType);
			if (!"__global__".equals(this.tenant)
					&& IndexingUtils.isUsingGlobalConfig(this.context)) {
			final String vaultsPattern = currVault.getIndexedVaultsPattern();
			if (Log.BLOGGER.isDebugEnabled())
				Log.BLOGGER.debug(Log.getTenantMarker(this.tenant), "Transformation:createLatticeTypeRules->custom. latticeType={} vault={}", latticeType, vaultsPattern);
			
				final Map<String, List<LatticeObjectIndexedType>> custoLatObjList = ConfigParserUtil.getCustomizedLatticeObjects(this.context,
						this.config.getCustomConfig().getXpathCustoXML(), currVault);
				
				if (custoLatObjList != null && !custoLatObjList.isEmpty()) {
					final List<LatticeObjectIndexedType> custoLatObjs = custoLatObjList.get(latticeType.toString());
		
					if (custoLatObjs != null && !custoLatObjs.isEmpty()) {
						final List<LatticeObjectIndexedType> filteredCustoLatObjs = new ArrayList<>();
						
						// only add the LatticeType in the transformation rule when there is a customized field.
						for (LatticeObjectIndexedType custoLatObj : custoLatObjs) {
							if (this.containsCustomizedField(custoLatObj)) {
								filteredCustoLatObjs.add(custoLatObj);
							}
						}
						
						latObjTypesSet.addAll(filteredCustoLatObjs);
					}
				}
			}
			else {
				rule = this.createLatticeTypeRulesForIndexedType(latticeType, null, isForBO?currVault.getHardCodedBOFields().toArray(new Field[] {}):currVault.getHardCodedRelFields().toArray(new Field[] {}), true, typesNamePatterns);
				
				if (rule != null) {
					res.add(rule);
				}
				
				latObjTypes = (isForBO?currVault.indexedBusinessObjectTypes():currVault.indexedRelationshipTypes());
				
				if (latObjTypes != null) {
					latObjTypesSet.addAll(Arrays.asList(latObjTypes));
				}
			}
			
			for (LatticeObjectIndexedType latObjType : latObjTypesSet) {
				indexedFields = latObjType.indexedFields();
				
				rule = this.createLatticeTypeRulesForIndexedType(latticeType, latObjType.getName(), indexedFields, invokeFiltering, typesNamePatterns);
				
				if (rule != null) {
					res.add(rule);
				}
			}
		}
		
		return res;
	}
	
	public static boolean isInvalidSimpleMetaField (final Field field) throws MatrixException {
		return containsFlattening(field) || isUnsupportedSelectable(field) || containsJPO(field) || isOnlyForSXI(field);
	}

	@Override
	protected SDCJsonRule createLatticeTypeRulesForIndexedType(LatticeType latticeType, String latObjTypeName, Field[] allLatObjTypeFields,
			boolean invokeFiltering, Map<String,Set<String>> typesNamePatterns) throws Exception {
		StructureRule.SDCJsonRule rule = null;
		Map<String,Set<SelectableElement>> extSelectableFields = new HashMap<>();
		
		boolean isForBO = LatticeType.BUSINESSOBJECT.equals(latticeType);
		StructureGraph.DocumentType docType = isForBO?DocumentType.BO:DocumentType.REL;
		String fieldName;
		for (final Field field : allLatObjTypeFields) {
			
			if (!isInvalidSimpleMetaField(field)) {
				String fieldKey = (field.getKey() == null) ? EMPTY_PATH : field.getKey();
				fieldName = field.getName();
				String basicFieldName = fieldName;
				if (fieldKey != null && !fieldKey.isEmpty()) {
					basicFieldName += "\u0007" + fieldKey;
				}
					
				if ((isForBO && ConfigBasics.isBOBasic(basicFieldName) || !isForBO
							&& ConfigBasics.isROBasic(basicFieldName)) && (field.getSelectable() == null || !field.getSelectable().startsWith("attribute"))) {
					// a Business Object Basic or Relationship Basic field is ignored here
					
					// EXCEPTION: if the field is a real indexedField and overrides the default basic and override rule is set to true
					if (field.isOverrideDefault()) {
						final String overridedTypes = field.getOverrideTypes();
						
						if (overridedTypes == null || latObjTypeName == null || !isOverrideType(overridedTypes, latObjTypeName)) {
							continue;
						}
					} else {
						continue;
					}
				}
				
				final SelectableElement selectableEl = computeSelectableElement(fieldKey, fieldName, field.getSelectable(), field.getType());
				
				final String selectablePath = selectableEl.getPath();
				
				Set<SelectableElement> selectables = extSelectableFields.get(selectablePath);
				if (selectables == null) {
					selectables = new HashSet<>();
					extSelectableFields.put(selectablePath, selectables);
				}
				
				if (selectableEl != null)
					selectables.add(selectableEl);
			}
		}
		
		if (!extSelectableFields.isEmpty()) {
			rule = ruleGenerator.createRuleNoFlattening(docType, latObjTypeName, extSelectableFields, typesNamePatterns);
			
		}
		
		return rule;
	}

	public final List<SDCJsonRule> createTypeLineageRule (Context ctx, LatticeType latticeType) throws MatrixException {
		StructureRule.SDCJsonRule rule = null;
		List<SDCJsonRule> lineageRules = new ArrayList<>();
		
		List<String> typeNames = null;

		boolean isForBO = LatticeType.BUSINESSOBJECT.equals(latticeType);
		StructureGraph.DocumentType docType = isForBO?DocumentType.BO:DocumentType.REL;
		
		// generate rule for type lineage and add it to lineageRules
		typeNames = isForBO?CrawlerCache.getAllBOTypes(ctx):CrawlerCache.getAllRelTypes(ctx);
		
		for (String currTypeName: typeNames) {
			try {
				String tempLineage = null;
				if (StructureGraph.DocumentType.BO.equals(docType)) {
					tempLineage = TypeLineage.getFullLineage(ctx, currTypeName);
				} else {
					tempLineage = RelationshipLineage.getFullLineage(ctx, currTypeName);
				}
				
				if (tempLineage != null) {
					rule = ruleGenerator.createRuleTypeLineage(docType, currTypeName, tempLineage);
					if (rule != null) {
						lineageRules.add(rule);
					}
				} else {
					Log.BLOGGER.warn(Log.getTenantMarker(this.tenant), "Lineage is null. Unable to retrieve type lineage for type '{}'. Skipping this type in type lineage transformation rule.", currTypeName);
				}
				
				
			} catch (Exception e) {
				Log.BLOGGER.warn(Log.getTenantMarker(this.tenant), "Unable to retrieve type lineage for type '{}'. Skipping this type in type lineage transformation rule.", currTypeName);
			}
		}
		
		return lineageRules;
	}
	
	public final List<SDCJsonRule> createCustomSDCTypeRule (Context ctx, LatticeType latticeType) throws MatrixException {
		List<SDCJsonRule> lineageRules = new ArrayList<>();
		
		SDCJsonRule rule = null;
		Map<String, StringBuilder> sdcTypes = new HashMap<>();

		boolean isForBO = LatticeType.BUSINESSOBJECT.equals(latticeType);
		StructureGraph.DocumentType docType = isForBO?DocumentType.BO:DocumentType.REL;
		
		LatticeObjectIndexedType[] latObjTypes;
		Set<IndexedVault> indexedVaults = new HashSet<>();
		
		final String[] vaults = IndexingUtils.computeIndexedVaults(ctx, this.config);
		if (vaults != null) {
			IndexedVault currentVaultsConfig = null;
			for (String vault : vaults) {
				currentVaultsConfig = IndexingUtils.getIndexedVaultDetails(ctx, this.config.getDataModelConfig(), vault);
				
				if (indexedVaults.add(currentVaultsConfig)) {
					
					latObjTypes = (isForBO?currentVaultsConfig.indexedBusinessObjectTypes():currentVaultsConfig.indexedRelationshipTypes());
					
					for (LatticeObjectIndexedType latObjType: latObjTypes) {
						for (Field field : latObjType.fieldsWithConstValues()) {
							final String name = field.getName();
							final String value = field.getSelectable().substring(field.getSelectable().indexOf("CONST:")+"CONST:".length());
													
							if (SDC_TYPE.equals(name) && value != null && !value.isEmpty()) {
								StringBuilder sb = sdcTypes.get(latObjType.getName());
								
								if (sb == null) {
									sdcTypes.put(latObjType.getName(), new StringBuilder(value));
								} else if (sb != null && sb.length() != 0) {
									sb.append("\u0007").append(value);
								}
							}
						}
					}
				}
			}
		}
		
		for (String typeName : sdcTypes.keySet()) {
			try {
				StringBuilder sdcTypeValues = sdcTypes.get(typeName);
				if (sdcTypeValues != null) {
					rule = this.ruleGenerator.createRuleCustomSDCType(docType, typeName, DocumentType.CUSTO, sdcTypeValues.toString());
					if (rule != null)
						lineageRules.add(rule);
				} else {
					Log.BLOGGER.warn(Log.getTenantMarker(this.tenant), "Unable to load all sdctype for type '{}'. Skipping this type in custom sdctype transformation rule.", typeName);
				}
				
				
			} catch (Exception e) {
				Log.BLOGGER.warn(Log.getTenantMarker(this.tenant), "Unable to load all sdctype for type '{}'. Skipping this type in custom sdctype transformation rule.", typeName, e);
			}
		}
		
		return lineageRules;
	}
	

	public static final boolean containsFlattening (final Field field) throws MatrixException {
		final String selectable = field.getSelectable();
		if (selectable == null) {
			final String fieldName = field.getName();
			Log.OLOGGER.error(Log.getTenantMarker(), "Field '{}' in the config does not have a selectable associated with it.", fieldName);
			throw new MatrixException("Field '" + fieldName + "' in the config does not have a selectable associated with it.");
		}
		
		boolean contains = false;
		
		for (String s : SELECTABLE_FLATTENING) {
			if (selectable.startsWith(s)) {
				contains = true;
				break;
			}
		}
		
		return contains;
	}
	
	private static final SelectableElement computeSelectableElement (final String fieldKey, final String fieldName, final String selectable, final int type) throws Exception {
		String tempSelectable = selectable;

		String tempFieldName = (fieldKey != null && !fieldKey.isEmpty()) ? IndexingUtils.escapeFieldName(fieldName.toLowerCase()) + "\u0007" +  IndexingUtils.escapeFieldName(fieldKey.toLowerCase()) + "\u0007" + type :IndexingUtils.escapeFieldName(fieldName.toLowerCase()) + "\u0007" + type;
		
		return new SelectableElement(tempFieldName, EMPTY_PATH, IndexingUtils.escapeFieldName(tempSelectable.toLowerCase()));
	}
}
