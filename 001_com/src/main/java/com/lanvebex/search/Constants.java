/*
 * Collects the string keys, type names and fixed value sets used by the search indexing code,
 * grouped into nested holder classes whose members are all static. Plain string literals are
 * compile-time constants that other classes copy in when they are compiled. Fields built with
 * createType or escapeFieldName are computed once, when their nested class is first initialized,
 * so loading Type, PathType or Meta runs StructureGraph and RuleProcessorUtil code. Inside Meta
 * the two static blocks must run in declaration order, because the second reads the list that the
 * first builds. MetaValue's static blocks read Type fields, so initializing MetaValue also
 * initializes Type. Every List, Set and Map here is filled in a static block and then wrapped
 * read-only.
 */
package com.lanvebex.search;

import com.calnera.search.Log;
import com.calnera.search.index.helper.StructureGraph.DocumentType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.Marker;

import static com.lanvebex.search.index.processor.clazz.RuleProcessorUtil.escapeFieldName;
import static com.calnera.search.index.helper.StructureGraph.createType;

/**
 * Only static members live here, and the private constructor at the bottom stops the outer class
 * from being created. Each group of keys sits in its own nested class, so a caller names the group
 * as well as the key, as in Meta.ID or Type.BO_DOCUMENT, and keys with the same field name in
 * different groups do not clash.
 */
public class Constants {

    /** The shared loggers and tenant marker of {@link Log}. */
    public static final Logger BLOGGER = Log.BLOGGER;
    public static final Logger OLOGGER = Log.OLOGGER;

    /**
     * Delegates to Log on every call and stores nothing, so each caller gets whatever marker Log
     * returns at that moment rather than a value fixed when Constants was loaded.
     */
    public static Marker getTenantMarker() {
        return Log.getTenantMarker();
    }

    /**
     * Bare type names as plain literals, with no createType wrapping; being compile-time
     * constants, they are copied into other classes when those are compiled, so callers must be
     * rebuilt after a value here changes. LPABSTRACT_THREED_REP_REFERENCE,
     * DELLMIEXECHEADEROPERATIONREFERENCE and DELLMIWORKORDERREFERENCE repeat the raw names that
     * Type passes to createType for its matching BO fields, so a rename has to be made in both
     * places.
     */
    public static final class RawType {

        public static final String LPABSTRACT_THREED_REP_REFERENCE = "LPAbstract3DRepReference";
        public static final String PLM_DERIVED_OBJ_REPRESENTATION = "PLMDerivedObjRepresentation";
        public static final String DELLMIEXECHEADEROPERATIONREFERENCE = "DELLmiExecHeaderOperationReference";
        public static final String DELLMIWORKORDERREFERENCE = "DELLmiWorkOrderReference";

        private RawType() {

        }
    }

    /**
     * Mixes one plain literal with three names passed through escapeFieldName. The escaped ones
     * are computed when PathType is first initialized, so they are not compile-time constants and,
     * unlike SEMANTIC_RELATION, cannot serve as switch case labels; compare them with equals.
     */
    public static final class PathType {

        public static final String SEMANTIC_RELATION = "SemanticRelation";

        /**
         * Each raw name holds a space and a dot, and the field keeps the escaped result, not the
         * raw text; compare against these fields rather than retyping the literal, since the
         * stored value depends on escapeFieldName and not on the literal alone.
         */
        public static final String PROPOSED_ACTIVITY_WHERE = escapeFieldName("Proposed Activity.Where");
        public static final String REALIZED_ACTIVITY_WHERE = escapeFieldName("Realized Activity.Where");
        public static final String CHANGE_ACTION_CONTEXT = escapeFieldName("Change Action.Context");

        private PathType() {

        }
    }

    /**
     * All values are plain, unescaped literals, so each is exactly the text shown, mixed case
     * included (eno:dataSource keeps its capital S). Those under properties and relations share
     * the eno: prefix, those under links have no prefix, and the path group uses longer
     * colon-separated names.
     */
    public static final class ArcType {

        // properties
        public static final String MIBSECURITY = "eno:mibsecurity";
        public static final String MIBCONTENT = "eno:mibcontent";
        public static final String THUMBNAIL = "eno:thumbnail";
        public static final String THUMBNAIL_AEC = "eno:thumbnail_aec";
        public static final String FORMAT_TXT = "eno:format:txt";
        public static final String FILE = "eno:file";
        public static final String DATASOURCE = "eno:dataSource";
        public static final String WORKSPACE = "eno:workspace";

        // relations
        public static final String IS_VERSION_OF = "eno:isVersionOf";
        public static final String IS_VERSION_OF_LINEAR = "eno:isVersionOfLinear";
        public static final String ARCHITECTURE_NUMBER = "eno:architectureNumber";
        public static final String EXPLICIT_TAG = "eno:explicittag";

        // links
        public static final String OCTREE = "octree";
        public static final String DERIVED_OBJ = "derivedobj";
        public static final String VISU_ANSWER = "visuanswer";

        // path
        public static final String SEMANTIC_RELATION_REL = "eno:path:SemanticRelation:SM:rel";
        public static final String SEMANTIC_RELATION_BO = "eno:path:SemanticRelation:SM:bo";

        /**
         * These three share the eno:pathsr: prefix with the three role values kept in Type; the
         * prefix is repeated in each literal rather than composed from one field.
         */
        public static final String ENO_PATHSR_OWNER = "eno:pathsr:owner";
        public static final String ENO_PATHSR_ELEMENT = "eno:pathsr:element";
        public static final String ENO_PATHSR_PATH_ELEMENT = "eno:pathsr:pathElement";

        private ArcType() {
        }
    }

    /**
     * Most fields are computed by createType from a DocumentType and a raw name, once, when Type
     * is first initialized. If createType throws there, the first access fails with
     * ExceptionInInitializerError and later accesses with NoClassDefFoundError. None of the
     * createType results are compile-time constants, so they cannot be switch labels and are not
     * copied into callers; compare them with equals.
     */
    public static final class Type {

        /**
         * The BO entries pass DocumentType.BO, the REL block further down passes DocumentType.REL
         * and one entry passes DocumentType.NLV. The same raw name can therefore appear twice with
         * a different kind, as with Change Action, Image Holder, Viewable and Product
         * Configuration, and only the DocumentType argument tells each pair apart.
         */
        public static final String BO_PLMREFERENCE = createType(DocumentType.BO, "PLMReference");
        public static final String BO_DOCUMENT = createType(DocumentType.BO, "Document");
        public static final String BO_LPABSTRACTREFERENCE = createType(DocumentType.BO, "LPAbstractReference");
        public static final String BO_LPABSTRACT3DREPREFERENCE = createType(DocumentType.BO, "LPAbstract3DRepReference");
        public static final String BO_LPPRIVATEREPREFERENCE = createType(DocumentType.BO, "LPPrivateRepReference");
        public static final String BO_CATMATREFERENCE = createType(DocumentType.BO, "CATMatReference");
        public static final String BO_PLMENTITY = createType(DocumentType.BO, "PLMEntity");
        public static final String BO_CLASSIFICATION = createType(DocumentType.BO, "Classification");
        public static final String BO_MODEL = createType(DocumentType.BO, "Model");
        public static final String BO_PLMASSESSMENTRESULTREPREFERENCE = createType(DocumentType.BO, "PLMAssessmentResultRepReference");
        public static final String BO_DELLMIEXECHEADEROPERATIONREFERENCE = createType(DocumentType.BO, "DELLmiExecHeaderOperationReference");
        public static final String BO_DELLMIWORKORDERREFERENCE = createType(DocumentType.BO, "DELLmiWorkOrderReference");
        public static final String BO_MEDIAVIDEO3DEXP = createType(DocumentType.BO, "MediaVideo3DExp");
        public static final String BO_WORKSPACE = createType(DocumentType.BO, "Workspace");
        /**
         * Raw names may hold spaces, as in Workspace Vault or Route Task User; they are handed to
         * createType exactly as written.
         */
        public static final String BO_WORKSPACE_VAULT = createType(DocumentType.BO, "Workspace Vault");
        public static final String BO_3DSHAPE = createType(DocumentType.BO, "3DShape");
        public static final String BO_RFLVPMLOGICALABSTRACTREFERENCE = createType(DocumentType.BO, "RFLVPMLogicalAbstractReference");
        public static final String BO_RFLPLMFUNCTIONALABSTRACTREFERENCE = createType(DocumentType.BO, "RFLPLMFunctionalAbstractReference");
        public static final String BO_RFLPLMIMPLEMENTCONNECTION = createType(DocumentType.BO, "RFLPLMImplementConnection");
        public static final String BO_VPMREFERENCE = createType(DocumentType.BO, "VPMReference");
        /**
         * Built from the same DocumentType and raw name as BO_DELF_MI_FUNCTION_REFERENCE further
         * down; a change to the raw name in one has to be copied to the other to keep the two
         * matching.
         */
        public static final String BO_DELFMIFUNCTIONREFERENCE = createType(DocumentType.BO, "DELFmiFunctionReference");

        public static final String BO_DELLMIPRODUCTIONSYSTEMREFERENCE = createType(DocumentType.BO, "DELLmiProductionSystemReference");
        public static final String BO_DELLMIPPRHEADERPROCESSREFERENCEABSTRACT = createType(DocumentType.BO, "DELLmiPPRHeaderProcessReferenceAbstract");
        public static final String BO_DELLMIOPERATIONREFERENCE = createType(DocumentType.BO, "DELLmiOperationReference");

        public static final String BO_CONFIGURED_BASELINE = createType(DocumentType.BO, "ConfiguredBaseline");
        public static final String BO_RFLPLMFUNCTIONALREFERENCE = createType(DocumentType.BO, "RFLPLMFunctionalReference");
        public static final String BO_RFLVPMLOGICALREFERENCE = createType(DocumentType.BO, "RFLVPMLogicalReference");
        public static final String BO_RFLVPMSYSTEMTYPEREFERENCE = createType(DocumentType.BO, "RFLVPMSystemTypeReference");
        /**
         * Passes the same arguments to createType as BO_XCADMODELREPREFERENCE further down; keep
         * the two raw names identical when editing either one.
         */
        public static final String BO_XCADMODEL_REP_REFERENCE = createType(DocumentType.BO, "XCADModelRepReference");
        public static final String BO_VPMCFGCONFIGURATION = createType(DocumentType.BO, "VPMCfgConfiguration");
        public static final String BO_PRODUCT_CONFIGURATION = createType(DocumentType.BO, "Product Configuration");
        public static final String BO_MANUFACTURING_PLAN = createType(DocumentType.BO, "Manufacturing Plan");
        public static final String BO_DSC_MAT_CNX_CO_PREFIX = createType(DocumentType.BO, "dsc_mat_cnx_Co");
        public static final String BO_DSC_MAT_CNX_CORE = createType(DocumentType.BO, "dsc_mat_cnx_Core");
        public static final String BO_DSC_MAT_CNX_COVERING = createType(DocumentType.BO, "dsc_mat_cnx_Covering");
        public static final String BO_CHANGE_ACTION = createType(DocumentType.BO, "Change Action");
        public static final String BO_CHANGE_REQUEST = createType(DocumentType.BO, "Change Request");
        public static final String BO_CHANGE_ORDER = createType(DocumentType.BO, "Change Order");
        public static final String BO_SPP_CONNECTION = createType(DocumentType.BO, "SPPConnection");
        public static final String BO_SPP_SPACEREF = createType(DocumentType.BO, "SPP_SpaceRef");
        public static final String BO_SPP_SPACECONCEPTNODE = createType(DocumentType.BO, "SPP_SpaceConceptNode");
        public static final String BO_SPP_SPACECONCEPTROOT = createType(DocumentType.BO, "SPP_SpaceConceptRoot");
        public static final String BO_DSC_MATREF_REF_CORE = createType(DocumentType.BO, "dsc_matref_ref_Core");
        public static final String BO_DSC_MATREF_REF_COVERING = createType(DocumentType.BO, "dsc_matref_ref_Covering");
        public static final String BO_DSC_MATREF_REP_RENDERING = createType(DocumentType.BO, "dsc_matref_rep_Rendering");
        public static final String BO_IMAGE_HOLDER = createType(DocumentType.BO, "Image Holder");
        public static final String BO_VIEWABLE = createType(DocumentType.BO, "Viewable");
        public static final String BO_THUMBNAILVIEWABLE = createType(DocumentType.BO, "ThumbnailViewable");
        public static final String BO_PRODUCTS = createType(DocumentType.BO, "Products");
        public static final String BO_CAD_MODEL = createType(DocumentType.BO, "CAD Model");
        public static final String BO_MCAD_MODEL = createType(DocumentType.BO, "MCAD Model");
        public static final String BO_MCAD_COMPONENT = createType(DocumentType.BO, "MCAD Component");
        public static final String BO_MCAD_ASSEMBLY = createType(DocumentType.BO, "MCAD Assembly");
        public static final String BO_MCAD_DRAWING = createType(DocumentType.BO, "MCAD Drawing");
        public static final String BO_ECAD_MODEL = createType(DocumentType.BO, "ECAD Model");
        public static final String BO_IDF_MODEL = createType(DocumentType.BO, "IDF Model");
        public static final String BO_IEF_FAMILY = createType(DocumentType.BO, "IEF Family");
        public static final String BO_PLMCORE_REP_REFERENCE = createType(DocumentType.BO, "PLMCoreRepReference");
        public static final String BO_PLMCORE_REFERENCE = createType(DocumentType.BO, "PLMCoreReference");
        public static final String BO_DERIVED_OUTPUT_ENTITY = createType(DocumentType.BO, "DerivedOutputEntity");
        public static final String BO_DELF_MI_FUNCTION_REFERENCE = createType(DocumentType.BO, "DELFmiFunctionReference");
        public static final String BO_DELF_MI_PROCESS_IMPLEMENT_CNX = createType(DocumentType.BO, "DELFmiProcessImplementCnx");
        public static final String BO_DELF_MI_PROCESS_OUTPUT_PREREQ_MATERIALIZATION_CNX = createType(DocumentType.BO, "DELFmiProcessOutputPrereqMaterializationCnx");
        public static final String BO_DESIGN_SIGHT = createType(DocumentType.BO, "DesignSight");

        public static final String BO_DSC_SCENARIO_CATEGORY_REF = createType(DocumentType.BO, "dsc_Scenario_Category_Ref");
        public static final String BO_DSC_SCENARIO_REP = createType(DocumentType.BO, "dsc_Scenario_Rep");

        public static final String BO_XCADASSEMBLYREPREFERENCE = createType(DocumentType.BO, "XCADAssemblyRepReference");
        public static final String BO_XCADMODELREPREFERENCE = createType(DocumentType.BO, "XCADModelRepReference");

        public static final String BO_DEL_SERVICE_ASSEMBLY_REFERENCE = createType(DocumentType.BO, "DELServiceAssemblyReference");
        public static final String BO_DEL_SERVICE_KIT_REFERENCE = createType(DocumentType.BO, "DELServiceKitReference");

        public static final String BO_CREATE_ASSEMBLY = createType(DocumentType.BO, "CreateAssembly");
        public static final String BO_INSTALLATION = createType(DocumentType.BO, "Installation");
        public static final String BO_CREATE_KIT = createType(DocumentType.BO, "CreateKit");

        public static final String BO_DETAILED_FASTEN = createType(DocumentType.BO, "DetailedFasten");

        public static final String BO_ROUTE = createType(DocumentType.BO, "Route");
        public static final String BO_INBOX_TASK = createType(DocumentType.BO, "Inbox Task");

        public static final String BO_GROUP = createType(DocumentType.BO, "Group");
        public static final String BO_PERSON = createType(DocumentType.BO, "Person");
        public static final String BO_GROUP_PROXY = createType(DocumentType.BO, "Group Proxy");

        public static final String BO_ROUTE_TASK_USER = createType(DocumentType.BO, "Route Task User");

        public static final String BO_ROUTE_TEMPLATE = createType(DocumentType.BO, "Route Template");

        /**
         * From here on the raw names go to createType with DocumentType.REL. A raw name may
         * contain slashes, as VPLMrel/PLMConnection/V_Owner further down shows, and it is passed
         * as one name with its slashes.
         */
        public static final String REL_SIM_OBJ_SIMULATION_CATEGORY_INSTANCE = createType(DocumentType.REL, "SIMObjSimulationCategoryInstance");
        public static final String REL_SIM_OBJ_SIMULATION_V5_REP_INSTANCE_GENERIC = createType(DocumentType.REL, "SIMObjSimulationV5RepInstanceGeneric");
        public static final String REL_VPMINSTANCE = createType(DocumentType.REL, "VPMInstance");
        public static final String REL_SPP_SPACEINSTANCE = createType(DocumentType.REL, "SPP_SpaceInstance");
        public static final String REL_PLMINSTANCE = createType(DocumentType.REL, "PLMInstance");
        public static final String REL_XCADBASEDEPENDENCY = createType(DocumentType.REL, "XCADBaseDependency");
        public static final String REL_XCADITEM = createType(DocumentType.REL, "XCADItem");
        public static final String REL_VPMREPINSTANCE = createType(DocumentType.REL, "VPMRepInstance");
        public static final String REL_LPABSTRACTINSTANCE = createType(DocumentType.REL, "LPAbstractInstance");
        public static final String REL_LPABSTRACT3DREPINSTANCE = createType(DocumentType.REL, "LPAbstract3DRepInstance");
        public static final String REL_PLMCOREREFERENCETOPLMASSESSMENTRESULTREPREFERENCE = createType(DocumentType.REL, "PLMCoreReferencetoPLMAssessmentResultRepReference");
        public static final String REL_RFLVPMLOGICALINSTANCE = createType(DocumentType.REL, "RFLVPMLogicalInstance");
        public static final String REL_PROPOSED_ACTIVITIES = createType(DocumentType.REL, "Proposed Activities");
        public static final String REL_REALIZED_ACTIVITIES = createType(DocumentType.REL, "Realized Activities");
        public static final String REL_CHANGE_ACTION = createType(DocumentType.REL, "Change Action");
        public static final String REL_IMAGE_HOLDER = createType(DocumentType.REL, "Image Holder");
        public static final String REL_HASSEMANTICVERSION = createType(DocumentType.REL, "hasSemanticVersion");
        /**
         * The raw name equals the part of ArcType.IS_VERSION_OF after its eno: prefix, but the two
         * are separate literals and do not follow each other on a change.
         */
        public static final String REL_ISVERSIONOF = createType(DocumentType.REL, "isVersionOf");
        public static final String REL_ASSOCIATED_DRAWING = createType(DocumentType.REL, "Associated Drawing");
        public static final String REL_VIEWABLE = createType(DocumentType.REL, "Viewable");
        public static final String REL_PART_SPECIFICATION = createType(DocumentType.REL, "Part Specification");
        public static final String REL_CLASSIFIED_ITEM = createType(DocumentType.REL, "Classified Item");
        public static final String REL_VAULTED_OBJECTS = createType(DocumentType.REL, "Vaulted Objects");
        public static final String REL_CONFIGURATIONBASELINEEFFECTIVITY = createType(DocumentType.REL, "ConfigurationBaselineEffectivity");
        public static final String REL_DELF_MI_FUNCTION_IDENTIFIED_INSTANCE = createType(DocumentType.REL, "DELFmiFunctionIdentifiedInstance");
        public static final String REL_PROCESS_INSTANCE_CONTINUOUS = createType(DocumentType.REL, "ProcessInstanceContinuous");
        public static final String REL_DELF_MI_FUNCTION_INSTANCE = createType(DocumentType.REL, "DELFmiFunctionInstance");
        public static final String REL_VPLMREL_PLMCONNECTION_V_OWNER = createType(DocumentType.REL, "VPLMrel/PLMConnection/V_Owner");
        public static final String REL_DERIVED_OUTPUT_RELATIONSHIP = createType(DocumentType.REL, "DerivedOutputRelationship");
        public static final String REL_ASSOCIATED_MANUFACTURING_PLANS = createType(DocumentType.REL, "Associated Manufacturing Plans");
        public static final String REL_PRODUCT_CONFIGURATION = createType(DocumentType.REL, "Product Configuration");
        public static final String REL_XCADASSEMBLYREPINSTANCE = createType(DocumentType.REL, "XCADAssemblyRepInstance");

        public static final String REL_ROUTE_NODE = createType(DocumentType.REL, "Route Node");
        public static final String REL_OBJECT_ROUTE = createType(DocumentType.REL, "Object Route");
        public static final String REL_PROJECT_ROUTE = createType(DocumentType.REL, "Project Route");
        public static final String REL_PROJECT_TASK = createType(DocumentType.REL, "Project Task");
        public static final String REL_ROUTE_TASK = createType(DocumentType.REL, "Route Task");
        public static final String REL_SUB_VAULTS = createType(DocumentType.REL, "Sub Vaults");
        public static final String REL_DATA_VAULTS = createType(DocumentType.REL, "Data Vaults");

        /**
         * The only entry in this class built with DocumentType.NLV.
         */
        public static final String NLV_LINEAR_PLM_ITEM = createType(DocumentType.NLV, "LinearPLMItem");

        /**
         * Plain literals, not createType results, even though they sit in Type; they are
         * compile-time constants and carry the same eno:pathsr: prefix as the path entries in
         * ArcType.
         */
        public static final String ENO_PATHSR_ROLE_567 = "eno:pathsr:role:567";
        public static final String ENO_PATHSR_ROLE_51 = "eno:pathsr:role:51";
        public static final String ENO_PATHSR_ROLE_52 = "eno:pathsr:role:52";

        private Type() {

        }
    }

    /**
     * Field keys. Plain literal keys such as ID, NAME and TYPE are compile-time constants, copied
     * into callers when those are compiled. Keys passed through escapeFieldName are computed,
     * together with the two static blocks, when Meta is first initialized, so they cannot be
     * switch labels and are compared with equals. Whether a key is escaped is fixed by its field,
     * not by any pattern in its name.
     */
    public static final class Meta {

        public static final String ID = "id";
        public static final String NAME = "name";
        public static final String LABEL = "label";
        public static final String TYPE = "type";
        public static final String POLICY = "policy";
        /**
         * POLICY above is used as written while POLICY_TAG goes through escapeFieldName, so the
         * two keys for one concept follow different rules.
         */
        public static final String POLICY_TAG = escapeFieldName("policy_tag");
        public static final String TENANT = "tenant";
        public static final String PHYSICAL_ID = "physicalid";
        public static final String LOGICAL_ID = "logicalid";
        public static final String MAJORID = "majorid";
        public static final String VERSIONID = "versionid";
        public static final String MAJORORDER = "majororder";
        public static final String MINORORDER = "minororder";
        public static final String ISBESTSOFAR = "isbestsofar";
        public static final String CESTAMP = "cestamp";
        public static final String ISONCEINSTANTIABLE = "isonceinstantiable";
        public static final String INTERFACE = "interface";
        public static final String REVISION = "revision";
        public static final String ORIGINATED = "originated";
        public static final String LASTREVISION = "lastrevision";
        public static final String LATESTREVISION = "latestrevision";
        public static final String MODIFIED = "modified";
        /**
         * The param forms are escaped while ORIGINATED and MODIFIED above are plain literals, so
         * only the param forms depend on escapeFieldName.
         */
        public static final String ORIGINATED_PARAM = escapeFieldName("originated_param");
        public static final String MODIFIED_PARAM = escapeFieldName("modified_param");
        public static final String OWNER = escapeFieldName("owner");
        public static final String OWNER_FULLNAME = escapeFieldName("owner_fullname");
        public static final String OWNERSHIP = escapeFieldName("ownership");
        public static final String REVISION_TAG = escapeFieldName("revision_tag");
        public static final String BRANCH = escapeFieldName("branch");
        public static final String BRANCH_ISDEACTIVATED = escapeFieldName("isbranchdeactivated");
        public static final String BRANCH_DEACTIVATEDBY = escapeFieldName("deactivatedby");
        public static final String BRANCH_DEACTIVATEDON = escapeFieldName("deactivatedon");
        public static final String BRANCH_ORGANIZATION = escapeFieldName("branchOrganization");
        public static final String BRANCH_REVISION_COMMENT = escapeFieldName("branchRevisionComment");
        public static final String BRANCH_PROJECT = escapeFieldName("branchProject");
        /**
         * LATTICE_OBJECT_RESERVEDBY and BRANCH_RESERVEDBY pass the same raw text, reservedby, to
         * escapeFieldName, while CONTENT_RESERVEDBY uses contentreservedby; editing the raw text
         * of one of the first two leaves the other as it was.
         */
        public static final String LATTICE_OBJECT_RESERVEDBY = escapeFieldName("reservedby");
        public static final String CONTENT_RESERVEDBY = escapeFieldName("contentreservedby");
        public static final String BRANCH_RESERVEDBY = escapeFieldName("reservedby");

        /**
         * The mx keys are plain literals. MX_PHYSICAL_ID holds mxphid, a different key from
         * PHYSICAL_ID, which holds physicalid.
         */
        public static final String MX_ID = "mxid";
        public static final String MX_OV = "mxov";
        public static final String MX_PASS = "mxpass";
        public static final String MX_ENTRY = "mxentry";
        public static final String MX_INDEXING_DATE = "mxindexingdate";
        public static final String MX_OBJECTTYPE = "mxobjecttype";
        public static final String MX_PHYSICAL_ID = "mxphid";
        public static final String FILETAG = "mxfileinfo";
        /**
         * Each from key has a to twin with the same suffix, four pairs in all: physicalid, type,
         * logicalid and majorid. The dot between the end and the field name is part of the raw
         * text that escapeFieldName receives.
         */
        public static final String FROM_PHYSICAL_ID = escapeFieldName("from.physicalid");
        public static final String TO_PHYSICAL_ID = escapeFieldName("to.physicalid");
        public static final String FROM_TYPE = escapeFieldName("from.type");
        public static final String TO_TYPE = escapeFieldName("to.type");
        public static final String FROM_LOGICAL_ID = escapeFieldName("from.logicalid");
        public static final String TO_LOGICAL_ID = escapeFieldName("to.logicalid");
        public static final String FROM_MAJOR_ID = escapeFieldName("from.majorid");
        public static final String TO_MAJOR_ID = escapeFieldName("to.majorid");

        public static final String BASED_ON = escapeFieldName("BASED_ON");
        public static final String MP_BASED_ON = escapeFieldName("MP_BASED_ON");

        public static final String AVAILABILITY = "availability";

        public static final String TYPECODE = "typecode";
        public static final String GRAPH = "graph";
        public static final String GRAPH_MERGED = "graph_merged";

        public static final String CFG_DICO_IDS = "cfgdicoid";

        /**
         * Dotted keys come in families that share a prefix and end in phyid, name and format: cgr
         * here, and 2dthb, 3dthb, svg, v4model, udl, anm and stepcgr further down. The sdc
         * families have only name and format.
         */
        public static final String CGR_PHYID = escapeFieldName("cgr.phyid");
        public static final String CGR_NAME = escapeFieldName("cgr.name");
        public static final String CGR_FORMAT = escapeFieldName("cgr.format");
        public static final String CGR_WMS = "cgrwms";
        public static final String CGR_VVS = "cgrvvs";
        public static final String PATHSR = "pathsr";
        /**
         * Plain literals that begin with a digit; the dotted 2dthb and 3dthb keys further down are
         * separate, escaped keys.
         */
        public static final String THREED_THB_WMS = "3dthbwms";
        public static final String THREED_THB_VVS = "3dthbvvs";
        public static final String TWOD_THB_WMS = "2dthbwms";
        public static final String TWOD_THB_VVS = "2dthbvvs";
        /**
         * Same text as ArcType.OCTREE, while OCTREE_WMS here and Part.OCTREE, which holds
         * octreebin, are different strings.
         */
        public static final String OCTREE = "octree";
        public static final String OCTREE_WMS = "octreewms";

        public static final String NON3DREP = "non3drep";
        public static final String SDC_2D_THB_FORMAT = escapeFieldName("sdc.2dthb.format");
        public static final String SDC_3D_THB_FORMAT = escapeFieldName("sdc.3dthb.format");
        public static final String SDC_2D_THB_NAME = escapeFieldName("sdc.2dthb.name");
        public static final String SDC_3D_THB_NAME = escapeFieldName("sdc.3dthb.name");

        public static final String DERIVEDOUTPUTS = escapeFieldName("derivedOutputs");
        /**
         * For four of these keys, effectivitytype, configuredchange, legacyeffectivity and
         * ispartofconfigurationrevision, there is a twin without the ds6w: prefix further down.
         * The two forms are escaped separately, and the prefix is part of the raw name before
         * escaping.
         */
        public static final String DS6W_EFFECTIVITYTYPE = escapeFieldName("ds6w:effectivitytype");
        public static final String DS6W_CONFIGUREDCHANGE = escapeFieldName("ds6w:configuredchange");
        public static final String DS6W_LEGACYEFFECTIVITY = escapeFieldName("ds6w:legacyeffectivity");
        public static final String DS6W_ISPARTOFCONFIGURATIONREVISION = escapeFieldName("ds6w:ispartofconfigurationrevision");
        public static final String DS6W_DATASOURCE = escapeFieldName("ds6w:dataSource");
        public static final String DS6W_WORKSPACE = escapeFieldName("ds6w:workspace");
        public static final String DS6W_EXACT_GEOMETRY_READINESS = escapeFieldName("ds6w:exactGeometryReadiness");
        public static final String DS6W_CHANGE_CONTEXT = escapeFieldName("ds6w:changeContext");

        public static final String DS6W_LIBRARY = escapeFieldName("ds6w:library");
        public static final String DS6W_FOLDER = escapeFieldName("ds6w:folder");

        /**
         * Six escaped keys: one proposed and one realized key for each of change action, change
         * request and change order.
         */
        public static final String DS6W_PROPOSED_CHANGE_ACTION = escapeFieldName("ds6w:proposedChangeAction");
        public static final String DS6W_REALIZED_CHANGE_ACTION = escapeFieldName("ds6w:realizedChangeAction");
        public static final String DS6W_PROPOSED_CHANGE_REQUEST = escapeFieldName("ds6w:proposedChangeRequest");
        public static final String DS6W_REALIZED_CHANGE_REQUEST = escapeFieldName("ds6w:realizedChangeRequest");
        public static final String DS6W_PROPOSED_CHANGE_ORDER = escapeFieldName("ds6w:proposedChangeOrder");
        public static final String DS6W_REALIZED_CHANGE_ORDER = escapeFieldName("ds6w:realizedChangeOrder");

        public static final String DEFORMABILITY = escapeFieldName("deformability");

        public static final String CONTENT_STRUCTURE_PRD = escapeFieldName("ContentStructureprd");
        public static final String CONTENT_STRUCTURE_FCT = escapeFieldName("ContentStructurefct");
        public static final String CONTENT_STRUCTURE_LOG = escapeFieldName("ContentStructurelog");
        public static final String CONTENT_STRUCTURE_SYSTYP = escapeFieldName("ContentStructuresystyp");

        /**
         * 2dthb has two extra keys, dosfileid and dosbucketname, that no other family in this
         * class has; 3dthb stops at phyid, name and format.
         */
        public static final String TWOD_THB_PHYID = escapeFieldName("2dthb.phyid");
        public static final String THREED_THB_PHYID = escapeFieldName("3dthb.phyid");
        public static final String TWOD_THB_NAME = escapeFieldName("2dthb.name");
        public static final String THREED_THB_NAME = escapeFieldName("3dthb.name");
        public static final String TWOD_THB_FORMAT = escapeFieldName("2dthb.format");
        public static final String THREED_THB_FORMAT = escapeFieldName("3dthb.format");
        public static final String TWOD_THB_DOSFILEID = escapeFieldName("2dthb.dosfileid");
        public static final String TWOD_THB_DOSBUCKETNAME = escapeFieldName("2dthb.dosbucketname");

        public static final String SVG_PHYID = escapeFieldName("svg.phyid");
        public static final String SVG_NAME = escapeFieldName("svg.name");
        public static final String SVG_FORMAT = escapeFieldName("svg.format");

        public static final String V4MODEL_PHYID = escapeFieldName("v4model.phyid");
        public static final String V4MODEL_NAME = escapeFieldName("v4model.name");
        public static final String V4MODEL_FORMAT = escapeFieldName("v4model.format");

        public static final String UDL_PHYID = escapeFieldName("udl.phyid");
        public static final String UDL_NAME = escapeFieldName("udl.name");
        public static final String UDL_FORMAT = escapeFieldName("udl.format");

        public static final String ANM_PHYID = escapeFieldName("anm.phyid");
        public static final String ANM_NAME = escapeFieldName("anm.name");
        public static final String ANM_FORMAT = escapeFieldName("anm.format");

        public static final String STEP_CGR_PHYID = escapeFieldName("stepcgr.phyid");
        public static final String STEP_CGR_NAME = escapeFieldName("stepcgr.name");
        public static final String STEP_CGR_FORMAT = escapeFieldName("stepcgr.format");

        /**
         * The only family with a two-level prefix, format.file, and it has no phyid member.
         */
        public static final String FORMAT_FILE_NAME = escapeFieldName("format.file.name");
        public static final String FORMAT_FILE_FORMAT = escapeFieldName("format.file.format");

        /**
         * Nine escaped keys under plmparam.; min and max each have their own rangeprop key, so a
         * bound and its range property are separate fields.
         */
        public static final String PLM_PARAM_ITF = escapeFieldName("plmparam.itf");
        public static final String PLM_PARAM_TITLE = escapeFieldName("plmparam.title");
        public static final String PLM_PARAM_DISPLAYUNIT = escapeFieldName("plmparam.displayunit");
        public static final String PLM_PARAM_VALUESET = escapeFieldName("plmparam.valueset");
        public static final String PLM_PARAM_VALUE = escapeFieldName("plmparam.value");
        public static final String PLM_PARAM_MIN_RANGE_PROP = escapeFieldName("plmparam.minrangeprop");
        public static final String PLM_PARAM_MIN = escapeFieldName("plmparam.min");
        public static final String PLM_PARAM_MAX_RANGE_PROP = escapeFieldName("plmparam.maxrangeprop");
        public static final String PLM_PARAM_MAX = escapeFieldName("plmparam.max");

        public static final String PROCESSING_STATUS_OCTREE_LASTERROR = escapeFieldName("processingStatus_LASTERROROCTREE");
        /**
         * Left as a plain literal while the processingStatus keys around it go through
         * escapeFieldName, so this one is a compile-time constant and they are not.
         */
        public static final String PROCESSING_ANSWER_ONPREMISE = "PROCESSING_ANSWERONPREMISE";

        /**
         * Six processing steps, each with a processingStatus key here and an nbRetry key below
         * that share a raw suffix: OCTREE, TWODTHB, NAVREP, SEND_TO_VISU, CADFILE_XCAD and
         * FILE_DOCPDF. A new step keeps this pattern only if both keys are added with the same
         * suffix.
         */
        public static final String PROCESSING_STATUS_CGR_OCTREE = escapeFieldName("processingStatus_OCTREE");
        public static final String PROCESSING_STATUS_CGR_TWODTHB = escapeFieldName("processingStatus_TWODTHB");
        public static final String PROCESSING_STATUS_CGR_NAVREP = escapeFieldName("processingStatus_NAVREP");
        public static final String PROCESSING_STATUS_CGR_SEND_TO_VISU = escapeFieldName("processingStatus_SEND_TO_VISU");
        public static final String PROCESSING_STATUS_CADFILE_XCAD = escapeFieldName("processingStatus_CADFILE_XCAD");
        public static final String PROCESSING_STATUS_FILE_DOCPDF = escapeFieldName("processingStatus_FILE_DOCPDF");

        /**
         * NB_RETRY_SEND_TO_VISU has no CGR in its field name, unlike its status twin, but the raw
         * suffix SEND_TO_VISU is the same in both.
         */
        public static final String NB_RETRY_CGR_OCTREE = escapeFieldName("nbRetry_OCTREE");
        public static final String NB_RETRY_CGR_TWODTHB = escapeFieldName("nbRetry_TWODTHB");
        public static final String NB_RETRY_CGR_NAVREP = escapeFieldName("nbRetry_NAVREP");
        public static final String NB_RETRY_SEND_TO_VISU = escapeFieldName("nbRetry_SEND_TO_VISU");
        public static final String NB_RETRY_CADFILE_XCAD = escapeFieldName("nbRetry_CADFILE_XCAD");
        public static final String NB_RETRY_FILE_DOCPDF = escapeFieldName("nbRetry_FILE_DOCPDF");

        public static final String VISU_URL_NAVREP = escapeFieldName("visu_URL_NAVREP");

        /**
         * The raw name extends processingStatus_OCTREE with _errorCode, while
         * PROCESSING_STATUS_OCTREE_LASTERROR above has the spelling
         * processingStatus_LASTERROROCTREE, so the two octree error keys do not share a prefix.
         */
        public static final String PROCESSING_STATUS_CGR_OCTREE_ERROR_CODE = escapeFieldName("processingStatus_OCTREE_errorCode");

        public static final String ALLPLMPARAM = "allplmparam";
        public static final String EFFECTIVITYTYPE = escapeFieldName("effectivitytype");
        public static final String CONFIGUREDCHANGE = escapeFieldName("configuredchange");
        public static final String LEGACYEFFECTIVITY = escapeFieldName("legacyeffectivity");
        public static final String ISPARTOFCONFIGURATIONREVISION = escapeFieldName("ispartofconfigurationrevision");

        public static final String COMPOSITION_BINARY = "compobinary";
        /**
         * Its text, rules, does not follow its field name; search by field name rather than by
         * text.
         */
        public static final String COMPOSITION_MATRIX = "rules";

        public static final String STATICMAPPING = "staticmapping";

        public static final String MATERIAL_CONNECTIONS = escapeFieldName("material_connections");

        /**
         * Keys with a bo. or ro. prefix put a type or extension name and then an attribute name in
         * one raw string, which is escaped as a whole.
         */
        public static final String BO_PLMDERIVEDOBJREPRESENTATION_V_DERIVED_OF = escapeFieldName("bo.PLMDerivedObjRepresentation.V_DerivedOf");
        public static final String BO_STREAM_DESCRIPTORS = escapeFieldName("bo.StreamDescriptors");
        public static final String BO_PLMENTITY_V_DISCIPLINE = escapeFieldName("bo.PLMEntity.V_discipline");

        public static final String BO_PLMASSESSMENTRESULTREPREF_PROFILENAME = escapeFieldName("bo.plmassessmentresultrepreference.profilename");
        public static final String BO_PLMASSESSMENTRESULTREPREF_CHECKNAME = escapeFieldName("bo.plmassessmentresultrepreference.checkname");
        public static final String BO_PLMASSESSMENTRESULTREPREF_CHECKWEIGHT = escapeFieldName("bo.plmassessmentresultrepreference.checkweight");
        public static final String BO_PLMASSESSMENTRESULTREPREF_QUALITYRANGENAME = escapeFieldName("bo.plmassessmentresultrepreference.qualityrangename");
        public static final String BO_PLMASSESSMENTRESULTREPREF_QUALITYRANGEMAX = escapeFieldName("bo.plmassessmentresultrepreference.qualityrangemax");
        public static final String BO_PLMASSESSMENTRESULTREPREF_QUALITYRANGEMIN = escapeFieldName("bo.plmassessmentresultrepreference.qualityrangemin");
        public static final String BO_PLMASSESSMENTRESULTREPREF_QUALITYRANGEICON = escapeFieldName("bo.plmassessmentresultrepreference.qualityrangeicon");
        public static final String BO_PLMASSESSMENTRESULTREPREF_QUALITYVARIATIONBYPROFILEANDCONTEXT = escapeFieldName("bo.plmassessmentresultrepreference.qualityvariationbyprofileandcontext");
        public static final String BO_PLMASSESSMENTRESULTREPREF_ISLASTBYPROFILEANDCONTEXT = escapeFieldName("bo.plmassessmentresultrepreference.islastbyprofileandcontext");

        public static final String BO_DELLMIEXECHEADEROPERATIONREFERENCE_ALLOCATEDRESOURCEID = escapeFieldName("bo.DELLmiExecHeaderOperationReference.AllocatedResourceId");
        public static final String BO_DELLMIEXECHEADEROPERATIONREFERENCE_WORKORDERID = escapeFieldName("bo.DELLmiExecHeaderOperationReference.WorkOrderId");
        public static final String BO_DELLMIEXECHEADEROPERATIONREFERENCE_PRODUCTIONPLANID = escapeFieldName("bo.DELLmiExecHeaderOperationReference.ProductionPlanId");
        public static final String BO_DELLMIWORKORDEREFERENCE_PRODUCTIONPLANID = escapeFieldName("bo.DELLmiWorkOrderReference.ProductionPlanId");

        public static final String BO_DSC_MATREF_REP_RENDERING_VISAPPEARANCE = escapeFieldName("bo.dsc_matref_rep_rendering.visappearance");
        /**
         * BO_ and RO_PGPCOLOREXTENSION_V_PGP_COLORRGB_ASSTRING differ only in the bo. or ro.
         * prefix of the raw text.
         */
        public static final String BO_PGPCOLOREXTENSION_V_PGP_COLORRGB_ASSTRING = escapeFieldName("bo.PGPColorExtension.V_PGP_ColorRGB.asString");
        public static final String RO_PGPCOLOREXTENSION_V_PGP_COLORRGB_ASSTRING = escapeFieldName("ro.PGPColorExtension.V_PGP_ColorRGB.asString");
        public static final String RO_HASSEMANTICVERSION_INTENTVERSIONTYPE = escapeFieldName("ro.hasSemanticVersion.intentVersionType");
        public static final String RO_HASSEMANTICVERSION_TOFAMILYID = escapeFieldName("ro.hasSemanticVersion.toFamilyId");
        public static final String RO_HASSEMANTICVERSION_FROMFAMILYID = escapeFieldName("ro.hasSemanticVersion.fromFamilyId");
        public static final String BO_CADVERSION_V_CADFILEVERSION = escapeFieldName("bo.cadversion.V_CADFileVersion");
        public static final String BO_CADVERSION_V_CADVERSION = escapeFieldName("bo.cadversion.V_CADVersion");
        public static final String RO_PLMINSTANCE_V_EFFECTIVITYCOMPILEDFORM = escapeFieldName("ro.PLMInstance.V_EffectivityCompiledForm");

        public static final String SDC_WORKSPACE_NAME = "sdcworkspacename";
        /**
         * SDC_WORKSPACE_NAME is a plain literal, while ENGINEERING_WORKSPACE escapes a raw name
         * that contains a space.
         */
        public static final String ENGINEERING_WORKSPACE = escapeFieldName("Engineering Workspace");

        public static final String XCAD_PERSISTENCY_FILE_NAME = "xcadpersistencyfilename";
        public static final String MATPEN_JSONSTREAMSTORAGE = escapeFieldName("matpen.jsonstreamstorage");

        /**
         * MATRIX_TXT holds matrixtxt, the same text as Part.MATRIX. MATRIX and INVMATRIX are plain
         * keys distinct from DirectiveValue.MATRIX and MATRIX_INV, which end in bin.
         */
        public static final String MATRIX = "matrix";
        public static final String INVMATRIX = "invmatrix";
        public static final String MATRIX_TXT = "matrixtxt";
        public static final String EXPAND3D = "expand3d";

        public static final String CFGREV_COMPILED_FORM = escapeFieldName("cfgRevCompiledForm");

        public static final String ISLASTREVISION = escapeFieldName("islastrevision");

        public static final String CURRENT = escapeFieldName("current");
        public static final String POLICYCURRENT = escapeFieldName("policycurrent");

        public static final String SUSPECT_OUTFITTING = escapeFieldName("suspect_outfitting");
        public static final String LOGICAL_ITEM_SCHEMA = escapeFieldName("logical_item_schema");
        public static final String FLAT_ASSIGNED_SPACE = escapeFieldName("flat_assigned_space");
        public static final String HIERARCHICAL_ASSIGNED_SPACE = escapeFieldName("hierarchical_assigned_space");
        
        public static final String BO_DESIGN_SIGHT_SIMULATION_ORIGIN = escapeFieldName("bo.DesignSight.simulationOrigin");
        public static final String BO_DESIGN_SIGHT_ANALYSIS_CASE_TYPES = escapeFieldName("bo.DesignSight.analysisCaseTypes");
        public static final String BO_DESIGN_SIGHT_ANALYSIS_CASE_SUB_TYPES = escapeFieldName("bo.DesignSight.analysisCaseSubTypes");
        
        public static final String BO_ENTERPRISE_EXTENSION_V_PARTNUMBER = escapeFieldName("bo.EnterpriseExtension.V_PartNumber");
        
        public static final String BO_MEDIA3DEXP_CONSOLIDATION_REALTIMEEXPERIENCE = escapeFieldName("bo.Media3DExperience.consolidation.RealtimeExperience");
        public static final String BO_MEDIA3DEXP_CONSOLIDATION_PRODUCT = escapeFieldName("bo.Media3DExperience.consolidation.Product");
        public static final String BO_MEDIA3DEXP_CONSOLIDATION_PRODUCTCONFIGURATION = escapeFieldName("bo.Media3DExperience.consolidation.ProductConfiguration");
        public static final String BO_MEDIA3DEXP_CONSOLIDATION_AMBIENCE = escapeFieldName("bo.Media3DExperience.consolidation.Ambience");
        public static final String BO_MEDIA3DEXP_CONSOLIDATION_REALTIMEEXPERIENCEAUTHORING = escapeFieldName("bo.Media3DExperience.consolidation.RealtimeExperienceAuthoring");
        public static final String BO_MEDIA3DEXP_CONSOLIDATION_MEDIAQUALITY = escapeFieldName("bo.Media3DExperience.consolidation.MediaQuality");
        public static final String BO_MEDIA3DEXP_CONSOLIDATION_CAMERAFOCALLENGTH = escapeFieldName("bo.Media3DExperience.consolidation.CameraFocalLength");
        public static final String BO_MEDIA3DEXP_CONSOLIDATION_HASALPHACHANNEL = escapeFieldName("bo.Media3DExperience.consolidation.HasAlphaChannel");
        public static final String BO_MEDIA3DEXP_CONSOLIDATION_MEDIARESOLUTION_X = escapeFieldName("bo.Media3DExperience.consolidation.MediaResolution.X");
        public static final String BO_MEDIA3DEXP_CONSOLIDATION_MEDIARESOLUTION_Y = escapeFieldName("bo.Media3DExperience.consolidation.MediaResolution.Y");

        /**
         * Each route key appears twice: the raw _UNESCAPED literal here and an escaped field below
         * that is computed from it, so editing the raw literal updates both. The raw fields must
         * stay declared above their escaped twins, because a static initializer that names a field
         * declared further down does not compile.
         */
        public static final String BO_CONTENT_ROUTE_APPROVEDBY_UNESCAPED = "bo.content.route.approvedby";
        public static final String BO_CONTENT_ROUTE_COMMENTEDBY_UNESCAPED = "bo.content.route.commentedby";
        public static final String BO_CONTENT_ROUTE_ABSTAINEDBY_UNESCAPED = "bo.content.route.abstainedby";
        public static final String BO_CONTENT_ROUTE_REJECTEDBY_UNESCAPED = "bo.content.route.rejectedby";
        public static final String BO_CONTENT_ROUTE_NOTIFICATIONSENTTO_UNESCAPED = "bo.content.route.notificationsentto";
        public static final String BO_CONTENT_ROUTE_AWAITINGAPPROVALOF_UNESCAPED = "bo.content.route.awaitingapprovalof";
        public static final String BO_CONTENT_ROUTE_AWAITINGCOMMENTOF_UNESCAPED = "bo.content.route.awaitingcommentof";
        public static final String BO_CONTENT_ROUTE_AWAITINGREVIEWOF_UNESCAPED = "bo.content.route.awaitingreviewof";
        public static final String BO_CONTENT_ROUTE_APPROVALSTATUS_UNESCAPED = "bo.content.route.approvalstatus";

        /**
         * Nine escaped keys, one for each raw field above and in the same order; unlike the raw
         * fields, these are not compile-time constants.
         */
        public static final String BO_CONTENT_ROUTE_APPROVEDBY = escapeFieldName(BO_CONTENT_ROUTE_APPROVEDBY_UNESCAPED);
        public static final String BO_CONTENT_ROUTE_COMMENTEDBY = escapeFieldName(BO_CONTENT_ROUTE_COMMENTEDBY_UNESCAPED);
        public static final String BO_CONTENT_ROUTE_ABSTAINEDBY = escapeFieldName(BO_CONTENT_ROUTE_ABSTAINEDBY_UNESCAPED);
        public static final String BO_CONTENT_ROUTE_REJECTEDBY = escapeFieldName(BO_CONTENT_ROUTE_REJECTEDBY_UNESCAPED);
        public static final String BO_CONTENT_ROUTE_NOTIFICATIONSENTTO = escapeFieldName(BO_CONTENT_ROUTE_NOTIFICATIONSENTTO_UNESCAPED);
        public static final String BO_CONTENT_ROUTE_AWAITINGAPPROVALOF = escapeFieldName(BO_CONTENT_ROUTE_AWAITINGAPPROVALOF_UNESCAPED);
        public static final String BO_CONTENT_ROUTE_AWAITINGCOMMENTOF = escapeFieldName(BO_CONTENT_ROUTE_AWAITINGCOMMENTOF_UNESCAPED);
        public static final String BO_CONTENT_ROUTE_AWAITINGREVIEWOF = escapeFieldName(BO_CONTENT_ROUTE_AWAITINGREVIEWOF_UNESCAPED);
        public static final String BO_CONTENT_ROUTE_APPROVALSTATUS = escapeFieldName(BO_CONTENT_ROUTE_APPROVALSTATUS_UNESCAPED);

        public static final String BO_ROUTE_TEMPLATE_ISSTANDARD = escapeFieldName("bo.route.template.isstandard");

        public static final String ORDERED_PATH_ELEMENTS = "ordered_path_elements";

        /**
         * Holds twelve names, LPAbstractInstance.V_matrix_1 to LPAbstractInstance.V_matrix_12, the
         * same count as the entries of MetaValue.IDENTITY_MATRIX_DBL.
         */
        public static final List<String> LIST_LPABSTRACT_INSTANCE_V_MATRIX;
        static {
            List<String> list = new ArrayList<>();
            // Starts at 1 and stops before 13, so i runs from 1 to 12 and the suffixes are
            // one-based: the first name ends in V_matrix_1, not V_matrix_0.
            for (int i = 1; i < 13; i++) {
                list.add("LPAbstractInstance.V_matrix_" + i);
            }
            // The only reference to the ArrayList is local and goes out of scope, so after
            // wrapping nothing can add or remove names; calling add on the field throws
            // UnsupportedOperationException.
            LIST_LPABSTRACT_INSTANCE_V_MATRIX = Collections.unmodifiableList(list);
        }

        /**
         * The attribute keys put a raw attribute name inside attribute[...] before escaping, and
         * the name keeps its spaces and dots, as in Spatial Location or PLMEntity.V_usage.
         */
        public static final String ATTRIBUTE_TITLE = escapeFieldName("attribute[Title]");
        public static final String ATTRIBUTE_PLMDMTDOCUMENT_V_PRIMARY_FILE_NAME = escapeFieldName("attribute[PLMDMTDocument.V_PrimaryFileName]");
        public static final String ATTRIBUTE_PLMENTITY_WORKSPACEID = escapeFieldName("attribute[PLMEntity.workspaceid]");
        public static final String ATTRIBUTE_GENERICITEMITF_ITEMID = escapeFieldName("attribute[GenericItemItf.itemId]");
        public static final String ATTRIBUTE_PLMENTITY_V_USAGE = escapeFieldName("attribute[PLMEntity.V_usage]");
        public static final String ATTRIBUTE_PLMENTITY_V_DISCIPLINE = escapeFieldName("attribute[PLMEntity.V_discipline]");
        public static final String ATTRIBUTE_PLMDERIVEDOBJREPRESENTATION_V_DERIVED_OF = escapeFieldName("attribute[PLMDerivedObjRepresentation.V_DerivedOf]");
        public static final String ATTRIBUTE_LPABSTRACTREPREFERENCE_V_IS_MANDATORY = escapeFieldName("attribute[LPAbstractRepReference.V_isMandatory]");
        public static final String ATTRIBUTE_XCAD_ITEM_IS_ACTIVE_ITEM = escapeFieldName("attribute[XCADItem.Is_ActiveItem]");
        public static final String ATTRIBUTE_XCADBASEDEPENDENCY_V_CADLINKTYPE = escapeFieldName("attribute[XCADBaseDependency.V_CADLinkType]");
        public static final String ATTRIBUTE_RDFURI = escapeFieldName("attribute[rdfuri]");
        public static final String ATTRIBUTE_RDFDATATYPEURI = escapeFieldName("attribute[rdfdatatypeuri]");
        public static final String ATTRIBUTE_RDFLEXICALFORM = escapeFieldName("attribute[rdflexicalform]");
        public static final String ATTRIBUTE_OBJECTYPETHUMBNAIL_THUMBNAIL_ID = escapeFieldName("attribute[ObjectTypeThumbnail.ThumbnailId]");
        public static final String ATTRIBUTE_STREAM_DESCRIPTORS = escapeFieldName("attribute[StreamDescriptors]");
        public static final String ATTRIBUTE_CATMPGREFERENCE_V_TARGET_IDENTIFIER = escapeFieldName("attribute[CATMpgReference.V_TargetIdentifier]");
        public static final String ATTRIBUTE_CATMPGREFERENCE_V_CONTEXT_NAME = escapeFieldName("attribute[CATMpgReference.V_ContextName]");
        public static final String ATTRIBUTE_SPATIAL_LOCATION = escapeFieldName("attribute[Spatial Location]");
        public static final String ATTRIBUTE_FILTER_COMPILED_FORM = escapeFieldName("attribute[Filter Compiled Form]");
        public static final String ATTRIBUTE_EFFECTIVITY_COMPILED_FORM = escapeFieldName("attribute[Effectivity Compiled Form]");
        public static final String ATTRIBUTE_CONFIGURATIONBASELINEEFFECTIVITY_COMPILED_FORM = escapeFieldName("attribute[ConfigurationBaselineEffectivity.EffectivityCompiledForm]");
        /**
         * The raw text uses the ro. prefix form, not attribute[...], even though the field name
         * starts with ATTRIBUTE_.
         */
        public static final String ATTRIBUTE_CONFIGURATIONBASELINEEFFECTIVITY_CONFIGURATION_REV_COMPOSITION_BINARY = escapeFieldName("ro.ConfigurationBaselineEffectivity.ConfigurationRevCompositionBinary");
        public static final String ATTRIBUTE_VPMCFGCONFIGURATION_V_COMPILED_EXPR = escapeFieldName("attribute[VPMCfgConfiguration.V_CompiledExpression]");
        public static final String ATTRIBUTE_PLMASSESSMENTRESULTREPREF_V_XMLREPORT = escapeFieldName("attribute[PLMAssessmentResultRepReference.V_XMLReport]");
        public static final String ATTRIBUTE_PLMASSESSMENTRESULTREPREF_V_COMPUTEDASSESSMENTQUALITY = escapeFieldName("attribute[PLMAssessmentResultRepReference.V_ComputedAssessmentQuality]");
        public static final String ATTRIBUTE_PLMCORESTREAMSTORAGE_STREAM = escapeFieldName("attribute[PLMCoreStreamStorage.Stream]");
        public static final String ATTRIBUTE_PGPCOLOREXTENSION_V_PGP_COLORRGB = escapeFieldName("attribute[PGPColorExtension.V_PGP_ColorRGB]");
        public static final String ATTRIBUTE_PRIMARY_IMAGE = escapeFieldName("attribute[Primary Image]");
        public static final String ATTRIBUTE_DERIVED_OUTPUT_ENTITY_DERIVED_OUTPUT_STREAM_MANIFEST = escapeFieldName("attribute[DerivedOutputEntity.DerivedOutputStreamManifest]");
        /**
         * It lacks the PLMEntity. qualifier that ATTRIBUTE_PLMENTITY_V_USAGE has, so the two are
         * separate keys.
         */
        public static final String ATTRIBUTE_V_USAGE = escapeFieldName("attribute[V_usage]");
        public static final String ATTRIBUTE_ARCHITECTUREEXTENSION_V_ARCHITECTURE_NUMBER = escapeFieldName("attribute[ArchitectureExtension.V_ArchitectureNumber]");
        public static final String ATTRIBUTE_MARKETING_NAME = escapeFieldName("attribute[Marketing Name]");
        public static final String ATTRIBUTE_SIM_OBJ_SIMULATION_V5_REP_REF_GENERIC_V_EXTENDED_DATA = escapeFieldName("attribute[SIMObjSimulationV5RepReferenceGeneric.V_ExtendedData]");
        public static final String ATTRIBUTE_XCADREPEXTENSION_V_CADFILEORIGIN = escapeFieldName("attribute[XCADRepExtension.V_CADFileOrigin]");
        public static final String ATTRIBUTE_XCADGENERICREPEXTENSION_V_CADFILEVERSION = escapeFieldName("attribute[XCADGenericRepExtension.V_CADFileVersion]");
        public static final String ATTRIBUTE_XCADGENERICREPEXTENSION_V_CADVERSION = escapeFieldName("attribute[XCADGenericRepExtension.V_CADVersion]");
        public static final String ATTRIBUTE_MEDIA3DEXPERIENCE_OPERATIONINFO = escapeFieldName("attribute[Media3DExperience.OperationInfo]");

        public static final String ATTRIBUTE_APPROVAL_STATUS = escapeFieldName("attribute[Approval Status]");

        /**
         * The route attribute keys wrap names that contain spaces, as in Route Base State; each is
         * escaped as one attribute[...] string.
         */
        public static final String ATTRIBUTE_ROUTE_ACTION = escapeFieldName("attribute[Route Action]");
        public static final String ATTRIBUTE_ROUTE_BASE_STATE = escapeFieldName("attribute[Route Base State]");
        public static final String ATTRIBUTE_ROUTE_ACTIVITY_STATE = escapeFieldName("attribute[Route Activity State]");
        public static final String ATTRIBUTE_CURRENT_ROUTE_NODE = escapeFieldName("attribute[Current Route Node]");
        public static final String ATTRIBUTE_ROUTE_NODE_ID = escapeFieldName("attribute[Route Node Id]");
        public static final String ATTRIBUTE_ROUTE_SEQUENCE = escapeFieldName("attribute[Route Sequence]");
        public static final String ATTRIBUTE_ROUTE_BASE_PURPOSE = escapeFieldName("attribute[Route Base Purpose]");
        public static final String ATTRIBUTE_PARALLEL_NODE_PROCESSION_RULE = escapeFieldName("attribute[Parallel Node Procession Rule]");

        /**
         * Built from LIST_LPABSTRACT_INSTANCE_V_MATRIX in the same order, so index k in both lists
         * names the same component: entry 0 here is the escaped form of
         * attribute[LPAbstractInstance.V_matrix_1]. This block must stay below the block that
         * fills the source list; placed above it, the read would not compile.
         */
        public static final List<String> LIST_ATTRIBUTE_LPABSTRACT_INSTANCE_V_MATRIX;
        static {
            List<String> list = new ArrayList<>();
            for (String s : LIST_LPABSTRACT_INSTANCE_V_MATRIX) {
                // The brackets are added before escaping, so escapeFieldName receives the whole
                // attribute[...] text and not just the inner name.
                list.add(escapeFieldName("attribute[" + s + "]"));
            }
            LIST_ATTRIBUTE_LPABSTRACT_INSTANCE_V_MATRIX = Collections.unmodifiableList(list);
        }

        private Meta() {

        }
    }

    /**
     * Fixed values rather than keys. Initializing MetaValue also initializes Type, because the
     * EXPAND3D_TYPES block reads Type fields that are not compile-time constants.
     */
    public static final class MetaValue {
        /**
         * Twelve numbers: the first nine read as a 3x3 identity and the last three are zero.
         * IDENTITY_MATRIX below spells the same twelve numbers as comma-separated text without
         * decimals or spaces, so the two must be edited together. The count matches the twelve
         * V_matrix names in Meta.
         */
        public static final double[] IDENTITY_MATRIX_DBL = new double[]{1.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0};
        public static final String IDENTITY_MATRIX = "1,0,0,0,1,0,0,0,1,0,0,0";
        /**
         * Spelled in capitals; equals is case-sensitive, so a lower-case value matches neither.
         */
        public static final String MX_OBJECTTYPE_BO = "BUSINESSOBJECT";
        public static final String MX_OBJECTTYPE_RO = "RELATIONSHIP";
        /**
         * Type codes are strings, not ints, so compare them with equals. TYPECODE_BO and
         * TYPECODE_REL hold the same text as SERVICE_EXPAND and SERVICE_EXPAND3D further down, so
         * a value alone does not show which group it comes from.
         */
        public static final String TYPECODE_BO = "1";
        public static final String TYPECODE_REL = "2";
        public static final String TYPECODE_OCTREE = "3";
        public static final String TYPECODE_STRUCTURE_LINKS = "4";

        public static final Set<String> VALID_DATA_SOURCE_VALUES;

        static {
            // Two fixed names in a HashSet, wrapped read-only. contains is case-sensitive, so a
            // value that differs only in case is not found, and a null lookup returns false rather
            // than throwing.
            Set<String> set = new HashSet<>();
            set.add("PartSupply");
            set.add("GRANTA");
            VALID_DATA_SOURCE_VALUES = Collections.unmodifiableSet(set);
        }

        public static final String CONTENT_STRUCTURE_INTERMEDIATE = "Intermediate";
        public static final String CONTENT_STRUCTURE_ROOT = "Root";
        public static final String CONTENT_STRUCTURE_STANDALONE = "Standalone";
        public static final String CONTENT_STRUCTURE_LEAF = "Leaf";

        public static final String DERIVED_OUTPUT_SYNC_STATUS = "StatusSync";
        public static final String DERIVED_OUTPUT_NOT_SYNC_STATUS = "StatusNotSync";

        /**
         * Lower-case words; PLMCORESTREAMSTORAGE_EMPTY is the five-letter word empty, so test with
         * equals rather than with isEmpty.
         */
        public static final String PLMCORESTREAMSTORAGE_EMPTY = "empty";
        public static final String PLMCORESTREAMSTORAGE_DISABLED = "disabled";

        // lower-cased format name -> format name
        public static final Map<String, String> DERIVED_OUTPUTS_SUPPORTED_FORMATS;

        static {
            // Canonical spellings go into a set first, and the map is keyed by each spelling's
            // toLowerCase, so a lower-cased name maps back to its canonical form: step_ap203 gives
            // STEP_AP203 and exactgeometry gives ExactGeometry. Callers must lower-case their
            // input before get, since every key is lower case. No two of the eight spellings
            // collide once lower-cased, so all eight keys survive.
            Set<String> set = new HashSet<>();
            set.add("ExactGeometry");
            set.add("ACIS");
            set.add("STEP");
            set.add("STEP_AP203");
            set.add("STEP_AP214");
            set.add("PDF");
            set.add("CGR");
            set.add("UDL");

            Map<String, String> map = new HashMap<>();
            set.forEach(s -> map.put(s.toLowerCase(), s));
            DERIVED_OUTPUTS_SUPPORTED_FORMATS = Collections.unmodifiableMap(map);
        }

        /**
         * The merged-graph separator is a single #, which also occurs inside
         * ALLPLMPARAM_SEPARATOR. Splitting text on # therefore also cuts #SEP#: a#SEP#b split on #
         * gives a, SEP and b instead of a and b.
         */
        public static final String GRAPH_MERGED_SEPARATOR = "#";

        public static final String ALLPLMPARAM_SEPARATOR = "#SEP#";

        /**
         * SERVICE_EXPAND and SERVICE_EXPAND3D are numeric strings, while the service names below
         * are words; all of them are plain literals.
         */
        public static final String SERVICE_EXPAND = "1";
        public static final String SERVICE_EXPAND3D = "2";

        /**
         * Case matters: internalDate and branchDeactivated are camel case, while the other three
         * are all lower case.
         */
        public static final String SERVICE_FTS = "fts";
        public static final String SERVICE_ACL_FOR_FTS_ONLY = "aclfts";
        public static final String SERVICE_ACL_FOR_ALL = "allacl";
        public static final String SERVICE_INTERNAL_DATE = "internalDate";
        public static final String SERVICE_MIB_BRANCH_DEACTIVATED = "branchDeactivated";

        public static final String THREEDEXPERIENCE = "3DEXPERIENCE";
        public static final String SOLIDWORKS = "SOLIDWORKS";

        public static final Set<String> EXPAND3D_TYPES;
        public static final Set<String> EXPAND3D_V_USAGE_VALUES;

        static {
            // Filled with createType results from Type, not raw names, so membership must be
            // tested with the matching Type field, such as Type.BO_CREATE_KIT, rather than with
            // the raw text. Six entries, wrapped read-only.
            Set<String> set = new HashSet<>();
            set.add(Type.BO_CREATE_ASSEMBLY);
            set.add(Type.BO_INSTALLATION);
            set.add(Type.BO_CREATE_KIT);
            set.add(Type.BO_DEL_SERVICE_ASSEMBLY_REFERENCE);
            set.add(Type.BO_DEL_SERVICE_KIT_REFERENCE);
            set.add(Type.BO_DETAILED_FASTEN);
            EXPAND3D_TYPES = Collections.unmodifiableSet(set);
        }

        static {
            // Two entries, one of them the empty string, so an empty value is a member while null
            // is not.
            Set<String> set = new HashSet<>();
            set.add("");
            set.add("3D-EIN");
            EXPAND3D_V_USAGE_VALUES = Collections.unmodifiableSet(set);
        }

        private MetaValue() {

        }
    }

    /**
     * Each name is paired with a value in DirectiveValue. MATRIX and MATRIX_INV exist in both
     * classes with different texts: Directive.MATRIX is target_part while DirectiveValue.MATRIX is
     * matrixbin, so always qualify them with their class.
     */
    public static final class Directive {

        public static final String MATRIX = "target_part";
        public static final String MATRIX_INV = "inverse_target_part";

        public static final String MIME = "mime";

        /**
         * Upper case with a colon, unlike the other directive names.
         */
        public static final String SDC_TYPE = "SDC:TYPE";

        private Directive() {
        }
    }

    public static final class DirectiveValue {

        /**
         * Written in type/subtype form; it is the only MIME value in this class.
         */
        public static final String MATRIX_MIME = "model/exalead-raw-matrix-v1";

        public static final String MATRIX = "matrixbin";
        public static final String MATRIX_INV = "invmatrixbin";

        private DirectiveValue() {
        }
    }

    /**
     * MATRIX holds matrixtxt, the same text as Meta.MATRIX_TXT, and OCTREE holds octreebin, which
     * differs from Meta.OCTREE; each pair is spelled separately.
     */
    public static final class Part {

        public static final String MATRIX = "matrixtxt";
        public static final String OCTREE = "octreebin";

        private Part() {
        }
    }

    public static final class ENV_VARIABLES {

        /**
         * The value repeats the field name exactly, so the name used in code and its text are
         * identical.
         */
        public static final String INCLUDE_TENANT_IN_GRAPH_MERGED_META = "INCLUDE_TENANT_IN_GRAPH_MERGED_META";

    }

    /**
     * Private and empty, so the outer holder is never instantiated and every member is reached
     * statically.
     */
    private Constants() {

    }
}
