package com.lanvebex.search.index.resource;

public interface IndexingResourceConstants {
    
    public static final String SXI_CONSOBOX_RULES_RESOURCEGROUP = "SXIConsolidationServerRules";
    public static final String SXI_CONSOBOX_RULES_RESOURCE_PREFIX = "ConsolidationServerRules";
    public static final String SXI_CONSOBOX_RULES_RESOURCE_ROLE = "consolidation";
    public static final String SXI_CONSOBOX_RULES_AUTHOR = "SXI";
    public static final String SXI_CONSOBOX_RULES_DESCRIPTION = "Zipped resource containing json representation of generated consolidation server rules.";
    public static final String SXI_CONSOBOX_RESOURCE_TENANT_SEP = "__";
    public static final String SXI_CONSOBOX_RULES_RESOURCE_LISTENER = "SXIConsolidationServerRulesListener";
    public static final String SXI_CONSOBOX_RULES_PLUGIN = "consolidation_server_rules_plugin";
    
    public static final String CONSOBOX_PROCESSOR_TYPELINEAGE = "com.lanvebex.search.index.processor.clazz.TypeLineageProcessor";
    public static final String CONSOBOX_PROCESSOR_CUSTOM_SDC_TYPE = "com.lanvebex.search.index.processor.clazz.CustomSDCTypeProcessor";
    public static final String CONSOBOX_PROCESSOR_SIMPLE_META = "com.lanvebex.search.index.processor.clazz.SimpleMetaProcessor";
    public static final String CONSOBOX_PROCESSOR_FLATTENING_META = "com.lanvebex.search.index.processor.clazz.FlatteningMetaProcessor";
    public static final String CONSOBOX_PROCESSOR_PUSH_TO_CVINDEX = "com.lanvebex.search.index.processor.clazz.PushToCVIndexProcessor";
    public static final String CONSOBOX_PROCESSOR_LIST_OF_FIELDS = "com.lanvebex.search.index.processor.clazz.ListOfFieldsProcessor";
    public static final String CONSOBOX_PROCESSOR_IMPLICIT_TAG = "com.lanvebex.search.index.processor.clazz.ImplicitTagProcessor";
    public static final String CONSOBOX_PROCESSOR_EXPLICIT_TAG = "com.lanvebex.search.index.processor.clazz.ExplicitTagProcessor";
    
    public static final String JAVA_RULENAME_TYPE_LINEAGE = "TypeLineage";
    public static final String JAVA_RULENAME_CUSTOM_SDC_TYPE = "CustomSDCType";
    public static final String JAVA_RULENAME_SIMPLE_META = "SimpleMeta";
    public static final String JAVA_RULENAME_FLATTENING_META = "FlatteningMeta";
    public static final String JAVA_RULENAME_PUSH_TO_CVINDEX = "PushToCVIndex";
    public static final String JAVA_RULENAME_IMPLICIT_TAG = "ImplicitTag";
    public static final String JAVA_RULENAME_EXPLICIT_TAG = "ExplicitTag";
    public static final String JAVA_RULENAME_LIST_OF_FIELDS = "ListOfFields";

    public static final String DICTIONARY_FILE_SIMPLE_META = "Dictionary_Simple_Meta.txt";
    public static final String DICTIONARY_FILE_FLATTENING_META = "Dictionary_Flattening_Meta.txt";
        
    public static final String JSON_RULES_FILE_TYPELINEAGE = "TypeLineage.json";
    public static final String JSON_RULES_FILE_CUSTOM_SDC_TYPE = "CustomSDCType.json";
    public static final String JSON_RULES_FILE_SIMPLE_META = "SimpleMeta.json";
    public static final String JSON_RULES_FILE_FLATTENING_META = "FlatteningMeta.json";
    public static final String JSON_RULES_FILE_PUSH_TO_CVINDEX = "PushToCVIndex.json";
    public static final String JSON_RULES_FILE_BO_IMPLICIT_TAG = "BOImplicitTag.json";
    public static final String JSON_RULES_FILE_REL_IMPLICIT_TAG = "RelImplicitTag.json";
    public static final String JSON_RULES_FILE_LISTOFFIELDS = "ListOfFields.json";

    public static final String JSON_KEY_TARGET_META = "tM";
    public static final String JSON_KEY_SOURCE_META = "sM";
    public static final String JSON_KEY_METAS = "fields";
    public static final String JSON_KEY_PATH = "path";
    public static final String JSON_KEY_MAPPINGS = "mappings";
    public static final String JSON_KEY_LINEAGE = "lineage";
    public static final String JSON_KEY_SDCTYPES = "sdctypes";
    public static final String JSON_KEY_SOURCE = "source";
    public static final String JSON_KEY_DOCUMENT_TYPE = "documentType";
    public static final String JSON_KEY_INDEX = "index";
    public static final String JSON_KEY_EXCL_POLICIES = "excludePolicies";
    public static final String JSON_KEY_EXCL_STATES = "excludeStates";
    
    public static final String JSON_KEY_ATTRIBUTES = "attributes";
    public static final String JSON_KEY_NAME = "name";
    public static final String JSON_KEY_TYPE = "type";
    
    public static final String JSON_KEY_IMPLICIT_6W_TAG = "sixw";
    
    public static final String JSON_KEY_BOTYPELINEAGE = "BOTypeLineage";
    public static final String JSON_KEY_RELTYPELINEAGE = "RelTypeLineage";
    
    public static final String META_LIST_OF_FIELDS = "listoffields";
    
    public static final String KEY_BUSINESSOBJECTS = "bo";
    public static final String KEY_CONNECTIONOBJECTS = "co";

    public static final String SEPARATOR_COMMA = ",";
    public static final String SEPARATOR_COLON = ":";
    public static final String CONST_NEWLINE = "\n";
    public static final String CONST_KEY_NAME_SEPARATOR = "\u0007";
    
    public static final String CONST_SUPERSECRET_META_SEPARATOR = "__~~%%$$##@@!!__";
    
    // Prefix added to regular rule names (ex: CustomSDCType, FlatteningMeta)
    public static final String CONST_ER_CONNECTOR_RULES_PREFIX = "Immutable";
}
