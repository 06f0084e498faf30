package com.lanvebex.search.index.resource;

import com.lanvebex.search.index.processor.clazz.aggregation.BasicAggregationProcessorConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Constants for SDC indexing resources and their processors.
 */
public final class IndexingResourceConstants {

	public static final String SXI_CONSOBOX_RULES_RESOURCEGROUP = "SXIConsolidationServerRules"; //$NON-NLS-1$
	public static final String SXI_CONSOBOX_RULES_RESOURCE_PREFIX = "ConsolidationServerRules"; //$NON-NLS-1$
	public static final String SXI_CONSOBOX_RULES_RESOURCE_ROLE = "consolidation"; //$NON-NLS-1$
	public static final String SXI_CONSOBOX_RULES_AUTHOR = "SXI"; //$NON-NLS-1$
	public static final String SXI_CONSOBOX_RULES_DESCRIPTION = "Zipped resource containing json representation of generated consolidation server rules."; //$NON-NLS-1$
	public static final String SXI_CONSOBOX_RESOURCE_TENANT_SEP = "__"; //$NON-NLS-1$
	public static final String SXI_CONSOBOX_RULES_RESOURCE_LISTENER = "SXIConsolidationServerRulesListener"; //$NON-NLS-1$
	public static final String SXI_CONSOBOX_RULES_PLUGIN = "consolidation_server_rules_plugin"; //$NON-NLS-1$

	private IndexingResourceConstants() {
		// utility class
	}

	public enum SDCCode {
		CGR_DEC("cgrdec"),
		MODEL_COMPOSITION_MATRICES("model"),
		CONTENT_STRUCTURE("contentstructure"),
		CONTENT_STRUCTURE_LOGICAL("contentstructurelogical"),
		CONTENT_STRUCTURE_SYS_TYP("contentstructuresystyp"),
		CONTENT_STRUCTURE_FCT("contentstructurefct"),
		DS6W_DATA_SOURCE("ds6w.dataSource"),
		DS6W_BOOKMARK_HIERARCHY("ds6w.bookmarks"),
		DS6W_CLASSIFICATION_HIERARCHY("ds6w.libraries"),
		DS6W_EXACT_GEOMETRY_READINESS("ds6w.exactGeometryReadiness"),
		DS6W_DERIVED_OUTPUTS("ds6w.derivedOutputs"),
		DS6W_LIBRARY("ds6w.library"),
		DS6W_FOLDER("ds6w.folder"),
		DS6W_DEFORMABILITY("ds6w.deformability"),
		DS6W_CADVERSION("ds6w.cadversion"),
		DS6W_MEDIAVIDEO3DEXP("ds6w.mediavideo3dexp"),
		DS6W_CONTENT_ROUTE("ds6w.contentRoute"),
		DESIGN_SIGHT_ANALYSIS_CASE_TYPES("designSightAnalysisCaseTypes"),
		EXPAND("expand"),
		EXPAND_SET_MATRIX("matrix"),
		EXPAND_STATIC_MAPPING("staticmapping"),
		EXPAND_MODEL_ID("connexionmodel"),
		EXPAND_RELATION_COUNT("relcount"),
		EXPAND_ADD_TENANT_TO_GRAPH_META("expandaddtenanttographmeta"),
		EXPLICIT_TAG("explicittag"),
		FORMAT_CGR("cgr"),
		FORMAT_STEPCGR("stepcgrurl"),
		FORMAT_SVG("svgurl"),
		FORMAT_V4MODEL("v4model"),
		FORMAT_UDL("udl"),
		FORMAT_ANM("anm"),
		HIERARCHICAL_ASSIGNED_SPACE("hierarchicalassignedspace"),
		FLAT_ASSIGNED_SPACE("flatassignedspace"),
		MATPEN("matpen"),
		MATCONNECTIONS("matconnections"),
		MATPEN_VISAPPEARANCE_FLATTENING("matpenVisappearanceFlattening"),
		NON_3D_REP("non3drep"),
		PROCESSING_STATUS("processingstatus"),
		FILE_INDEXING("fileindexing"),
		FILTER_PERSON("filterPerson"),
		FILTER_SHAPE("filterShape"),
		FILTER_CONCEPT_MAP("filterConceptMap"),
		FILTER_LOGICAL_DELETE("filterLogicalDelete"),
		FILTER_ROOT_FOLDER("filterRootFolder"),
		NLV("nlv"),
		OCTREE("octree"),
		OCTREE_DEC("decoctree"),
		DRAWING_TWODT("drawing2dt"),
		VISUURL("visuurl"),
		PRODUCT_CONTENT_BASED_ON("productContentBasedOn"),
		PGP_COLORRGB_ASSTRING("pgpColorRgbAsString"),
		PLM_PARAM("plmparam"),
		QKM("qkm"),
		INTERNAL_PATHS("internalpaths"),
		SEMANTIC_RELATION_PROJECT("srproj"),
		PROPOSED_ACTIVITY_WHERE_PROJECT("pawhereproj"),
		REALIZED_ACTIVITY_WHERE_PROJECT("rawhereproj"),
		CHANGE_ACTION_CONTEXT_PROJECT("cacontextproj"),
		IS_STANDARD_ROUTE_TPL("isstandardroutetpl"),
		STRUCTURE_LINKS("structurelinks"),
		LOGICAL_ITEM_SCHEMA("logicalitemschema"),
		SUSPECT_OUTFITTING("suspectoutfitting"),
		ARCHITECTURE_NUMBER("architecturenumber"),
		THUMBNAIL_3DINDEX("3dindexthbvmswws"),
		THUMBNAIL_AEC("aecthumbnails"),
		THUMBNAIL_DEC("decthumbnails"),
		THUMBNAIL_DWH("dwhthumbnails"),
		THUMBNAIL_MATERIAL("materialthumbnail"),
		THUMBNAIL_CAT_COMPONENT_FAMILIES("catcomponentfamiliesthumbnails"),
		THUMBNAIL_SW_FAMILIES("swfamiliesthumbnails"),
		SHAPE_DOS_2DTHB("shapedos2dthb"),
		ENGINEERING_PART_2D_THUMBNAILS("engineeringpart2Dthumbnails"),
		MFG_ITEM_INSTANCE_FIELDS("mfgiteminstancefields"),
		MFG_ITEM_SCOPE_AND_RESULTING_PRODUCT_FIELDS("mfgitemscopeandresultingproductfields"),
		WORKSPACE("workspace"),
		XCAD_PERSISTENCY_NAME_MAPPING("xcadpersistencynamemapping"),
		CFGREVCOMPILEDFORM("cfgrevcompiledform"),
		BOOKMARK_PARENTS("bookmarkParents"),
		PERSON_FULLNAME("personfullname"),
		GROUP_TITLE("grouptitle");

		private final String code;

		SDCCode(final String value) {
			this.code = value;
		}

		public String getCode() {
			return this.code;
		}

	}

	public static final Set<String> ALWAYS_ON_SDC_CODES;
	static {
		final Set<String> set = new HashSet<>();
		set.add(SDCCode.CGR_DEC.getCode());
		set.add(SDCCode.CONTENT_STRUCTURE.getCode());
		set.add(SDCCode.CONTENT_STRUCTURE_LOGICAL.getCode());
		set.add(SDCCode.CONTENT_STRUCTURE_SYS_TYP.getCode());
		set.add(SDCCode.CONTENT_STRUCTURE_FCT.getCode());
		set.add(SDCCode.DS6W_EXACT_GEOMETRY_READINESS.getCode());
		set.add(SDCCode.DS6W_CONTENT_ROUTE.getCode());
		set.add(SDCCode.EXPAND.getCode());
		set.add(SDCCode.EXPAND_ADD_TENANT_TO_GRAPH_META.getCode());
		set.add(SDCCode.EXPLICIT_TAG.getCode());
		set.add(SDCCode.FILE_INDEXING.getCode());
		set.add(SDCCode.MATPEN_VISAPPEARANCE_FLATTENING.getCode());
		set.add(SDCCode.NLV.getCode());
		set.add(SDCCode.NON_3D_REP.getCode());
		set.add(SDCCode.PGP_COLORRGB_ASSTRING.getCode());
		set.add(SDCCode.OCTREE.getCode());
		set.add(SDCCode.OCTREE_DEC.getCode());
		set.add(SDCCode.DRAWING_TWODT.getCode());
		set.add(SDCCode.VISUURL.getCode());
		set.add(SDCCode.PLM_PARAM.getCode());
		set.add(SDCCode.PROCESSING_STATUS.getCode());
		set.add(SDCCode.STRUCTURE_LINKS.getCode());
		set.add(SDCCode.THUMBNAIL_DEC.getCode());
		set.add(SDCCode.THUMBNAIL_CAT_COMPONENT_FAMILIES.getCode());
		set.add(SDCCode.THUMBNAIL_SW_FAMILIES.getCode());
		set.add(SDCCode.THUMBNAIL_MATERIAL.getCode());
		set.add(SDCCode.XCAD_PERSISTENCY_NAME_MAPPING.getCode());
		set.add(SDCCode.CFGREVCOMPILEDFORM.getCode());

		ALWAYS_ON_SDC_CODES = Collections.unmodifiableSet(set);
	}

	public enum TransformationProcessor {
		BELCHAR_2_SLASH("Belchar2SlashTransformationProcessor"),
		TYPE_LINEAGE("TypeLineageTransformationProcessor"),
		CUSTOM_SDCTYPE("CustomSDCTypeTransformationProcessor"),
		SIMPLE_META("SimpleMetaTransformationProcessor"),
		EXPLICIT_TAG("ExplicitTagTransformationProcessor"),
		WORKSPACE_ID("WorkspaceIdTransformationProcessor"),
		THUMBNAILS_AEC("AECThumbnailsTransformationProcessor"),
		THUMBNAILS_DWH("DWHThumbnailsTransformationProcessor"),
		FILTER_PERSON("FilterPersonTransformationProcessor"),
		FILTER_SHAPE("FilterShapeTransformationProcessor"),
		FILTER_ROOT_FOLDER("FilterRootFolderTransformationProcessor"),
		FILTER_CONCEPT_MAP("FilterConceptMapTransformationProcessor"),
		FILTER_LOGICAL_DELETE("FilterLogicalDeleteTransformationProcessor"),
		FORMAT_CGR("FormatCGRTransformationProcessor"),
		FORMAT_STEPCGR("FormatStepCGRTransformationProcessor"),
		FORMAT_ANM("FormatANMTransformationProcessor"),
		FORMAT_UDL("FormatUDLTransformationProcessor"),
		FORMAT_SVG("FormatSVGTransformationProcessor"),
		FORMAT_V4MODEL("FormatV4ModelTransformationProcessor"),
		EXPAND_SET_MATRIX("ExpandSetMatrixTransformationProcessor"),
		EXPAND_SET_AVAILABILITY("ExpandSetAvailabilityTransformationProcessor"),
		EXPAND_MODEL_ID("ExpandModelIDTransformationProcessor"),
		EXPAND_STATIC_MAPPING("ExpandStaticMappingTransformationProcessor"),
		INTERNAL_PATHS("InternalPathsTransformationProcessor"),
		PROJECT_SEMANTIC_RELATION("ProjectSemanticRelationTransformationProcessor"),
		PROJECT_PROPOSED_ACTIVITY_WHERE("ProjectProposedActWhereTransformationProcessor"),
		PROJECT_REALIZED_ACTIVITY_WHERE("ProjectRealizedActWhereTransformationProcessor"),
		PROJECT_CHANGE_ACTION_CONTEXT("ProjectChangeActionContextTransformationProcessor"),
		DS6W_DATA_SOURCE("DS6WDataSourceTransformationProcessor"),
		QKM("QKMTransformationProcessor"),
		NLV("NLVTransformationProcessor"),
		NLV_LINEAR("NLVLinearTransformationProcessor"),
		ARCHITECTURE_NUMBER("ArchitectureNumberTransformationProcessor"),
		PROJECT_DEFORMED_FROM_TRANSFORMATION_PROCESSOR("ProjectDeformedFromTransformationProcessor");

		private final String simpleClassName;

		TransformationProcessor(final String value) {
			this.simpleClassName = value;
		}

		public String getName() {
			return this.simpleClassName;
		}

		public String getClassName() {
			return "com.lanvebex.search.index.processor.clazz.transformation." + this.simpleClassName; //$NON-NLS-1$
		}

	}

	public static final Map<String, List<TransformationProcessor>> TRANSFORMATION_PROCESSOR_PER_SDC_CODE;
	static {
		final Map<String, List<TransformationProcessor>> map = new HashMap<>();
		map.put(SDCCode.EXPLICIT_TAG.getCode(), Arrays.asList(TransformationProcessor.EXPLICIT_TAG));
		map.put(SDCCode.WORKSPACE.getCode(), Arrays.asList(TransformationProcessor.WORKSPACE_ID));
		map.put(SDCCode.THUMBNAIL_AEC.getCode(), Arrays.asList(TransformationProcessor.THUMBNAILS_AEC));
		map.put(SDCCode.THUMBNAIL_DWH.getCode(), Arrays.asList(TransformationProcessor.THUMBNAILS_DWH));
		map.put(SDCCode.FILTER_PERSON.getCode(), Arrays.asList(TransformationProcessor.FILTER_PERSON));
		map.put(SDCCode.FILTER_SHAPE.getCode(), Arrays.asList(TransformationProcessor.FILTER_SHAPE));
		map.put(SDCCode.FILTER_CONCEPT_MAP.getCode(), Arrays.asList(TransformationProcessor.FILTER_CONCEPT_MAP));
		map.put(SDCCode.FILTER_LOGICAL_DELETE.getCode(), Arrays.asList(TransformationProcessor.FILTER_LOGICAL_DELETE));
		map.put(SDCCode.FILTER_ROOT_FOLDER.getCode(), Arrays.asList(TransformationProcessor.FILTER_ROOT_FOLDER));
		map.put(SDCCode.FORMAT_CGR.getCode(), Arrays.asList(TransformationProcessor.FORMAT_CGR));
		map.put(SDCCode.FORMAT_STEPCGR.getCode(), Arrays.asList(TransformationProcessor.FORMAT_STEPCGR));
		map.put(SDCCode.FORMAT_SVG.getCode(), Arrays.asList(TransformationProcessor.FORMAT_SVG));
		map.put(SDCCode.FORMAT_V4MODEL.getCode(), Arrays.asList(TransformationProcessor.FORMAT_V4MODEL));
		map.put(SDCCode.FORMAT_UDL.getCode(), Arrays.asList(TransformationProcessor.FORMAT_UDL));
		map.put(SDCCode.FORMAT_ANM.getCode(), Arrays.asList(TransformationProcessor.FORMAT_ANM));
		map.put(SDCCode.EXPAND_SET_MATRIX.getCode(), Arrays.asList(TransformationProcessor.EXPAND_SET_MATRIX));
		map.put(SDCCode.EXPAND.getCode(), Arrays.asList(TransformationProcessor.EXPAND_SET_AVAILABILITY));
		map.put(SDCCode.EXPAND_MODEL_ID.getCode(), Arrays.asList(TransformationProcessor.EXPAND_MODEL_ID));
		map.put(SDCCode.EXPAND_STATIC_MAPPING.getCode(), Arrays.asList(TransformationProcessor.EXPAND_STATIC_MAPPING));
		map.put(SDCCode.INTERNAL_PATHS.getCode(), Arrays.asList(TransformationProcessor.INTERNAL_PATHS));
		map.put(SDCCode.SEMANTIC_RELATION_PROJECT.getCode(),
				Arrays.asList(TransformationProcessor.PROJECT_SEMANTIC_RELATION));
		map.put(SDCCode.PROPOSED_ACTIVITY_WHERE_PROJECT.getCode(),
				Arrays.asList(TransformationProcessor.PROJECT_PROPOSED_ACTIVITY_WHERE));
		map.put(SDCCode.REALIZED_ACTIVITY_WHERE_PROJECT.getCode(),
				Arrays.asList(TransformationProcessor.PROJECT_REALIZED_ACTIVITY_WHERE));
		map.put(SDCCode.CHANGE_ACTION_CONTEXT_PROJECT.getCode(),
				Arrays.asList(TransformationProcessor.PROJECT_CHANGE_ACTION_CONTEXT));
		map.put(SDCCode.DS6W_DATA_SOURCE.getCode(), Arrays.asList(TransformationProcessor.DS6W_DATA_SOURCE));
		map.put(SDCCode.QKM.getCode(), Arrays.asList(TransformationProcessor.QKM));
		map.put(SDCCode.NLV.getCode(),
				Arrays.asList(TransformationProcessor.NLV, TransformationProcessor.NLV_LINEAR));
		map.put(SDCCode.ARCHITECTURE_NUMBER.getCode(), Arrays.asList(TransformationProcessor.ARCHITECTURE_NUMBER));
		map.put(SDCCode.DS6W_DEFORMABILITY.getCode(),
				Arrays.asList(TransformationProcessor.PROJECT_DEFORMED_FROM_TRANSFORMATION_PROCESSOR));

		TRANSFORMATION_PROCESSOR_PER_SDC_CODE = Collections.unmodifiableMap(map);
	}

	public enum AggregationProcessor {
		PUSH_TO_CV_INDEX("PushToCVIndexAggregationProcessor"),
		FLATTENING_META("FlatteningMetaAggregationProcessor"),
		LIST_OF_FIELDS("ListOfFieldsAggregationProcessor"),
		SET_STAMP("SetStampAggregationProcessor"),
		BO_IMPLICIT_TAG("BOImplicitTagAggregationProcessor"),
		REL_IMPLICIT_TAG("RELImplicitTagAggregationProcessor"),
		EXPLICIT_TAG("ExplicitTagAggregationProcessor"),
		WORKSPACE_ID("WorkspaceIdAggregationProcessor"),
		EXPAND_STATIC_MAPPING("ExpandStaticMappingAggregationProcessor"),
		EXPAND_MODEL_ID("ExpandModelIDAggregationProcessor"),
		EXPAND_RELATION_COUNT("ExpandRelationCountAggregationProcessor"),
		EXPAND_ADD_TENANT_TO_GRAPH_META("ExpandAddTenantToGraphMetaAggregationProcessor"),
		LEGACY_MATERIAL_2D_THUMBNAIL("LegacyMaterial2DThumbnailAggregationProcessor"),
		REF_2D_THUMBNAIL("Ref2DThumbnailAggregationProcessor"),
		PLMPARAM("PLMParamAggregationProcessor"),
		CONTENT_STRUCTURE_PRD("ContentStructurePrdAggregationProcessor"),
		CONTENT_STRUCTURE_LOG("ContentStructureLogicalAggregationProcessor"),
		CONTENT_STRUCTURE_SYSTYP("ContentStructureSystemTypeAggregationProcessor"),
		CONTENT_STRUCTURE_FCT("ContentStructureFunctionalAggregationProcessor"),
		DS6W_BOOKMARK_HIERARCHY("DS6WBookmarkHierarchyAggregationProcessor"),
		DS6W_CLASSIFICATION_HIERARCHY("DS6WClassificationHierarchyAggregationProcessor"),
		DS6W_DATA_SOURCE("DS6WDataSourceAggregationProcessor"),
		DS6W_EXACT_GEOMETRY_READINESS("DS6WExactGeometryReadinessAggregationProcessor"),
		NON_LINEAR_VERSIONING("NLVAggregationProcessor"),
		QKM("QKMAggregationProcessor"),
		MATPEN("MATPENAggregationProcessor"),
		PROCESSING_STATUS("ProcessingStatusAggregationProcessor"),
		CATIA_COMPONENT_FAMILIES_2D_AND_3D_THUMBNAIL("CATComponentFamilies2DAnd3DThumbnailAggregationProcessor"),
		SOLIDWORKS_FAMILIES_2D_AND_3D_THUMBNAIL("SOLIDWORKSFamilies2DAnd3DThumbnailAggregationProcessor"),
		NON_3D_REP("Non3DRepAggregationProcessor"),
		XCAD_PERSISTENCY_NAME_MAPPING("XcadNameMappingAggregationProcessor"),
		PGP_COLORRGB_ASSTRING("PGPColorRGBAsStringAggregationProcessor"),
		ENGINEERING_PART_2D_THUMBNAILS("EngineeringPart2DThumbnailAggregationProcessor"),
		DEC_2D_THUMBNAILS("DEC2DThumbnailAggregationProcessor"),
		CFGREVCOMPILEDFORM("CfgRevCompiledFormAggregationProcessor"),
		MATCONNECTIONS("MATConnectionsAggregationProcessor"),
		MFG_ITEM_INSTANCE_FIELDS("MfgItemInstanceFieldsAggregationProcessor"),
		MFG_ITEM_SCOPE_AND_RESULTING_PRODUCT_FIELDS("MfgItemScopeNResultingProdFieldsAggregationProcessor"),
		SUSPECT_OUTFITTING("SuspectOutfittingAggregationProcessor"),
		DS6W_DERIVED_OUTPUTS("DS6WDerivedOutputsAggregationProcessor"),
		PRODUCT_CONTENT_BASED_ON("ProductContentBasedOnAggregationProcessor"),
		DS6W_LIBRARY("DS6WLibraryAggregationProcessor"),
		DS6W_FOLDER("DS6WFolderAggregationProcessor"),
		DESIGN_SIGHT_ANALYSIS_CASE_TYPES("DesignSightAnalysisCaseTypesAggregationProcessor"),
		HIERARCHICAL_ASSIGNED_SPACE("HierarchicalAssignedSpaceAggregationProcessor"),
		FLAT_ASSIGNED_SPACE("FlatAssignedSpaceAggregationProcessor"),
		MIB_CONTENT("MIBContentAggregationProcessor"),
		DS6W_DEFORMABILITY("DS6WDeformabilityAggregationProcessor"),
		DS6W_CADVERSION("DS6WCADVersionAggregationProcessor"),
		BASIC_AGGREGATION_PROCESSOR("BasicAggregationProcessor"),
		SHAPE_DOS_2DTHB("ShapeDOS2DThumbnailAggregationProcessor"),
		DS6W_MEDIAVIDEO3DEXP("DS6WMediaVideo3DExpAggregationProcessor"),
		LOGICAL_ITEM_SCHEMA("LogicalItemSchemaAggregationProcessor"),
		DS6W_CONTENT_ROUTE("DS6WContentRouteAggregationProcessor"),
		BOOKMARK_PARENTS("BookmarkParentsAggregationProcessor"),
		IS_STANDARD_ROUTE_TPL("IsStandardRouteTplAggregationProcessor");

		private final String simpleClassName;

		AggregationProcessor(final String value) {
			this.simpleClassName = value;
		}

		public String getName() {
			return this.simpleClassName;
		}

		public String getClassName() {
			return "com.lanvebex.search.index.processor.clazz.aggregation." + this.simpleClassName; //$NON-NLS-1$
		}

	}

	public static final Map<String, List<BasicAggregationProcessorConfig>> BASIC_AGGREGATION_PROCESSOR_CONFIG_PER_SDC_CODE;
	static {
		final Map<String, List<BasicAggregationProcessorConfig>> map = new HashMap<>();
		map.put(SDCCode.THUMBNAIL_MATERIAL.getCode(), Arrays.asList(BasicAggregationProcessorConfigFactory.create2DThumbnailMaterialAggregationProcessorConfig()));
		map.put(SDCCode.THUMBNAIL_AEC.getCode(), Arrays.asList(BasicAggregationProcessorConfigFactory.create2DThumbnailAECAggregationProcessorConfig()));
		map.put(SDCCode.MATPEN_VISAPPEARANCE_FLATTENING.getCode(), Arrays.asList(BasicAggregationProcessorConfigFactory.createMATPENVisappearanceAggregationProcessorConfig()));
		map.put(SDCCode.MODEL_COMPOSITION_MATRICES.getCode(), Arrays.asList(BasicAggregationProcessorConfigFactory.createModelCompositionMatriceAggregationProcessorConfig()));
		map.put(SDCCode.CGR_DEC.getCode(), Arrays.asList(BasicAggregationProcessorConfigFactory.createCGRDECMCADAggregationProcessorConfig()));
		map.put(SDCCode.FILE_INDEXING.getCode(), Arrays.asList(BasicAggregationProcessorConfigFactory.createFileIndexingAggregationProcessorConfig()));
		map.put(SDCCode.OCTREE.getCode(), Arrays.asList(BasicAggregationProcessorConfigFactory.createOctreeAggregationProcessorConfig()));
		map.put(SDCCode.VISUURL.getCode(), Arrays.asList(BasicAggregationProcessorConfigFactory.createVisuURLAggregationProcessorConfig()));
		map.put(SDCCode.OCTREE_DEC.getCode(), Arrays.asList(BasicAggregationProcessorConfigFactory.createDECOctreeAggregationProcessorConfig()));
		map.put(SDCCode.THUMBNAIL_3DINDEX.getCode(), Arrays.asList(BasicAggregationProcessorConfigFactory.create3DIndexThumbnailsAggregationProcessorConfig()));
		map.put(SDCCode.PROPOSED_ACTIVITY_WHERE_PROJECT.getCode(), Arrays.asList(BasicAggregationProcessorConfigFactory.createChangeProposedActivityAggregationProcessorConfig()));
		map.put(SDCCode.REALIZED_ACTIVITY_WHERE_PROJECT.getCode(), Arrays.asList(BasicAggregationProcessorConfigFactory.createChangeRealizedActivityAggregationProcessorConfig()));
		map.put(SDCCode.CHANGE_ACTION_CONTEXT_PROJECT.getCode(), Arrays.asList(BasicAggregationProcessorConfigFactory.createChangeActionContextAggregationProcessorConfig()));

		final List<BasicAggregationProcessorConfig> thumbnailDwhConfigs = new ArrayList<>();
		thumbnailDwhConfigs.add(BasicAggregationProcessorConfigFactory.create2DThumbnailDWHAggregationProcessorConfig());
		thumbnailDwhConfigs.add(BasicAggregationProcessorConfigFactory.create3DThumbnailDWHAggregationProcessorConfig());
		map.put(SDCCode.THUMBNAIL_DWH.getCode(), Collections.unmodifiableList(thumbnailDwhConfigs));

		final List<BasicAggregationProcessorConfig> thumbnailDecConfigs = new ArrayList<>();
		thumbnailDecConfigs.add(BasicAggregationProcessorConfigFactory.create3DThumbnailDECMCADAggregationProcessorConfig());
		map.put(SDCCode.THUMBNAIL_DEC.getCode(), thumbnailDecConfigs);

		BASIC_AGGREGATION_PROCESSOR_CONFIG_PER_SDC_CODE = Collections.unmodifiableMap(map);
	}

	public static final Map<String, AggregationProcessor> AGGREGATION_PROCESSOR_PER_SDC_CODE;
	static {
		final Map<String, AggregationProcessor> map = new HashMap<>();
		map.put(SDCCode.EXPLICIT_TAG.getCode(), AggregationProcessor.EXPLICIT_TAG);
		map.put(SDCCode.WORKSPACE.getCode(), AggregationProcessor.WORKSPACE_ID);
		map.put(SDCCode.EXPAND_ADD_TENANT_TO_GRAPH_META.getCode(), AggregationProcessor.EXPAND_ADD_TENANT_TO_GRAPH_META);
		map.put(SDCCode.EXPAND_STATIC_MAPPING.getCode(), AggregationProcessor.EXPAND_STATIC_MAPPING);
		map.put(SDCCode.EXPAND_MODEL_ID.getCode(), AggregationProcessor.EXPAND_MODEL_ID);
		map.put(SDCCode.EXPAND_RELATION_COUNT.getCode(), AggregationProcessor.EXPAND_RELATION_COUNT);
		map.put(SDCCode.THUMBNAIL_MATERIAL.getCode(), AggregationProcessor.LEGACY_MATERIAL_2D_THUMBNAIL);
		map.put(SDCCode.THUMBNAIL_DWH.getCode(), AggregationProcessor.REF_2D_THUMBNAIL);
		map.put(SDCCode.PLM_PARAM.getCode(), AggregationProcessor.PLMPARAM);
		map.put(SDCCode.CONTENT_STRUCTURE.getCode(), AggregationProcessor.CONTENT_STRUCTURE_PRD);
		map.put(SDCCode.CONTENT_STRUCTURE_LOGICAL.getCode(), AggregationProcessor.CONTENT_STRUCTURE_LOG);
		map.put(SDCCode.CONTENT_STRUCTURE_SYS_TYP.getCode(), AggregationProcessor.CONTENT_STRUCTURE_SYSTYP);
		map.put(SDCCode.CONTENT_STRUCTURE_FCT.getCode(), AggregationProcessor.CONTENT_STRUCTURE_FCT);
		map.put(SDCCode.THUMBNAIL_CAT_COMPONENT_FAMILIES.getCode(), AggregationProcessor.CATIA_COMPONENT_FAMILIES_2D_AND_3D_THUMBNAIL);
		map.put(SDCCode.THUMBNAIL_SW_FAMILIES.getCode(), AggregationProcessor.SOLIDWORKS_FAMILIES_2D_AND_3D_THUMBNAIL);
		map.put(SDCCode.XCAD_PERSISTENCY_NAME_MAPPING.getCode(), AggregationProcessor.XCAD_PERSISTENCY_NAME_MAPPING);
		map.put(SDCCode.PROCESSING_STATUS.getCode(), AggregationProcessor.PROCESSING_STATUS);
		map.put(SDCCode.DS6W_CLASSIFICATION_HIERARCHY.getCode(), AggregationProcessor.DS6W_CLASSIFICATION_HIERARCHY);
		map.put(SDCCode.DS6W_BOOKMARK_HIERARCHY.getCode(), AggregationProcessor.DS6W_BOOKMARK_HIERARCHY);
		map.put(SDCCode.DS6W_DATA_SOURCE.getCode(), AggregationProcessor.DS6W_DATA_SOURCE);
		map.put(SDCCode.DS6W_EXACT_GEOMETRY_READINESS.getCode(), AggregationProcessor.DS6W_EXACT_GEOMETRY_READINESS);
		map.put(SDCCode.NLV.getCode(), AggregationProcessor.NON_LINEAR_VERSIONING);
		map.put(SDCCode.QKM.getCode(), AggregationProcessor.QKM);
		map.put(SDCCode.MATPEN.getCode(), AggregationProcessor.MATPEN);
		map.put(SDCCode.NON_3D_REP.getCode(), AggregationProcessor.NON_3D_REP);
		map.put(SDCCode.PGP_COLORRGB_ASSTRING.getCode(), AggregationProcessor.PGP_COLORRGB_ASSTRING);
		map.put(SDCCode.ENGINEERING_PART_2D_THUMBNAILS.getCode(), AggregationProcessor.ENGINEERING_PART_2D_THUMBNAILS);
		map.put(SDCCode.THUMBNAIL_DEC.getCode(), AggregationProcessor.DEC_2D_THUMBNAILS);
		map.put(SDCCode.CFGREVCOMPILEDFORM.getCode(), AggregationProcessor.CFGREVCOMPILEDFORM);
		map.put(SDCCode.MATCONNECTIONS.getCode(), AggregationProcessor.MATCONNECTIONS);
		map.put(SDCCode.MFG_ITEM_INSTANCE_FIELDS.getCode(), AggregationProcessor.MFG_ITEM_INSTANCE_FIELDS);
		map.put(SDCCode.MFG_ITEM_SCOPE_AND_RESULTING_PRODUCT_FIELDS.getCode(), AggregationProcessor.MFG_ITEM_SCOPE_AND_RESULTING_PRODUCT_FIELDS);
		map.put(SDCCode.SUSPECT_OUTFITTING.getCode(), AggregationProcessor.SUSPECT_OUTFITTING);
		map.put(SDCCode.DS6W_DERIVED_OUTPUTS.getCode(), AggregationProcessor.DS6W_DERIVED_OUTPUTS);
		map.put(SDCCode.PRODUCT_CONTENT_BASED_ON.getCode(), AggregationProcessor.PRODUCT_CONTENT_BASED_ON);
		map.put(SDCCode.DS6W_LIBRARY.getCode(), AggregationProcessor.DS6W_LIBRARY);
		map.put(SDCCode.DS6W_FOLDER.getCode(), AggregationProcessor.DS6W_FOLDER);
		map.put(SDCCode.DESIGN_SIGHT_ANALYSIS_CASE_TYPES.getCode(), AggregationProcessor.DESIGN_SIGHT_ANALYSIS_CASE_TYPES);
		map.put(SDCCode.HIERARCHICAL_ASSIGNED_SPACE.getCode(), AggregationProcessor.HIERARCHICAL_ASSIGNED_SPACE);
		map.put(SDCCode.FLAT_ASSIGNED_SPACE.getCode(), AggregationProcessor.FLAT_ASSIGNED_SPACE);
		map.put(SDCCode.DS6W_DEFORMABILITY.getCode(), AggregationProcessor.DS6W_DEFORMABILITY);
		map.put(SDCCode.DS6W_CADVERSION.getCode(), AggregationProcessor.DS6W_CADVERSION);
		map.put(SDCCode.SHAPE_DOS_2DTHB.getCode(), AggregationProcessor.SHAPE_DOS_2DTHB);
		map.put(SDCCode.DS6W_MEDIAVIDEO3DEXP.getCode(), AggregationProcessor.DS6W_MEDIAVIDEO3DEXP);
		map.put(SDCCode.LOGICAL_ITEM_SCHEMA.getCode(), AggregationProcessor.LOGICAL_ITEM_SCHEMA);
		map.put(SDCCode.DS6W_CONTENT_ROUTE.getCode(), AggregationProcessor.DS6W_CONTENT_ROUTE);
		map.put(SDCCode.BOOKMARK_PARENTS.getCode(), AggregationProcessor.BOOKMARK_PARENTS);
		map.put(SDCCode.IS_STANDARD_ROUTE_TPL.getCode(), AggregationProcessor.IS_STANDARD_ROUTE_TPL);

		AGGREGATION_PROCESSOR_PER_SDC_CODE = Collections.unmodifiableMap(map);
	}

	public static final String JSON_KEY_TARGET_META = "tM"; //$NON-NLS-1$
	public static final String JSON_KEY_SOURCE_META = "sM"; //$NON-NLS-1$
	public static final String JSON_KEY_METAS = "fields"; //$NON-NLS-1$
	public static final String JSON_KEY_PATH = "path"; //$NON-NLS-1$
	public static final String JSON_KEY_MAPPINGS = "mappings"; //$NON-NLS-1$
	public static final String JSON_KEY_LINEAGE = "lineage"; //$NON-NLS-1$
	public static final String JSON_KEY_SDCTYPES = "sdctypes"; //$NON-NLS-1$
	public static final String JSON_KEY_DOCUMENT_TYPE = "documentType"; //$NON-NLS-1$
	public static final String JSON_KEY_INDEX = "index"; //$NON-NLS-1$
	public static final String JSON_KEY_EXCL_POLICIES = "excludePolicies"; //$NON-NLS-1$
	public static final String JSON_KEY_EXCL_STATES = "excludeStates"; //$NON-NLS-1$
	public static final String JSON_KEY_ATTRIBUTES = "attributes"; //$NON-NLS-1$
	public static final String JSON_KEY_NAME = "name"; //$NON-NLS-1$
	public static final String JSON_KEY_TYPE = "type"; //$NON-NLS-1$
	public static final String JSON_KEY_IMPLICIT_6W_TAG = "sixw"; //$NON-NLS-1$

	public static final String JSON_KEY_BOTYPELINEAGE = "BOTypeLineage"; //$NON-NLS-1$
	public static final String JSON_KEY_RELTYPELINEAGE = "RelTypeLineage"; //$NON-NLS-1$

	public static final String META_LIST_OF_FIELDS = "listoffields"; //$NON-NLS-1$	
	public static final String META_LIST_OF_CFGFIELDS = "listofcfgfields"; //$NON-NLS-1$

	public static final String KEY_BUSINESSOBJECTS = "bo"; //$NON-NLS-1$
	public static final String KEY_CONNECTIONOBJECTS = "co"; //$NON-NLS-1$
	public static final String SEPARATOR_COMMA = ","; //$NON-NLS-1$
	public static final String SEPARATOR_COLON = ":"; //$NON-NLS-1$
	public static final String SEPARATOR_COMMA_PATTERN = Pattern.quote(SEPARATOR_COMMA);
	public static final String SEPARATOR_COLON_PATTERN = Pattern.quote(SEPARATOR_COLON);

	public static final String CONST_NEWLINE = "\n"; //$NON-NLS-1$
	public static final String CONST_KEY_NAME_SEPARATOR = "\u0007";  //$NON-NLS-1$
	public static final String CONST_SUPERSECRET_META_SEPARATOR = "__~~%%$$##@@!!__"; //$NON-NLS-1$

	public static final String CONST_ER_CONNECTOR_RULES_PREFIX = "Immutable"; //$NON-NLS-1$

	public enum AnalysisProcessor {
		CONFIG_EFFECTIVITY_PREDICATES("ConfigEffectivityPredicatesProcessor"),
		HASH_FOR_ASSEMBLY_THUMBNAIL("HashForAssemblyThumbnailProcessor");

		private final String simpleClassName;

		AnalysisProcessor(final String value) {
			this.simpleClassName = value;
		}

		public String getName() {
			return this.simpleClassName;
		}

		public String getClassName() {
			return "com.lanvebex.search.index.document_processor." + this.simpleClassName; //$NON-NLS-1$
		}

	}

	public enum GenericDictionaryFile {
		TYPES_PER_FIELD("Dictionary_Types_Per_Field.txt"); //$NON-NLS-1$

		private final String name;

		GenericDictionaryFile(final String value) {
			this.name = value;
		}

		public String getName() {
			return this.name;
		}

	}

	public enum TransformationProcessorDictionaryFile {
		SIMPLE_META("Dictionary_Simple_Meta.txt"); //$NON-NLS-1$

		private final String name;

		TransformationProcessorDictionaryFile(final String value) {
			this.name = value;
		}

		public String getName() {
			return this.name;
		}

	}

	public enum AggregationProcessorDictionaryFile {
		FLATTENING_META("Dictionary_Flattening_Meta.txt"); //$NON-NLS-1$

		private final String name;

		AggregationProcessorDictionaryFile(final String value) {
			this.name = value;
		}

		public String getName() {
			return this.name;
		}

	}

	public enum TransformationProcessorResource {
		TYPE_LINEAGE(TransformationProcessor.TYPE_LINEAGE.getName()),
		CUSTOM_SDCTYPE(TransformationProcessor.CUSTOM_SDCTYPE.getName()),
		SIMPLE_META(TransformationProcessor.SIMPLE_META.getName());

		private final String name;

		TransformationProcessorResource(final String value) {
			this.name = value + ".json"; //$NON-NLS-1$
		}

		public String getName() {
			return this.name;
		}

		public static TransformationProcessorResource fromName(final String name) {
			if (name != null) {
				for (final TransformationProcessorResource r : values()) {
					if (name.equals(r.getName())) {
						return r;
					}
				}
			}
			return null;
		}

	}

	public enum AggregationProcessorResource {
		PUSH_TO_CV_INDEX(AggregationProcessor.PUSH_TO_CV_INDEX.getName()),
		FLATTENING_META(AggregationProcessor.FLATTENING_META.getName()),
		BO_IMPLICIT_TAG(AggregationProcessor.BO_IMPLICIT_TAG.getName()),
		REL_IMPLICIT_TAG(AggregationProcessor.REL_IMPLICIT_TAG.getName());

		private final String name;

		AggregationProcessorResource(final String value) {
			this.name = value + ".json"; //$NON-NLS-1$
		}

		public String getName() {
			return this.name;
		}

		public static AggregationProcessorResource fromName(final String name) {
			if (name != null) {
				for (final AggregationProcessorResource r : values()) {
					if (name.equals(r.getName())) {
						return r;
					}
				}
			}
			return null;
		}
	}

}
