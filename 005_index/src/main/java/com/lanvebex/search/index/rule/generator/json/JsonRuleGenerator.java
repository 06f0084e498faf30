package com.lanvebex.search.index.rule.generator.json;

import com.lanvebex.search.index.graph.ISDCGraphDescriptor;
import com.lanvebex.search.index.processor.bean.MetaDataEntry;
import com.lanvebex.search.index.processor.bean.TypeAssociatedTypesEntry;
import com.lanvebex.search.index.rule.StructureRule;
import com.calnera.search.index.helper.StructureGraph.DocumentType;

import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonBuilderFactory;
import jakarta.json.JsonObjectBuilder;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class to provide automatically json generation from constraint extract
 *
 */
public class JsonRuleGenerator {

    protected final ISDCGraphDescriptor graphDesc;

    public JsonRuleGenerator(ISDCGraphDescriptor graphDesc) {
        this.graphDesc = graphDesc;
    }

    public final ISDCGraphDescriptor getGraphDescriptor() {
        return graphDesc;
    }

    public StructureRule.SDCJsonRule createRuleWithFlattening(DocumentType constrType, String typeRegex, Map<String, Set<StructureRule.SelectableElement>> selectables, Map<String, Set<String>> relationFieldToFields) {
        MetaDataEntry metaData = new MetaDataEntry(graphDesc.createNodeType(constrType, typeRegex));
        for (String path: selectables.keySet()) {
            if (path.isEmpty()) continue;
            Set<StructureRule.SelectableElement> fields = selectables.get(path);
            for (StructureRule.SelectableElement field : fields) {
                metaData.setPathMapping(path, new MetaDataEntry.MetaDefinitionEntry(field.getSelectable(), field.getField()));
            }
        }
        // Build json representation
        JsonBuilderFactory factory = Json.createBuilderFactory(null); // config via null ok here
        JsonObjectBuilder metaConfig = buildMetaConfigJSON(factory, metaData, relationFieldToFields);
        return new StructureRule.SDCJsonRule(metaConfig);
    }

    public StructureRule.SDCJsonRule createRuleNoFlattening(DocumentType constrType, String typeRegex, Map<String, Set<StructureRule.SelectableElement>> selectables, Map<String, Set<String>> relationFieldToFields) {
        MetaDataEntry metaData = new MetaDataEntry(graphDesc.createNodeType(constrType, typeRegex));
        Set<StructureRule.SelectableElement> fields = selectables.get("");
        for (StructureRule.SelectableElement field : fields) {
            metaData.setPathMapping("", new MetaDataEntry.MetaDefinitionEntry(field.getSelectable(), field.getField()));
        }
        // Build json representation
        JsonBuilderFactory factory = Json.createBuilderFactory(null); // config via null ok here
        JsonObjectBuilder metaConfig = buildMetaConfigJSON(factory, metaData, relationFieldToFields);
        return new StructureRule.SDCJsonRule(metaConfig);
    }

    /**
     * Generate json for mappings
     * Add missing field => rules
     * @param factory json builder factory
     * @param metaData input meta data rule
     * @param relationFieldToFields missing field => rule entries
     * @return json representation
     */
    private JsonObjectBuilder buildMetaConfigJSON(JsonBuilderFactory factory, 
            MetaDataEntry metaData,
            Map<String, Set<String>> relationFieldToFields) {
        JsonObjectBuilder objBuilder = factory.createObjectBuilder();
        objBuilder.add("documentType", metaData.getDocumentType());
        JsonArrayBuilder mappingsBuilder = factory.createArrayBuilder();
        Map<String, List<MetaDataEntry.MetaDefinitionEntry>> pathMappings = metaData.getAllPathMappings();
        for (String path: pathMappings.keySet()) {
            // Add one line per path
            JsonObjectBuilder pathBuilder = factory.createObjectBuilder();
            pathBuilder.add("path", path);
            List<MetaDataEntry.MetaDefinitionEntry> defs = pathMappings.get(path);
            Set<String> finalNames = new HashSet<>();
            for (MetaDataEntry.MetaDefinitionEntry def : defs) {
                String source = def.getSourceMetaName();
                String target = def.getTargetMetaName();
                finalNames.add(target);
                Set<String> existing = relationFieldToFields.get(source);
                if (existing == null){
                    existing = new HashSet<>();
                    relationFieldToFields.put(source, existing);
                }
                existing.add(target);
            }
            // build string of target names
            boolean first = true;
            StringBuilder joiner = new StringBuilder();
            for (String name : finalNames) {
                if (!first) {
                    joiner.append(",");
                }
                joiner.append(name);
                first= false;
            }
            pathBuilder.add("fields", joiner.toString());
            mappingsBuilder.add(pathBuilder);
        }
        objBuilder.add("mappings", mappingsBuilder);
        return objBuilder;
    }

    public StructureRule.SDCJsonRule createRuleTypeLineage(DocumentType constrType, String typeRegex, String lineageName) {
        // Build json representation
        JsonBuilderFactory factory = Json.createBuilderFactory(null); // config via null ok here
        TypeAssociatedTypesEntry metaType = createTypeRuleEntry(constrType, typeRegex, constrType, lineageName);
        metaType.setAssociatedTypes(constrType.toString());
        JsonObjectBuilder metaTypes = buildTypeJSON(factory, metaType, "lineage");
        return new StructureRule.SDCJsonRule(metaTypes);
    }

    public StructureRule.SDCJsonRule createRuleCustomSDCType(DocumentType constrType, String typeRegex, DocumentType matchDocumentType, String typeRegexMatch) {
        JsonBuilderFactory factory = Json.createBuilderFactory(null); // config via null ok here
        TypeAssociatedTypesEntry metaType = createTypeRuleEntry(constrType, typeRegex, matchDocumentType, typeRegexMatch);
        JsonObjectBuilder metaTypes = buildTypeJSON(factory, metaType, "sdctypes");
        return new StructureRule.SDCJsonRule(metaTypes);
    }

    /**
     * Generic type in order to handle type / relationship uniformly
     * @param constrType store relationship or object
     * @param typeRegex name of type/relationship
     * @param matchDocumentType match type relationship or object
     * @param matchType type to match
     * @return associated entry
     */
    private TypeAssociatedTypesEntry createTypeRuleEntry(DocumentType constrType, String typeRegex, DocumentType matchDocumentType, String matchType) {
        // Get intermediate type
        String[] types = matchType.split("\u0007");
        TypeAssociatedTypesEntry metaType = new TypeAssociatedTypesEntry(graphDesc.createNodeType(constrType, typeRegex));
        // Add associated types in reverse order
        for (int i = types.length - 1; i >= 0; i--) {
            metaType.setAssociatedTypes(graphDesc.createNodeType(matchDocumentType, types[i]));
        }
        return metaType;
    }

    public StructureRule.SDCJsonRule createRulePersonFullname(String docType, Set<String> fields) {
        JsonBuilderFactory factory = Json.createBuilderFactory(null); // config via null ok here
        // Build json representation
        JsonObjectBuilder jsonBuilder = factory.createObjectBuilder();
        jsonBuilder.add("documentType", docType);
        JsonArrayBuilder fullName = factory.createArrayBuilder();
        for (String field : fields) {
            fullName.add(field);
        }
        jsonBuilder.add("fields", fullName);
        return new StructureRule.SDCJsonRule(jsonBuilder);
    }

    public StructureRule.SDCJsonRule createRuleClassificationAttributes(String select, Set<String> fields) {
        JsonBuilderFactory factory = Json.createBuilderFactory(null); // config via null ok here
        // Build json representation
        JsonObjectBuilder jsonBuilder = factory.createObjectBuilder();
        jsonBuilder.add("select", select);
        JsonArrayBuilder fullName = factory.createArrayBuilder();
        for (String field : fields) {
            fullName.add(field);
        }
        jsonBuilder.add("fields", fullName);
        return new StructureRule.SDCJsonRule(jsonBuilder);
    }

    public StructureRule.SDCJsonRule createRuleGroupTitle(String docType, Set<String> fields) {
        JsonBuilderFactory factory = Json.createBuilderFactory(null); // config via null ok here
        // Build json representation
        JsonObjectBuilder jsonBuilder = factory.createObjectBuilder();
        jsonBuilder.add("documentType", docType);
        JsonArrayBuilder fullName = factory.createArrayBuilder();
        for (String field : fields) {
            fullName.add(field);
        }
        jsonBuilder.add("fields", fullName);
        return new StructureRule.SDCJsonRule(jsonBuilder);
    }

    /**
     * Extract specific relationship index rule with their options
     * @param docType relationship type
     * @param element type element
     * @return json rule
     */
    public StructureRule.SDCJsonRule createRulePushToIndex(DocumentType docType, StructureRule.PushableTypeElement element) {
        JsonObjectBuilder jsonBuilder = Json.createBuilderFactory(null).createObjectBuilder();
        jsonBuilder.add("documentType", graphDesc.createNodeType(docType, element.getType()));
        jsonBuilder.add("index", element.getIndexed());
        String policies = element.getExcludePolicies();
        if (policies != null && !policies.isEmpty()) {
            jsonBuilder.add("excludePolicies", policies);
        }
        String states = element.getExcludeStates();
        if (states != null && !states.isEmpty()) {
            jsonBuilder.add("excludeStates", states);
        }
        return new StructureRule.SDCJsonRule(jsonBuilder);
    }

    /**
     * Creates json for implicit search rule
     *
     * @param name tag name
     * @param expression sixw expression
     * @return json rule
     */
    public StructureRule.SDCJsonRule createRuleImplicitTag(String name, String expression) {
        JsonObjectBuilder jsonBuilder = Json.createBuilderFactory(null).createObjectBuilder();
        jsonBuilder.add("name", name);
        jsonBuilder.add("sixw", expression);
        return new StructureRule.SDCJsonRule(jsonBuilder);
    }

    /**
     * Generate json for type / relationship rule
     * @param factory json builder factory
     * @param metaType type rule entry
     * @param propertyName name of the associated types property
     * @return json representation
     */
    private static JsonObjectBuilder buildTypeJSON(JsonBuilderFactory factory, TypeAssociatedTypesEntry metaType, String propertyName) {
        JsonObjectBuilder objBuilder = factory.createObjectBuilder();
        objBuilder.add("documentType", metaType.getDocumentType());
        JsonArrayBuilder mappingsBuilder = factory.createArrayBuilder();
        for (String type : metaType.getAssociatedTypes()) {
            mappingsBuilder.add(type);
        }
        objBuilder.add(propertyName, mappingsBuilder);
        return objBuilder;
    }
}
