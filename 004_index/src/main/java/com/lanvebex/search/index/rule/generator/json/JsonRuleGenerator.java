package com.lanvebex.search.index.rule.generator.json;

import com.lanvebex.search.index.graph.ISDCGraphDescriptor;
import com.lanvebex.search.index.processor.bean.MetaDataEntry;
import com.lanvebex.search.index.processor.bean.TypeAssociatedTypesEntry;
import com.lanvebex.search.index.rule.StructureRule;
import com.calnera.search.index.config.LatticeObjectIndexedType;
import com.calnera.search.index.helper.StructureGraph;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonBuilderFactory;
import javax.json.JsonObjectBuilder;

/**
 * Utility class used to generate the different rule
 */
public class JsonRuleGenerator {

	protected final ISDCGraphDescriptor	graphDesc;

	/**
	 * Default constructor
	 * 
	 * @param graphDesc the graph descriptor for the SDC
	 */
	public JsonRuleGenerator(ISDCGraphDescriptor graphDesc) {
		this.graphDesc = graphDesc;
	}

	/**
	 * @return the internal sdc graph descriptor for this class
	 */
	public final ISDCGraphDescriptor getGraphDescriptor() {
		return this.graphDesc;
	}
	
	/**
	 * Generate the rule for the indexing of an object type with flattening.
	 * 
	 * @param type the document type of the object
	 * @param objectType the name of the type of the object for which we are generating the rule.
	 * @param selectableToFS the map between the paths (keys) and their selectable elements (values)
	 * @param targetFields the map of source meta names to target fields, completed by this method
	 * @return the object representing the rule
	 */
	public StructureRule.SDCJsonRule createRuleWithFlattening (
			StructureGraph.DocumentType		type,
			String							objectType,
			Map<String, Set<StructureRule.SelectableElement>> selectableToFS,
			Map<String, Set<String>>		targetFields)
	{
		MetaDataEntry											mdEntry = new MetaDataEntry(this.graphDesc.createNodeType(type, objectType));

		
		for (String selectable : selectableToFS.keySet())
		{
			if (selectable.isEmpty()) {
				continue;
			}
			
			Set<StructureRule.SelectableElement> fields = selectableToFS.get(selectable);
			for (StructureRule.SelectableElement metaName : fields)
			{
				mdEntry.setPathMapping(
						selectable, 
						new MetaDataEntry.MetaDefinitionEntry(metaName.getSelectable(), metaName.getField()));
			}
		}
		
		JsonBuilderFactory jsonBuilderFactory = Json.createBuilderFactory(null);
		
		return new StructureRule.SDCJsonRule(buildMetaConfigJSON(jsonBuilderFactory, mdEntry, targetFields));
	}
	
	public StructureRule.SDCJsonRule createRuleNoFlattening (
			StructureGraph.DocumentType			documentType,
			LatticeObjectIndexedType			objectIndexedType,
			String								objectType,
			Map<String, Set<StructureRule.SelectableElement>> 	selectableToFS,
			Map<String, Set<String>>			targetFields)
	{
		MetaDataEntry											mdEntry = new MetaDataEntry(this.graphDesc.createNodeType(documentType, objectType));
		
		// only the base path (empty key) is used without flattening
		Set<StructureRule.SelectableElement> metaNames = selectableToFS.get("");
		for (StructureRule.SelectableElement metaName : metaNames)
		{
			mdEntry.setPathMapping(
					"", 
					new MetaDataEntry.MetaDefinitionEntry(metaName.getSelectable(), metaName.getField()));
			
		}
		
		JsonBuilderFactory jsonBuilderFactory = Json.createBuilderFactory(null);
		return new StructureRule.SDCJsonRule(buildMetaConfigJSON(jsonBuilderFactory, mdEntry, targetFields));
	}
	
	private JsonObjectBuilder buildMetaConfigJSON(
			JsonBuilderFactory	jsonBuilder,
			MetaDataEntry		sdcOtherBean,
			Map<String, Set<String>> targetfields)
	{
		JsonObjectBuilder objectBuilder = jsonBuilder.createObjectBuilder();
		objectBuilder.add("documentType", sdcOtherBean.getDocumentType());
	
		//add mappings
		JsonArrayBuilder mappingsBuilder = jsonBuilder.createArrayBuilder();
		Map<String, List<MetaDataEntry.MetaDefinitionEntry>> mapping = sdcOtherBean.getAllPathMappings();
		for (String selectable : mapping.keySet()) {
			JsonObjectBuilder fieldBuilder = jsonBuilder.createObjectBuilder();
			fieldBuilder.add("path", selectable);
			
			//Complete the target fields
			List<MetaDataEntry.MetaDefinitionEntry> fields = mapping.get(selectable);
			Set<String> datafield = new HashSet<>();
			for (MetaDataEntry.MetaDefinitionEntry field : fields) {
				String source = field.getSourceMetaName();
				String target = field.getTargetMetaName();
				datafield.add(target);
				
				Set<String> list = targetfields.get(source);
				if(null == list) {
					list = new HashSet<>();
					targetfields.put(source, list);
				}
				list.add(target);
			}
			
			boolean isFirst = true;
			StringBuilder value = new StringBuilder();
			for (String field : datafield) {
				if (!isFirst) {
					value.append(",");
				}
				value.append(field);
				isFirst = false;
			}
			
			fieldBuilder.add("fields", value.toString());
			mappingsBuilder.add(fieldBuilder);
		}
		objectBuilder.add("mappings", mappingsBuilder);
		
		return objectBuilder;
	}
	
	public StructureRule.SDCJsonRule createRuleTypeLineage(StructureGraph.DocumentType type, String name, String associatedType) {
		JsonBuilderFactory jsonBuilderFactory = Json.createBuilderFactory(null);
		TypeAssociatedTypesEntry sdcOtherBean = this.createTypeRuleEntry(type, name, type, associatedType);
		sdcOtherBean.setAssociatedTypes(type.toString());
		
		return new StructureRule.SDCJsonRule(buildTypeJSON(jsonBuilderFactory, sdcOtherBean, "lineage"));
	}
	
	public StructureRule.SDCJsonRule createRuleCustomSDCType(
			StructureGraph.DocumentType type, 
			String name, 
			StructureGraph.DocumentType	associatedType,
			String associatedTypes) {
		JsonBuilderFactory jsonBuilderFactory = Json.createBuilderFactory(null);
		TypeAssociatedTypesEntry sdcOtherBean = this.createTypeRuleEntry(type, name, associatedType, associatedTypes);
		
		return new StructureRule.SDCJsonRule(buildTypeJSON(jsonBuilderFactory, sdcOtherBean, "sdctypes"));
	}
	
	private TypeAssociatedTypesEntry createTypeRuleEntry(
			StructureGraph.DocumentType type, 
			String documentType, 
			StructureGraph.DocumentType	associatedType,
			String associatedTypes) {
		String[] futningTypes = associatedTypes.split("\u0007");
		
		TypeAssociatedTypesEntry sdcOtherBean = new TypeAssociatedTypesEntry(
				this.graphDesc.createNodeType(
						type, 
						documentType)
				);
		
		for (int index = futningTypes.length - 1; index >= 0; --index)
		{
			sdcOtherBean.setAssociatedTypes(this.graphDesc.createNodeType(
					associatedType, 
					futningTypes[index]));
		}
		
		return sdcOtherBean;
	}

	/**
	 * 
	 * Configure an push to index rule
	 * 
	 * @param pushableTypeElement the type to push
	 * @return the corresponding Json Builder
	 */
	public StructureRule.SDCJsonRule createRulePushToIndex(StructureGraph.DocumentType type, StructureRule.PushableTypeElement pushableTypeElement) {
		JsonObjectBuilder json = Json.createBuilderFactory(null).createObjectBuilder();
		
		json.add("documentType", this.graphDesc.createNodeType(type, pushableTypeElement.getType()));
		json.add("index", pushableTypeElement.getIndexed());
		
		//add exclude policies
		String exPolStr = pushableTypeElement.getExcludePolicies();
		if (exPolStr != null && !exPolStr.isEmpty()) {
			json.add("excludePolicies", exPolStr);
		}
		
		//add exclude states
		String exStaStr = pushableTypeElement.getExcludeStates();
		if (exStaStr != null && !exStaStr.isEmpty()) {
			json.add("excludeStates", exStaStr);
		}
		
		return new StructureRule.SDCJsonRule(json);
	}
	
	public StructureRule.SDCJsonRule createRuleImplicitTag(String tag, String type) {
		JsonObjectBuilder json = Json.createBuilderFactory(null).createObjectBuilder();
		json.add("name", tag);
		json.add("sixw", type);
		return new StructureRule.SDCJsonRule(json);
	}
	
	private static JsonObjectBuilder buildTypeJSON(
			JsonBuilderFactory	jsonBuilder,
			TypeAssociatedTypesEntry	sdcOtherBean,
			String key)
	{
		JsonObjectBuilder objectBuilder = jsonBuilder.createObjectBuilder();

		objectBuilder.add("documentType", sdcOtherBean.getDocumentType());
		
		JsonArrayBuilder affixTypesBuilder = jsonBuilder.createArrayBuilder();
		for (String affixType : sdcOtherBean.getAssociatedTypes())
		{
			affixTypesBuilder.add(affixType);
		}
		objectBuilder.add(key, affixTypesBuilder);
		
		return objectBuilder;
	}
}
