/*
 * Groups the string constants of the search indexing code into final nested holder classes: arc
 * types, raw and built type names, metadata field names and values, directives, directive values
 * and part names. Every holder has a private constructor, so none is ever instantiated. Most
 * values are literals. Type values come from StructureGraph.createType, and many Meta field names
 * come from RuleProcessorUtil.escapeFieldName, so those calls run when each nested class is first
 * initialized. Meta builds two unmodifiable lists in static blocks, and the second is derived from
 * the first, so the blocks depend on their textual order.
 */
package com.lanvebex.search;

import com.lanvebex.search.index.processor.clazz.RuleProcessorUtil;
import com.calnera.search.index.helper.StructureGraph;
import com.calnera.search.index.helper.StructureGraph.DocumentType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <b>Constant values collection.</b>
 */
public class Constants {

	/**
	 * Holds only SEMANTIC_RELATION, whose text ArcType.SEMANTIC_RELATION_REL and
	 * SEMANTIC_RELATION_BO spell out literally rather than referencing this field, so changing it
	 * here does not change them.
	 */
	public static final class PathType {
		public static final String SEMANTIC_RELATION = "SemanticRelation";

		/**
		 * The private constructor keeps this holder from being instantiated, and every nested
		 * class below follows the same pattern.
		 */
		private PathType() {
		}

	}

	/**
	 * <b>Arc type values collection.</b>
	 */
	public static final class ArcType {

		public static final String THUMBNAIL = "eno:thumbnail";
		public static final String THUMBNAIL_AEC = "eno:thumbnail_aec";
		public static final String FORMAT_TXT = "eno:format:txt";
		public static final String FILE = "eno:file";
		public static final String DATASOURCE = "eno:dataSource";
		public static final String WORKSPACE = "eno:workspace";
		public static final String EXPLICIT_TAG = "eno:explicittag";
		/**
		 * Has the same text, "octree", as Meta.OCTREE, but the two are separate fields, so
		 * changing one leaves the other as it is.
		 */
		public static final String OCTREE = "octree";
		/**
		 * This and SEMANTIC_RELATION_BO share the prefix "eno:path:SemanticRelation:SM:" and
		 * differ only in the last segment, "rel" versus "bo".
		 */
		public static final String SEMANTIC_RELATION_REL = "eno:path:SemanticRelation:SM:rel";
		public static final String SEMANTIC_RELATION_BO = "eno:path:SemanticRelation:SM:bo";

		private ArcType() {
		}
	}

	/**
	 * <b>Raw type values collection.</b>
	 */
	public static final class RawType {

		/**
		 * These are bare names, and Type below passes several of the same names through
		 * createType, such as DELLMIEXECHEADEROPERATIONREFERENCE here and
		 * BO_DELLMIEXECHEADEROPERATIONREFERENCE there, so a renamed type has to be changed in both
		 * places.
		 */
		public static final String LPABSTRACT_THREED_REP_REFERENCE = "LPAbstract3DRepReference";
		public static final String PLM_DERIVED_OBJ_REPRESENTATION = "PLMDerivedObjRepresentation";
		public static final String DELLMIEXECHEADEROPERATIONREFERENCE = "DELLmiExecHeaderOperationReference";
		public static final String DELLMIWORKORDERREFERENCE = "DELLmiWorkOrderReference";

		private RawType() {
		}
	}

	/**
	 * <b>Type values collection.</b>
	 */
	public static final class Type {

		/**
		 * Each Type value is whatever StructureGraph.createType returns for a DocumentType and a
		 * name, computed once when Type is first initialized. Entries prefixed BO_ pass
		 * DocumentType.BO and those prefixed REL_ pass DocumentType.REL. The exact text is decided
		 * by createType, not here.
		 */
		public static final String BO_PLMREFERENCE = StructureGraph.createType(DocumentType.BO, "PLMReference");
		public static final String BO_DOCUMENT = StructureGraph.createType(DocumentType.BO, "Document");
		public static final String BO_LPABSTRACTREFERENCE = StructureGraph.createType(DocumentType.BO, "LPAbstractReference");
		public static final String BO_CATMATREFERENCE = StructureGraph.createType(DocumentType.BO, "CATMatReference");
		public static final String BO_PLMENTITY = StructureGraph.createType(DocumentType.BO, "PLMEntity");
		public static final String BO_MODEL = StructureGraph.createType(DocumentType.BO, "Model");
		public static final String BO_PLMASSESSMENTRESULTREPREFERENCE = StructureGraph.createType(DocumentType.BO, "PLMAssessmentResultRepReference");
		public static final String BO_DELLMIEXECHEADEROPERATIONREFERENCE = StructureGraph.createType(DocumentType.BO, "DELLmiExecHeaderOperationReference");
		public static final String BO_DELLMIWORKORDERREFERENCE = StructureGraph.createType(DocumentType.BO, "DELLmiWorkOrderReference");
		public static final String BO_3DSHAPE = StructureGraph.createType(DocumentType.BO, "3DShape");
		public static final String BO_RFLVPMLOGICALABSTRACTREFERENCE = StructureGraph.createType(DocumentType.BO, "RFLVPMLogicalAbstractReference");
		public static final String BO_RFLPLMFUNCTIONALABSTRACTREFERENCE = StructureGraph.createType(DocumentType.BO, "RFLPLMFunctionalAbstractReference");
		public static final String BO_VPMREFERENCE = StructureGraph.createType(DocumentType.BO, "VPMReference");
		public static final String BO_RFLVPMSYSTEMTYPEREFERENCE = StructureGraph.createType(DocumentType.BO, "RFLVPMSystemTypeReference");
		public static final String BO_XCADMODEL_REP_REFERENCE = StructureGraph.createType(DocumentType.BO, "XCADModelRepReference");
		public static final String BO_VPMCFGCONFIGURATION = StructureGraph.createType(DocumentType.BO, "VPMCfgConfiguration");
		/**
		 * Unlike the other names, this one contains a space, and it is passed to createType as
		 * written.
		 */
		public static final String BO_PRODUCT_CONFIGURATION = StructureGraph.createType(DocumentType.BO, "Product Configuration");
		public static final String REL_XCADBASEDEPENDENCY = StructureGraph.createType(DocumentType.REL, "XCADBaseDependency");
		public static final String REL_XCADITEM = StructureGraph.createType(DocumentType.REL, "XCADItem");
		public static final String REL_VPMREPINSTANCE = StructureGraph.createType(DocumentType.REL, "VPMRepInstance");
		public static final String REL_LPABSTRACTINSTANCE = StructureGraph.createType(DocumentType.REL, "LPAbstractInstance");
		public static final String REL_LPABSTRACT3DREPINSTANCE = StructureGraph.createType(DocumentType.REL, "LPAbstract3DRepInstance");

		private Type() {
		}
	}

	/**
	 * <b>Meta values collection.</b>
	 */
	public static final class Meta {

		/**
		 * Meta field names come in two kinds: plain literals like this one, used exactly as
		 * written, and names passed through RuleProcessorUtil.escapeFieldName, whose stored text
		 * is whatever that method returns. When matching, compare against the field rather than
		 * the raw string in the call.
		 */
		public static final String NAME = "name";
		public static final String TENANT = "tenant";
		public static final String PHYSICAL_ID = "physicalid";
		public static final String LOGICAL_ID = "logicalid";
		public static final String MAJORID = "majorid";
		public static final String MINORORDER = "minororder";
		public static final String ISBESTSOFAR = "isbestsofar";
		public static final String CESTAMP = "cestamp";
		public static final String ISONCEINSTANTIABLE = "isonceinstantiable";
		public static final String INTERFACE = "interface";
		public static final String REVISION = "revision";

		/**
		 * The field names are not a reliable guide to the text: MX_PHYSICAL_ID holds "mxphid" and
		 * FILETAG holds "mxfileinfo".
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
		 * Each FROM_ field has a TO_ partner built from the same suffix, covering physicalid,
		 * type, logicalid and majorid. All of them go through escapeFieldName while Meta is
		 * initialized, so an exception from that method fails the initialization of Meta as a
		 * whole.
		 */
		public static final String FROM_PHYSICAL_ID = RuleProcessorUtil.escapeFieldName("from.physicalid");
		public static final String TO_PHYSICAL_ID = RuleProcessorUtil.escapeFieldName("to.physicalid");
		public static final String FROM_TYPE = RuleProcessorUtil.escapeFieldName("from.type");
		public static final String TO_TYPE = RuleProcessorUtil.escapeFieldName("to.type");
		public static final String FROM_LOGICAL_ID = RuleProcessorUtil.escapeFieldName("from.logicalid");
		public static final String TO_LOGICAL_ID = RuleProcessorUtil.escapeFieldName("to.logicalid");
		public static final String FROM_MAJOR_ID = RuleProcessorUtil.escapeFieldName("from.majorid");
		public static final String TO_MAJOR_ID = RuleProcessorUtil.escapeFieldName("to.majorid");

		public static final String AVAILABILITY = "availability";
		public static final String TYPECODE = "typecode";
		public static final String GRAPH = "graph";
		public static final String GRAPH_MERGED = "graph_merged";
		public static final String CFG_DICO_IDS = "cfgdicoid";

		public static final String CGR_PHYID = RuleProcessorUtil.escapeFieldName("cgr.phyid");
		public static final String CGR_NAME = RuleProcessorUtil.escapeFieldName("cgr.name");
		public static final String CGR_FORMAT = RuleProcessorUtil.escapeFieldName("cgr.format");
		public static final String CGR_WMS = "cgrwms";
		public static final String CGR_VVS = "cgrvvs";
		public static final String THREED_THB_WMS = "3dthbwms";
		public static final String THREED_THB_VVS = "3dthbvvs";
		public static final String TWOD_THB_WMS = "2dthbwms";
		public static final String TWOD_THB_VVS = "2dthbvvs";
		/**
		 * Same text as ArcType.OCTREE but a separate field; Part.OCTREE differs from both by its
		 * "bin" suffix.
		 */
		public static final String OCTREE = "octree";
		public static final String OCTREE_WMS = "octreewms";

		public static final String SDC_2D_THB_FORMAT = RuleProcessorUtil.escapeFieldName("sdc.2dthb.format");
		public static final String SDC_3D_THB_FORMAT = RuleProcessorUtil.escapeFieldName("sdc.3dthb.format");
		public static final String SDC_2D_THB_NAME = RuleProcessorUtil.escapeFieldName("sdc.2dthb.name");
		public static final String SDC_3D_THB_NAME = RuleProcessorUtil.escapeFieldName("sdc.3dthb.name");

		public static final String DS6W_DATASOURCE = RuleProcessorUtil.escapeFieldName("ds6w:dataSource");
		public static final String DS6W_WORKSPACE = RuleProcessorUtil.escapeFieldName("ds6w:workspace");

		public static final String CONTENT_STRUCTURE_PRD = RuleProcessorUtil.escapeFieldName("ContentStructureprd");
		public static final String CONTENT_STRUCTURE_FCT = RuleProcessorUtil.escapeFieldName("ContentStructurefct");
		public static final String CONTENT_STRUCTURE_LOG = RuleProcessorUtil.escapeFieldName("ContentStructurelog");
		public static final String CONTENT_STRUCTURE_SYSTYP = RuleProcessorUtil.escapeFieldName("ContentStructuresystyp");

		public static final String TWOD_THB_PHYID = RuleProcessorUtil.escapeFieldName("2dthb.phyid");
		public static final String THREED_THB_PHYID = RuleProcessorUtil.escapeFieldName("3dthb.phyid");
		public static final String TWOD_THB_NAME = RuleProcessorUtil.escapeFieldName("2dthb.name");
		public static final String THREED_THB_NAME = RuleProcessorUtil.escapeFieldName("3dthb.name");
		public static final String TWOD_THB_FORMAT = RuleProcessorUtil.escapeFieldName("2dthb.format");
		public static final String THREED_THB_FORMAT = RuleProcessorUtil.escapeFieldName("3dthb.format");

		public static final String SVG_PHYID = RuleProcessorUtil.escapeFieldName("svg.phyid");
		public static final String SVG_NAME = RuleProcessorUtil.escapeFieldName("svg.name");
		public static final String SVG_FORMAT = RuleProcessorUtil.escapeFieldName("svg.format");

		public static final String UDL_PHYID = RuleProcessorUtil.escapeFieldName("udl.phyid");
		public static final String UDL_NAME = RuleProcessorUtil.escapeFieldName("udl.name");
		public static final String UDL_FORMAT = RuleProcessorUtil.escapeFieldName("udl.format");

		public static final String STEP_CGR_PHYID = RuleProcessorUtil.escapeFieldName("stepcgr.phyid");
		public static final String STEP_CGR_NAME = RuleProcessorUtil.escapeFieldName("stepcgr.name");
		public static final String STEP_CGR_FORMAT = RuleProcessorUtil.escapeFieldName("stepcgr.format");

		public static final String PLM_PARAM_ITF = RuleProcessorUtil.escapeFieldName("plmparam.itf");
		public static final String PLM_PARAM_TITLE = RuleProcessorUtil.escapeFieldName("plmparam.title");
		public static final String PLM_PARAM_DISPLAYUNIT = RuleProcessorUtil.escapeFieldName("plmparam.displayunit");
		public static final String PLM_PARAM_VALUESET = RuleProcessorUtil.escapeFieldName("plmparam.valueset");
		public static final String PLM_PARAM_VALUE = RuleProcessorUtil.escapeFieldName("plmparam.value");
		public static final String PLM_PARAM_MIN_RANGE_PROP = RuleProcessorUtil.escapeFieldName("plmparam.minrangeprop");
		public static final String PLM_PARAM_MIN = RuleProcessorUtil.escapeFieldName("plmparam.min");
		public static final String PLM_PARAM_MAX_RANGE_PROP = RuleProcessorUtil.escapeFieldName("plmparam.maxrangeprop");
		public static final String PLM_PARAM_MAX = RuleProcessorUtil.escapeFieldName("plmparam.max");
		public static final String ALLPLMPARAM = "allplmparam";

		public static final String COMPOSITION_BINARY = "compobinary";
		/**
		 * Holds "rules", not a word about composition or matrices, so a search by text has to look
		 * for "rules".
		 */
		public static final String COMPOSITION_MATRIX = "rules";
		public static final String STATICMAPPING = "staticmapping";

		public static final String BO_PLMDERIVEDOBJREPRESENTATION_V_DERIVED_OF = RuleProcessorUtil
				.escapeFieldName("bo.PLMDerivedObjRepresentation.V_DerivedOf");
		public static final String BO_STREAM_DESCRIPTORS = RuleProcessorUtil.escapeFieldName("bo.StreamDescriptors");
		public static final String BO_PLMENTITY_V_DISCIPLINE = RuleProcessorUtil.escapeFieldName("bo.PLMEntity.V_discipline");
		public static final String BO_DELLMIEXECHEADEROPERATIONREFERENCE_ALLOCATEDRESOURCEID = RuleProcessorUtil
				.escapeFieldName("bo.DELLmiExecHeaderOperationReference.AllocatedResourceId");
		public static final String BO_DELLMIEXECHEADEROPERATIONREFERENCE_WORKORDERID = RuleProcessorUtil.escapeFieldName("bo.DELLmiExecHeaderOperationReference.WorkOrderId");
		public static final String BO_DELLMIEXECHEADEROPERATIONREFERENCE_PRODUCTIONPLANID = RuleProcessorUtil
				.escapeFieldName("bo.DELLmiExecHeaderOperationReference.ProductionPlanId");
		public static final String BO_DELLMIWORKORDEREFERENCE_PRODUCTIONPLANID = RuleProcessorUtil.escapeFieldName("bo.DELLmiWorkOrderReference.ProductionPlanId");

		public static final String SDC_WORKSPACE_NAME = "sdcworkspacename";
		public static final String ENGINEERING_WORKSPACE = RuleProcessorUtil.escapeFieldName("Engineering Workspace");
		public static final String XCAD_PERSISTENCY_FILE_NAME = "xcadpersistencyfilename";

		public static final String MATRIX = "matrix";
		public static final String INVMATRIX = "invmatrix";
		/**
		 * Has the same text, "matrixtxt", as Part.MATRIX.
		 */
		public static final String MATRIX_TXT = "matrixtxt";

		/**
		 * Contains twelve unescaped attribute names, filled by the static block that follows. That
		 * block must run before the one filling LIST_ATTRIBUTE_LPABSTRACT_INSTANCE_V_MATRIX.
		 */
		public static final List<String> LIST_LPABSTRACT_INSTANCE_V_MATRIX;
		static {
			// A raw List is used, but only Strings are added, so assigning it to the List<String>
			// field holds at run time.
			List l = new ArrayList();
			// Because the loop stops when i reaches 13, it yields "LPAbstractInstance.V_matrix_1"
			// through "LPAbstractInstance.V_matrix_12", twelve entries in ascending order. That
			// matches the count of comma-separated values in MetaValue.IDENTITY_MATRIX.
			for (int i = 1; i < 13; i++) {
				l.add("LPAbstractInstance.V_matrix_" + i);
			}
			// The unmodifiable wrapper makes add, set or remove on the public field throw
			// UnsupportedOperationException. The backing list stays local to this block, so
			// nothing else holds a reference that could change it.
			LIST_LPABSTRACT_INSTANCE_V_MATRIX = Collections.unmodifiableList(l);
		}

		public static final String ATTRIBUTE_PLMDMTDOCUMENT_V_PRIMARY_FILE_NAME = RuleProcessorUtil
				.escapeFieldName("attribute[PLMDMTDocument.V_PrimaryFileName]");
		public static final String ATTRIBUTE_PLMENTITY_WORKSPACEID = RuleProcessorUtil.escapeFieldName("attribute[PLMEntity.workspaceid]");
		public static final String ATTRIBUTE_PLMENTITY_V_USAGE = RuleProcessorUtil.escapeFieldName("attribute[PLMEntity.V_usage]");
		public static final String ATTRIBUTE_PLMDERIVEDOBJREPRESENTATION_V_DERIVED_OF = RuleProcessorUtil
				.escapeFieldName("attribute[PLMDerivedObjRepresentation.V_DerivedOf]");
		public static final String ATTRIBUTE_LPABSTRACTREPREFERENCE_V_IS_MANDATORY = RuleProcessorUtil
				.escapeFieldName("attribute[LPAbstractRepReference.V_isMandatory]");
		public static final String ATTRIBUTE_XCAD_ITEM_IS_ACTIVE_ITEM = RuleProcessorUtil.escapeFieldName("attribute[XCADItem.Is_ActiveItem]");
		public static final String ATTRIBUTE_XCADBASEDEPENDENCY_V_CADLINKTYPE = RuleProcessorUtil.escapeFieldName("attribute[XCADBaseDependency.V_CADLinkType]");
		public static final String ATTRIBUTE_RDFURI = RuleProcessorUtil.escapeFieldName("attribute[rdfuri]");
		public static final String ATTRIBUTE_RDFDATATYPEURI = RuleProcessorUtil.escapeFieldName("attribute[rdfdatatypeuri]");
		public static final String ATTRIBUTE_RDFLEXICALFORM = RuleProcessorUtil.escapeFieldName("attribute[rdflexicalform]");
		public static final String ATTRIBUTE_OBJECTYPETHUMBNAIL_THUMBNAIL_ID = RuleProcessorUtil
				.escapeFieldName("attribute[ObjectTypeThumbnail.ThumbnailId]");
		public static final String ATTRIBUTE_STREAM_DESCRIPTORS = RuleProcessorUtil.escapeFieldName("attribute[StreamDescriptors]");
		public static final String ATTRIBUTE_CATMPGREFERENCE_V_TARGET_IDENTIFIER = RuleProcessorUtil
				.escapeFieldName("attribute[CATMpgReference.V_TargetIdentifier]");
		public static final String ATTRIBUTE_CATMPGREFERENCE_V_CONTEXT_NAME = RuleProcessorUtil.escapeFieldName("attribute[CATMpgReference.V_ContextName]");
		public static final String ATTRIBUTE_SPATIAL_LOCATION = RuleProcessorUtil.escapeFieldName("attribute[Spatial Location]");
		public static final String ATTRIBUTE_FILTER_COMPILED_FORM = RuleProcessorUtil.escapeFieldName("attribute[Filter Compiled Form]");
		public static final String ATTRIBUTE_VPMCFGCONFIGURATION_V_COMPILED_EXPR = RuleProcessorUtil
				.escapeFieldName("attribute[VPMCfgConfiguration.V_CompiledExpression]");

		/**
		 * Derived from LIST_LPABSTRACT_INSTANCE_V_MATRIX, one entry per element and in the same
		 * order. For example, "LPAbstractInstance.V_matrix_1" becomes
		 * escapeFieldName("attribute[LPAbstractInstance.V_matrix_1]").
		 */
		public static final List<String> LIST_ATTRIBUTE_LPABSTRACT_INSTANCE_V_MATRIX;
		static {
			List l = new ArrayList();
			// Java runs static initializers in textual order, so this loop sees the list already
			// filled. If this block were moved above the first one, it would iterate a null field
			// and throw NullPointerException, failing Meta's initialization.
			for (String matrix : LIST_LPABSTRACT_INSTANCE_V_MATRIX) {
				l.add(RuleProcessorUtil.escapeFieldName("attribute[" + matrix + "]"));
			}
			LIST_ATTRIBUTE_LPABSTRACT_INSTANCE_V_MATRIX = Collections.unmodifiableList(l);
		}

		private Meta() {
		}
	}

	/**
	 * <b>Meta values values collection.</b>
	 */
	public static final class MetaValue {

		/**
		 * A single string of twelve comma-separated values, the same count as the V_matrix lists
		 * in Meta. Nothing here parses it.
		 */
		public static final String IDENTITY_MATRIX = "1,0,0,0,1,0,0,0,1,0,0,0";

		public static final String MX_OBJECTTYPE_BO = "BUSINESSOBJECT";
		public static final String MX_OBJECTTYPE_RO = "RELATIONSHIP";
		/**
		 * The TYPECODE_ values are the strings "1" to "4", distinct among themselves. Their text
		 * overlaps with SERVICE_EXPAND ("1") and SERVICE_EXPAND3D ("2"), so a bare "1" does not
		 * reveal which constant produced it.
		 */
		public static final String TYPECODE_BO = "1";
		public static final String TYPECODE_REL = "2";
		public static final String TYPECODE_OCTREE = "3";
		public static final String TYPECODE_STRUCTURE_LINKS = "4";

		/**
		 * A two-element set built once. HashSet.contains matches exact strings, so a value in
		 * different letter case is not found, and a null query returns false because no null is
		 * stored.
		 */
		public static final Set<String> VALID_DATA_SOURCE_VALUES;
		static {
			Set<String> set = new HashSet<String>();
			set.add("PartSupply");
			set.add("GRANTA");
			// The wrapper rejects changes through the public field, and the local HashSet is not
			// kept anywhere else.
			VALID_DATA_SOURCE_VALUES = Collections.unmodifiableSet(set);
		}

		public static final String CONTENT_STRUCTURE_INTERMEDIATE = "Intermediate";
		public static final String CONTENT_STRUCTURE_ROOT = "Root";
		public static final String CONTENT_STRUCTURE_STANDALONE = "Standalone";
		public static final String CONTENT_STRUCTURE_LEAF = "Leaf";

		/**
		 * The longer ALLPLMPARAM_SEPARATOR contains this "#". Text joined with "#SEP#" would also
		 * be cut at each "#" if it were split on this separator, so the two separators cannot be
		 * swapped.
		 */
		public static final String GRAPH_MERGED_SEPARATOR = "#";
		public static final String ALLPLMPARAM_SEPARATOR = "#SEP#";

		/**
		 * These values mix numeric-looking codes and words, and the comparisons are exact strings,
		 * so "1" and "fts" are matched only as written.
		 */
		public static final String SERVICE_EXPAND = "1";
		public static final String SERVICE_EXPAND3D = "2";
		public static final String SERVICE_FTS = "fts";
		public static final String SERVICE_ACL_FOR_FTS_ONLY = "aclfts";
		public static final String SERVICE_ACL_FOR_ALL = "allacl";
		public static final String SERVICE_INTERNAL_DATE = "internalDate";

		private MetaValue() {
		}
	}

	/**
	 * <b>Directive values collection.</b>
	 */
	public static final class Directive {

		/**
		 * The field names do not match their text: MATRIX holds "target_part" and MATRIX_INV holds
		 * "inverse_target_part". Search by the quoted text when tracing where a directive is read.
		 */
		public static final String MATRIX = "target_part";
		public static final String MATRIX_INV = "inverse_target_part";
		public static final String MIME = "mime";

		private Directive() {
		}
	}

	/**
	 * <b>Directive values values collection.</b>
	 */
	public static final class DirectiveValue {

		/**
		 * Holds a MIME type string. MATRIX and MATRIX_INV below differ from Meta.MATRIX ("matrix")
		 * and Meta.INVMATRIX ("invmatrix") only by the "bin" suffix, so each pair names separate
		 * keys.
		 */
		public static final String MATRIX_MIME = "model/exalead-raw-matrix-v1";
		public static final String MATRIX = "matrixbin";
		public static final String MATRIX_INV = "invmatrixbin";

		private DirectiveValue() {
		}
	}

	/**
	 * <b>Part values collection.</b>
	 */
	public static final class Part {
		/**
		 * Same text as Meta.MATRIX_TXT, while OCTREE below adds "bin" to the "octree" used by
		 * ArcType and Meta.
		 */
		public static final String MATRIX = "matrixtxt";
		public static final String OCTREE = "octreebin";

		private Part() {
		}
	}

	/**
	 * All members live in static nested classes, so the outer class is never needed as an instance
	 * and its private constructor blocks one from being made.
	 */
	private Constants() {
	}
}
