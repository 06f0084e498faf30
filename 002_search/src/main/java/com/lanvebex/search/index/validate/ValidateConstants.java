/*
 * Groups the fixed values used by the index validation code: three enums that each pair a constant
 * with a string, plus a flat list of String constants and one int. Every field declared in an
 * interface is implicitly public, static and final, so the repeated modifiers change nothing, and
 * implementing classes can use the names unqualified. The String and int values are compile-time
 * constants, so other classes copy them in when they are compiled; after a value changes, every
 * class that reads it must be recompiled or it keeps the old value.
 */
package com.lanvebex.search.index.validate;

public interface ValidateConstants {
    /**
     * Each constant's getValue returns the string passed to its constructor. Here that string
     * equals the constant's name(), so either works for now, but only getValue stays correct if a
     * stored string is changed.
     */
    public enum DateMode {
        ORIGINATED("ORIGINATED"),
        MODIFIED("MODIFIED");

        private final String dateMode;

        private DateMode(String s) {
            dateMode = s;
        }

        public String getValue() {
                return dateMode;
         }
    }

    /**
     * getValue returns the mixed-case string, not name(): CONST_BO_REPAIR_IDS.getValue() is
     * "boRepairIds". The BO and CO repair strings repeat the plain constants CONST_BO_REPAIR_IDS
     * and CONST_CO_REPAIR_IDS further down, which are separate fields, so editing one side leaves
     * the other unchanged.
     */
    public enum RepairIds {
        CONST_BO_REPAIR_IDS("boRepairIds"),
        CONST_BO_DELETE_IDS("boDeleteIds"),
        CONST_CO_REPAIR_IDS("coRepairIds"),
        CONST_CO_DELETE_IDS("coDeleteIds"),
        CONST_ACL_REPAIR_IDS("aclRepairIds"),
        CONST_ACL_DELETE_IDS("aclDeleteIds");

        private final String RepairIdType;

        private RepairIds(String s) {
            RepairIdType = s;
        }
        
        public String getValue() {
            return RepairIdType;
         }
    }
    
    /**
     * Each value's stored string differs from its name: PRIMARY_SERVER.getValue() gives "primary"
     * while name() gives "PRIMARY_SERVER". serverAlias.valueOf("primary") therefore throws
     * IllegalArgumentException, so any lookup by the stored string must compare against getValue.
     */
    public enum serverAlias {
        PRIMARY_SERVER("primary"),
        SECONDARY_SERVER("secondary"),
        SINGLE_SERVER("single"),
        SGI_POD("sgi");

        private final String serverAlias;

        private serverAlias(String s) {
            serverAlias = s;
        }
        
        public String getValue() {
            return serverAlias;
         }
    }
    
    public static final String CONST_MX_TRACE_FILE_PATH = "MX_TRACE_FILE_PATH";
    public static final String DIRECTORY_TYPE_NAME = "index";
    public static final String DIRECTORY_VALIDATE = "validate";
    public static final String TRACKER_FILE_NAME = "validate_tracker.txt";
    public static final String MX_VALIDATE_MAX_FILEINDEXING_VALIDATIONS = "MX_VALIDATE_MAX_FILEINDEXING_VALIDATIONS";
    public static final String MX_VALIDATE_SKIP_ACL_VALIDATIONS = "MX_VALIDATE_SKIP_ACL_VALIDATIONS";
    public static final String CONST_ALL = "*";
    public static final String CS_SG_PREFIX = "cssg_";
    public static final String EMPTY_STRING = "";
    public static final String EXCLAMATION_STRING = "!";
    public static final String COMMA_STRING = ",";
    public static final String SXI_ONLY_TYPES = "SXI";
    public static final String SGI_ONLY_TYPES = "SGI";
    public static final String COMMON_TYPES = "COMMON";
    public static final String SGI_MANAGER_API_V4_PATH = "/sgi-manager/api/4";
    public static final String HEALTH_CHECK_PATH = "/index/healthcheck";
    public static final String SGI_SERVICE_NAME = "semanticgraphindex";
    public static final String SGI_ADMIN_USER = "svc_SGI_CloudUser";
    public static final String BO_OBJECTS_PREFIX = "er.bo.";
    public static final String RO_OBJECTS_PREFIX = "er.co.";
    /**
     * OUTPUT_PARAM_NAME and OUTPUT_VAR_NAME both hold "out", and INPUT_PARAM_NAME and
     * INPUT_VAR_NAME both hold "input". They are independent fields, so changing one does not
     * change its twin.
     */
    public static final String OUTPUT_PARAM_NAME = "out";
    public static final String INPUT_PARAM_NAME = "input";
    public static final String BO_TYPE_VAR_NAME = "bus";
    public static final String RO_TYPE_VAR_NAME = "con";
    public static final String DATA_QUERY_PREFIX = "search-";
    public static final String SELECT_PHYSICALID = "physicalid";
    public static final String INPUT_VAR_NAME = "input";
    public static final String OUTPUT_VAR_NAME = "out";
    public static final String INDEX_UNIT_NAME = "3DSpace";
    public static final String RAW_VIEW = "raw";
    public static final String TABLE_VIEW = "table";
    public static final String TYPE_NAME = "name";
    public static final String TYPE_URI = "uri";
    public static final String CLASS_BUSINESS_TYPES = "er.BusinessObjectType"; // do not remove "er." prefix
    public static final String CLASS_RELATIONSHIP_TYPES = "er.ConnectionType"; // do not remove "er." prefix
    public static final String CLASS_ACCESS_LIST = "er.AccessList"; // do not remove "er." prefix
    public static final String CONST_ACL = "acl";
    public static final String ATTR_DELETED_NAME = "attribute[Relationship Modification Status in Matrix].value";
    public static final String ATTR_DELETED_VALUE = "deleted";

    public static final String EVENT_MONITOR_ADVANCED_SEARCH = "AdvancedSearch";
    public static final String EVENT_MONITOR_ER_CRAWLER = "er-crawler";

    public static final String REPAIR_MQL_TENANT_NAME = "REPAIR_MQL_TENANT_NAME";

    /**
     * Of the six RepairIds strings, only boRepairIds and coRepairIds also exist as plain constants
     * here. The delete and ACL id strings can be reached only through the enum.
     */
    public static final String CONST_BO_REPAIR_PROC_LIST   = "boRepairList";
    public static final String CONST_BO_REPAIR_IDS_LIST   = "boRepairIdsList";
    public static final String CONST_BO_REPAIR_IDS   = "boRepairIds";
    public static final String CONST_BO_REPAIR_ID    = "boRepairId";
    public static final String CONST_BO_DELETE_PROC_LIST   = "boDeleteList";
    public static final String CONST_BO_DELETE_IDS_LIST   = "boDeleteIdsList";
    public static final String CONST_BUSINESSOBJECT   = "businessobject";
    public static final String CONST_CO_REPAIR_PROC_LIST   = "coRepairList";
    public static final String CONST_CO_REPAIR_IDS_LIST   = "coRepairIdsList";
    public static final String CONST_CO_REPAIR_IDS   = "coRepairIds";
    public static final String CONST_CO_REPAIR_ID    = "coRepairId";
    public static final String CONST_CO_DELETE_PROC_LIST   = "coDeleteList";
    public static final String CONST_CO_DELETE_IDS_LIST   = "coDeleteIdsList";
    public static final String CONST_DELETE_IDS_LIST = "deleteIdsList";
    public static final String CONST_ADDS_MODS_IDS_LIST = "addsModsIdsList";
    public static final String CONST_DELETE_IDS = "deleteIds";
    public static final String CONST_DELETE_ID = "deleteId";
    public static final String CONST_OBJECT_ID = "objId";
    public static final String CONST_DELETE_ID_JAVA_ARGS = "deleteIdsJavaArgs";
    public static final String CONST_CONNECTION = "connection";
    public static final String CONST_DELETES_PROCESSOR = "deletesProcessor";
    public static final String CONST_ADDS_MODS_PROCESSOR = "addsModsProcessor";
    public static final String CONST_TENANT = "tenant";
    public static final String CONST_RELATIONSHIP   = "relationship";
    public static final String CONST_COUNTER   = "counter";
    public static final String CONST_ISBO   = "isBO";
    public static final String CONST_ACL_REPAIR_PROC_LIST   = "aclRepairList";
    public static final String CONST_ACL_DELETE_PROC_LIST   = "aclDeleteList";
    public static final String CONST_ACL_PROCESSOR   = "aclProcessor";
    public static final String CONST_ACL_IDS_LIST = "aclIdsList";
    public static final String CONST_ACL_IDS_JAVA_ARGS = "aclIdsJavaArgs";
    public static final String CONST_ISDELETE = "isDelete";
    public static final String CONST_BO_IDS = "boIds";
    public static final String CONST_RO_IDS = "roIds";
    public static final String CONST_OBJECT_IDS = "objIds";
    public static final String PROPERTY_SGI_CRAWL_INITIALIZED = "property[initialized_crawl]";

    /**
     * The escaped quotes are part of the value, so the string is the two quoted names separated by
     * a comma, quotes included. Any comparison against it must include them too.
     */
    public static final String SGI_STATUS_HEADER = "\"status\",\"errorMessage\"";
    public static final String SGI_STATUS_SUCCESS = "SUCCESS";

    public static final String CONST_ACL_IDS_TMP_LIST = "tmpAclList";
    public static final String CONST_ACL_NAME = "aclName";

    public static final int DELETE_REF_CHUNK_SZ = 200;
}
