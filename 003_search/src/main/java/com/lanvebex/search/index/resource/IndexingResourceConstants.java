package com.lanvebex.search.index.resource;

import com.lanvebex.search.index.processor.clazz.aggregation.BOImplicitTagAggregationProcessor;
import com.lanvebex.search.index.processor.clazz.aggregation.BasicAggregationProcessorConfig;
import com.lanvebex.search.index.processor.clazz.aggregation.CATComponentFamilies2DAnd3DThumbnailAggregationProcessor;
import com.lanvebex.search.index.processor.clazz.aggregation.ContentStructureFunctionalAggregationProcessor;
import com.lanvebex.search.index.processor.clazz.aggregation.ContentStructureLogicalAggregationProcessor;
import com.lanvebex.search.index.processor.clazz.aggregation.ContentStructurePrdAggregationProcessor;
import com.lanvebex.search.index.processor.clazz.aggregation.ContentStructureSystemTypeAggregationProcessor;
import com.lanvebex.search.index.processor.clazz.aggregation.DS6WBookmarkHierarchyAggregationProcessor;
import com.lanvebex.search.index.processor.clazz.aggregation.DS6WClassificationHierarchyAggregationProcessor;
import com.lanvebex.search.index.processor.clazz.aggregation.DS6WDataSourceAggregationProcessor;
import com.lanvebex.search.index.processor.clazz.aggregation.ExpandModelIDAggregationProcessor;
import com.lanvebex.search.index.processor.clazz.aggregation.ExpandRelationCountAggregationProcessor;
import com.lanvebex.search.index.processor.clazz.aggregation.ExpandStaticMappingAggregationProcessor;
import com.lanvebex.search.index.processor.clazz.aggregation.ExplicitTagAggregationProcessor;
import com.lanvebex.search.index.processor.clazz.aggregation.FlatteningMetaAggregationProcessor;
import com.lanvebex.search.index.processor.clazz.aggregation.LegacyMaterial2DThumbnailAggregationProcessor;
import com.lanvebex.search.index.processor.clazz.aggregation.ListOfFieldsAggregationProcessor;
import com.lanvebex.search.index.processor.clazz.aggregation.NLVAggregationProcessor;
import com.lanvebex.search.index.processor.clazz.aggregation.PLMParamAggregationProcessor;
import com.lanvebex.search.index.processor.clazz.aggregation.PushToCVIndexAggregationProcessor;
import com.lanvebex.search.index.processor.clazz.aggregation.RELImplicitTagAggregationProcessor;
import com.lanvebex.search.index.processor.clazz.aggregation.Ref2DThumbnailAggregationProcessor;
import com.lanvebex.search.index.processor.clazz.aggregation.SOLIDWORKSFamilies2DAnd3DThumbnailAggregationProcessor;
import com.lanvebex.search.index.processor.clazz.aggregation.SetStampAggregationProcessor;
import com.lanvebex.search.index.processor.clazz.aggregation.WorkspaceIdAggregationProcessor;
import com.lanvebex.search.index.processor.clazz.aggregation.XcadNameMappingAggregationProcessor;
import com.lanvebex.search.index.processor.clazz.transformation.AECThumbnailsTransformationProcessor;
import com.lanvebex.search.index.processor.clazz.transformation.Belchar2SlashTransformationProcessor;
import com.lanvebex.search.index.processor.clazz.transformation.CustomSDCTypeTransformationProcessor;
import com.lanvebex.search.index.processor.clazz.transformation.DS6WDataSourceTransformationProcessor;
import com.lanvebex.search.index.processor.clazz.transformation.DWHThumbnailsTransformationProcessor;
import com.lanvebex.search.index.processor.clazz.transformation.ExpandModelIDTransformationProcessor;
import com.lanvebex.search.index.processor.clazz.transformation.ExpandSetAvailabilityTransformationProcessor;
import com.lanvebex.search.index.processor.clazz.transformation.ExpandSetMatrixTransformationProcessor;
import com.lanvebex.search.index.processor.clazz.transformation.ExpandStaticMappingTransformationProcessor;
import com.lanvebex.search.index.processor.clazz.transformation.ExplicitTagTransformationProcessor;
import com.lanvebex.search.index.processor.clazz.transformation.FilterConceptMapTransformationProcessor;
import com.lanvebex.search.index.processor.clazz.transformation.FilterLogicalDeleteTransformationProcessor;
import com.lanvebex.search.index.processor.clazz.transformation.FilterPersonTransformationProcessor;
import com.lanvebex.search.index.processor.clazz.transformation.FilterRootFolderTransformationProcessor;
import com.lanvebex.search.index.processor.clazz.transformation.FilterShapeTransformationProcessor;
import com.lanvebex.search.index.processor.clazz.transformation.FormatCGRTransformationProcessor;
import com.lanvebex.search.index.processor.clazz.transformation.FormatSVGTransformationProcessor;
import com.lanvebex.search.index.processor.clazz.transformation.FormatStepCGRTransformationProcessor;
import com.lanvebex.search.index.processor.clazz.transformation.FormatUDLTransformationProcessor;
import com.lanvebex.search.index.processor.clazz.transformation.InternalPathsTransformationProcessor;
import com.lanvebex.search.index.processor.clazz.transformation.ProjectSemanticRelationTransformationProcessor;
import com.lanvebex.search.index.processor.clazz.transformation.SimpleMetaTransformationProcessor;
import com.lanvebex.search.index.processor.clazz.transformation.TypeLineageTransformationProcessor;
import com.lanvebex.search.index.processor.clazz.transformation.WorkspaceIdTransformationProcessor;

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
 * {@code IndexingResourceConstants} is a helper class used to keep general resources constants (in other words key words) to manage <b>Indexing Server Side</b> integration.
 *
 */
public final class IndexingResourceConstants {

	// Constants related to configuration plugin name
	public static final String SXI_CONSOBOX_RULES_RESOURCEGROUP = "SXIConsolidationServerRules";                    // resource name
	public static final String SXI_CONSOBOX_RULES_RESOURCE_PREFIX = "ConsolidationServerRules";                    // resource name prefix
	public static final String SXI_CONSOBOX_RULES_RESOURCE_ROLE = "consolidation";
	public static final String SXI_CONSOBOX_RULES_AUTHOR = "SXI";
	public static final String SXI_CONSOBOX_RULES_DESCRIPTION = "Zipped resource containing json representation of generated consolidation server rules.";
	public static final String SXI_CONSOBOX_RESOURCE_TENANT_SEP = "__";
	public static final String SXI_CONSOBOX_RULES_RESOURCE_LISTENER = "SXIConsolidationServerRulesListener";
	public static final String SXI_CONSOBOX_RULES_PLUGIN = "consolidation_server_rules_plugin";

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
		EXPAND("expand"),
		EXPAND_SET_MATRIX("matrix"),
		EXPAND_STATIC_MAPPING("staticmapping"),
		EXPAND_MODEL_ID("connexionmodel"),
		EXPAND_RELATION_COUNT("relcount"),
		EXPLICIT_TAG("explicittag"),
		FORMAT_CGR("cgr"),
		FORMAT_STEPCGR("stepcgrurl"),
		FORMAT_SVG("svgurl"),
		FORMAT_UDL("udl"),
		FILE_INDEXING("fileindexing"),
		FILTER_PERSON("filterPerson"),
		FILTER_SHAPE("filterShape"),
		FILTER_CONCEPT_MAP("filterConceptMap"),
		FILTER_LOGICAL_DELETE("filterLogicalDelete"),
		FILTER_ROOT_FOLDER("filterRootFolder"),
		NLV("nlv"),
		OCTREE("octree"),
		OCTREE_DEC("decoctree"),
		PLM_PARAM("plmparam"),
		INTERNAL_PATHS("internalpaths"),
		SEMANTIC_RELATION_PROJECT("srproj"),
		STRUCTURE_LINKS("structurelinks"),
		THUMBNAIL_3DINDEX("3dindexthbvmswws"),
		THUMBNAIL_AEC("aecthumbnails"),
		THUMBNAIL_DEC("decthumbnails"),
		THUMBNAIL_DWH("dwhthumbnails"),
		THUMBNAIL_MATERIAL("materialthumbnail"),
		THUMBNAIL_CAT_COMPONENT_FAMILIES("catcomponentfamiliesthumbnails"),
		THUMBNAIL_SW_FAMILIES("swfamiliesthumbnails"),
		WORKSPACE("workspace"),
		XCAD_PERSISTENCY_NAME_MAPPING("xcadpersistencynamemapping");

		private final String code;

		private SDCCode(final String _code) {
			code = _code;
		}

		public String getCode() {
			return code;
		}
	} // enum SDCCode

	public enum TransformationProcessor {
		BELCHAR_2_SLASH("Belchar2Slash", Belchar2SlashTransformationProcessor.class.getName()),
		TYPE_LINEAGE("TypeLineage", TypeLineageTransformationProcessor.class.getName()),
		CUSTOM_SDCTYPE("CustomSDCType", CustomSDCTypeTransformationProcessor.class.getName()),
		SIMPLE_META("SimpleMeta", SimpleMetaTransformationProcessor.class.getName()),
		EXPLICIT_TAG("ExplicitTag", ExplicitTagTransformationProcessor.class.getName()),
		WORKSPACE_ID("WorkspaceId", WorkspaceIdTransformationProcessor.class.getName()),
		THUMBNAILS_AEC("ThumbnailsAEC", AECThumbnailsTransformationProcessor.class.getName()),
		THUMBNAILS_DWH("ThumbnailsDWH", DWHThumbnailsTransformationProcessor.class.getName()),
		FILTER_PERSON("FilterPerson", FilterPersonTransformationProcessor.class.getName()),
		FILTER_SHAPE("FilterShape", FilterShapeTransformationProcessor.class.getName()),
		FILTER_ROOT_FOLDER("FilterRootFolder", FilterRootFolderTransformationProcessor.class.getName()),
		FILTER_CONCEPT_MAP("FilterConceptMap", FilterConceptMapTransformationProcessor.class.getName()),
		FILTER_LOGICAL_DELETE("FilterLogicalDelete", FilterLogicalDeleteTransformationProcessor.class.getName()),
		FORMAT_CGR("FormatCGR", FormatCGRTransformationProcessor.class.getName()),
		FORMAT_STEPCGR("FormatStepCGR", FormatStepCGRTransformationProcessor.class.getName()),
		FORMAT_UDL("FormatUDL", FormatUDLTransformationProcessor.class.getName()),
		FORMAT_SVG("FormatSVG", FormatSVGTransformationProcessor.class.getName()),
		EXPAND_SET_MATRIX("ExpandSetMatrix", ExpandSetMatrixTransformationProcessor.class.getName()),
		EXPAND_SET_AVAILABILITY("ExpandSetAvailability", ExpandSetAvailabilityTransformationProcessor.class.getName()),
		EXPAND_MODEL_ID("ExpandModelID", ExpandModelIDTransformationProcessor.class.getName()),
		EXPAND_STATIC_MAPPING("ExpandStaticMapping", ExpandStaticMappingTransformationProcessor.class.getName()),
		INTERNAL_PATHS("InternalPaths", InternalPathsTransformationProcessor.class.getName()),
		PROJECT_SEMANTIC_RELATION("ProjectSemanticRelation", ProjectSemanticRelationTransformationProcessor.class.getName()),
		DS6W_DATA_SOURCE("DS6WDataSource", DS6WDataSourceTransformationProcessor.class.getName());

		private final String name;
		private final String className;

		private TransformationProcessor(final String _name, final String _className) {
			name = _name;
			className = _className;
		}

		public String getName() {
			return name;
		}

		public String getClassName() {
			return className;
		}
	} // enum TransformationProcessor

	public enum AggregationProcessor {
		PUSH_TO_CV_INDEX("PushToCVIndex", PushToCVIndexAggregationProcessor.class.getName()),
		FLATTENING_META("FlatteningMeta", FlatteningMetaAggregationProcessor.class.getName()),
		LIST_OF_FIELDS("ListOfFields", ListOfFieldsAggregationProcessor.class.getName()),
		SET_STAMP("SetStamp", SetStampAggregationProcessor.class.getName()),
		BO_IMPLICIT_TAG("BOImplicitTag", BOImplicitTagAggregationProcessor.class.getName()),
		REL_IMPLICIT_TAG("RelImplicitTag", RELImplicitTagAggregationProcessor.class.getName()),
		EXPLICIT_TAG("ExplicitTag", ExplicitTagAggregationProcessor.class.getName()),
		WORKSPACE_ID("WorkspaceId", WorkspaceIdAggregationProcessor.class.getName()),
		EXPAND_STATIC_MAPPING("ExpandStaticMapping", ExpandStaticMappingAggregationProcessor.class.getName()),
		EXPAND_MODEL_ID("ExpandModelID", ExpandModelIDAggregationProcessor.class.getName()),
		EXPAND_RELATION_COUNT("ExpandRelationCount", ExpandRelationCountAggregationProcessor.class.getName()),
		LEGACY_MATERIAL_2D_THUMBNAIL("LegacyMaterial2DThumbnail", LegacyMaterial2DThumbnailAggregationProcessor.class.getName()),
		REF_2D_THUMBNAIL("Ref2DThumbnail", Ref2DThumbnailAggregationProcessor.class.getName()),
		PLMPARAM("PLMParam", PLMParamAggregationProcessor.class.getName()),
		CONTENT_STRUCTURE_PRD("ContentStructurePrd", ContentStructurePrdAggregationProcessor.class.getName()),
		CONTENT_STRUCTURE_LOG("ContentStructureLog", ContentStructureLogicalAggregationProcessor.class.getName()),
		CONTENT_STRUCTURE_SYSTYP("ContentStructureSysTyp", ContentStructureSystemTypeAggregationProcessor.class.getName()),
		CONTENT_STRUCTURE_FCT("ContentStructureFct", ContentStructureFunctionalAggregationProcessor.class.getName()),
		DS6W_BOOKMARK_HIERARCHY("DS6WBookmarks", DS6WBookmarkHierarchyAggregationProcessor.class.getName()),
		DS6W_CLASSIFICATION_HIERARCHY("DS6WLibraries", DS6WClassificationHierarchyAggregationProcessor.class.getName()),
		DS6W_DATA_SOURCE("DS6WDataSource", DS6WDataSourceAggregationProcessor.class.getName()),
		NON_LINEAR_VERSIONING("NonLinearVersioning", NLVAggregationProcessor.class.getName()),
		CATIA_COMPONENT_FAMILIES_2D_AND_3D_THUMBNAIL("CATIAComponentFamilies2DAnd3DThumbnail", CATComponentFamilies2DAnd3DThumbnailAggregationProcessor.class.getName()),
		SOLIDWORKS_FAMILIES_2D_AND_3D_THUMBNAIL("SOLIDWORKSFamilies2DAnd3DThumbnail", SOLIDWORKSFamilies2DAnd3DThumbnailAggregationProcessor.class.getName()),
		XCAD_PERSISTENCY_NAME_MAPPING("XCadPersistencyNameMapping", XcadNameMappingAggregationProcessor.class.getName());

		private final String name;
		private final String className;

		private AggregationProcessor(final String _name, final String _className) {
			name = _name;
			className = _className;
		}

		public String getName() {
			return name;
		}

		public String getClassName() {
			return className;
		}
	} // enum AggregationProcessor

	public enum GenericDictionaryFile {
		TYPES_PER_FIELD("Dictionary_Types_Per_Field.txt");

		private final String name;

		private GenericDictionaryFile(final String _name) {
			name = _name;
		}

		public String getName() {
			return name;
		}
	} // enum GenericDictionaryFile

	public enum TransformationProcessorDictionaryFile {
		SIMPLE_META("Dictionary_Simple_Meta.txt");

		private final String name;

		private TransformationProcessorDictionaryFile(final String _name) {
			name = _name;
		}

		public String getName() {
			return name;
		}
	} // enum TransformationProcessorDictionaryFile

	public enum AggregationProcessorDictionaryFile {
		FLATTENING_META("Dictionary_Flattening_Meta.txt");

		private final String name;

		private AggregationProcessorDictionaryFile(final String _name) {
			name = _name;
		}

		public String getName() {
			return name;
		}
	} // enum AggregationProcessorDictionaryFile

	public enum AggregationProcessorResource {
		PUSH_TO_CV_INDEX(AggregationProcessor.PUSH_TO_CV_INDEX.getName()),
		FLATTENING_META(AggregationProcessor.FLATTENING_META.getName()),
		BO_IMPLICIT_TAG(AggregationProcessor.BO_IMPLICIT_TAG.getName()),
		REL_IMPLICIT_TAG(AggregationProcessor.REL_IMPLICIT_TAG.getName());

		private final String name;

		private AggregationProcessorResource(final String processorName) {
			name = processorName + ".json";
		}

		public String getName() {
			return name;
		}

		public static AggregationProcessorResource fromName(final String fileName) {
			if (fileName != null) {
				for (final AggregationProcessorResource r : AggregationProcessorResource.values()) {
					if (fileName.equals(r.getName())) {
						return r;
					}
				}
			}
			return null;
		}
	} // enum AggregationProcessorResource

	public enum TransformationProcessorResource {
		TYPE_LINEAGE(TransformationProcessor.TYPE_LINEAGE.getName()),
		CUSTOM_SDCTYPE(TransformationProcessor.CUSTOM_SDCTYPE.getName()),
		SIMPLE_META(TransformationProcessor.SIMPLE_META.getName());

		private final String name;

		private TransformationProcessorResource(final String processorName) {
			name = processorName + ".json";
		}

		public String getName() {
			return name;
		}

		public static TransformationProcessorResource fromName(final String fileName) {
			if (fileName != null) {
				for (final TransformationProcessorResource r : TransformationProcessorResource.values()) {
					if (fileName.equals(r.getName())) {
						return r;
					}
				}
			}
			return null;
		}
	} // enum TransformationProcessorResource

	public static final Set<String> ALWAYS_ON_SDC_CODES;
	static {
		final Set<String> aux = new HashSet<String>();
		aux.add(SDCCode.CGR_DEC.getCode());
		aux.add(SDCCode.CONTENT_STRUCTURE.getCode());
		aux.add(SDCCode.CONTENT_STRUCTURE_LOGICAL.getCode());
		aux.add(SDCCode.CONTENT_STRUCTURE_SYS_TYP.getCode());
		aux.add(SDCCode.CONTENT_STRUCTURE_FCT.getCode());
		aux.add(SDCCode.EXPAND.getCode());
		aux.add(SDCCode.FILE_INDEXING.getCode());
		aux.add(SDCCode.NLV.getCode());
		aux.add(SDCCode.OCTREE.getCode());
		aux.add(SDCCode.OCTREE_DEC.getCode());
		aux.add(SDCCode.PLM_PARAM.getCode());
		aux.add(SDCCode.STRUCTURE_LINKS.getCode());
		aux.add(SDCCode.THUMBNAIL_DEC.getCode());
		aux.add(SDCCode.THUMBNAIL_CAT_COMPONENT_FAMILIES.getCode());
		aux.add(SDCCode.THUMBNAIL_SW_FAMILIES.getCode());
		aux.add(SDCCode.THUMBNAIL_MATERIAL.getCode());
		aux.add(SDCCode.XCAD_PERSISTENCY_NAME_MAPPING.getCode());

		ALWAYS_ON_SDC_CODES = Collections.<String>unmodifiableSet(aux);
	}

	public static final Map<String, TransformationProcessor> TRANSFORMATION_PROCESSOR_PER_SDC_CODE;
	static {
		final Map<String, TransformationProcessor> aux = new HashMap<String, TransformationProcessor>();
		aux.put(SDCCode.EXPLICIT_TAG.getCode(), TransformationProcessor.EXPLICIT_TAG);
		aux.put(SDCCode.WORKSPACE.getCode(), TransformationProcessor.WORKSPACE_ID);
		aux.put(SDCCode.THUMBNAIL_AEC.getCode(), TransformationProcessor.THUMBNAILS_AEC);
		aux.put(SDCCode.THUMBNAIL_DWH.getCode(), TransformationProcessor.THUMBNAILS_DWH);
		aux.put(SDCCode.FILTER_PERSON.getCode(), TransformationProcessor.FILTER_PERSON);
		aux.put(SDCCode.FILTER_SHAPE.getCode(), TransformationProcessor.FILTER_SHAPE);
		aux.put(SDCCode.FILTER_CONCEPT_MAP.getCode(), TransformationProcessor.FILTER_CONCEPT_MAP);
		aux.put(SDCCode.FILTER_LOGICAL_DELETE.getCode(), TransformationProcessor.FILTER_LOGICAL_DELETE);
		aux.put(SDCCode.FILTER_ROOT_FOLDER.getCode(), TransformationProcessor.FILTER_ROOT_FOLDER);
		aux.put(SDCCode.FORMAT_CGR.getCode(), TransformationProcessor.FORMAT_CGR);
		aux.put(SDCCode.FORMAT_STEPCGR.getCode(), TransformationProcessor.FORMAT_STEPCGR);
		aux.put(SDCCode.FORMAT_SVG.getCode(), TransformationProcessor.FORMAT_SVG);
		aux.put(SDCCode.FORMAT_UDL.getCode(), TransformationProcessor.FORMAT_UDL);
		aux.put(SDCCode.EXPAND_SET_MATRIX.getCode(), TransformationProcessor.EXPAND_SET_MATRIX);
		aux.put(SDCCode.EXPAND.getCode(), TransformationProcessor.EXPAND_SET_AVAILABILITY);
		aux.put(SDCCode.EXPAND_MODEL_ID.getCode(), TransformationProcessor.EXPAND_MODEL_ID);
		aux.put(SDCCode.EXPAND_STATIC_MAPPING.getCode(), TransformationProcessor.EXPAND_STATIC_MAPPING);
		aux.put(SDCCode.INTERNAL_PATHS.getCode(), TransformationProcessor.INTERNAL_PATHS);
		aux.put(SDCCode.SEMANTIC_RELATION_PROJECT.getCode(), TransformationProcessor.PROJECT_SEMANTIC_RELATION);
		aux.put(SDCCode.DS6W_DATA_SOURCE.getCode(), TransformationProcessor.DS6W_DATA_SOURCE);

		TRANSFORMATION_PROCESSOR_PER_SDC_CODE = Collections.<String, TransformationProcessor>unmodifiableMap(aux);
	}

	public static final Map<String, List<BasicAggregationProcessorConfig>> BASIC_AGGREGATION_PROCESSOR_CONFIG_PER_SDC_CODE;
	static {
		final Map<String, List<BasicAggregationProcessorConfig>> aux = new HashMap<String, List<BasicAggregationProcessorConfig>>();
		aux.put(SDCCode.THUMBNAIL_MATERIAL.getCode(), Arrays.asList(BasicAggregationProcessorConfigFactory.create2DThumbnailMaterialAggregationProcessorConfig()));
		aux.put(SDCCode.THUMBNAIL_AEC.getCode(), Arrays.asList(BasicAggregationProcessorConfigFactory.create2DThumbnailAECAggregationProcessorConfig()));
		aux.put(SDCCode.MODEL_COMPOSITION_MATRICES.getCode(), Arrays.asList(BasicAggregationProcessorConfigFactory.createModelCompositionMatriceAggregationProcessorConfig()));
		aux.put(SDCCode.CGR_DEC.getCode(), Arrays.asList(BasicAggregationProcessorConfigFactory.createCGRDECMCADAggregationProcessorConfig()));
		aux.put(SDCCode.FILE_INDEXING.getCode(), Arrays.asList(BasicAggregationProcessorConfigFactory.createFileIndexingAggregationProcessorConfig()));
		aux.put(SDCCode.OCTREE.getCode(), Arrays.asList(BasicAggregationProcessorConfigFactory.createOctreeAggregationProcessorConfig()));
		aux.put(SDCCode.OCTREE_DEC.getCode(), Arrays.asList(BasicAggregationProcessorConfigFactory.createDECOctreeAggregationProcessorConfig()));
		aux.put(SDCCode.THUMBNAIL_3DINDEX.getCode(), Arrays.asList(BasicAggregationProcessorConfigFactory.create3DIndexThumbnailsAggregationProcessorConfig()));
		final List<BasicAggregationProcessorConfig> configsFor2DAnd3DThumbnailDWH = new ArrayList<BasicAggregationProcessorConfig>();
		configsFor2DAnd3DThumbnailDWH.add(BasicAggregationProcessorConfigFactory.create2DThumbnailDWHAggregationProcessorConfig());
		configsFor2DAnd3DThumbnailDWH.add(BasicAggregationProcessorConfigFactory.create3DThumbnailDWHAggregationProcessorConfig());
		aux.put(SDCCode.THUMBNAIL_DWH.getCode(), Collections.<BasicAggregationProcessorConfig> unmodifiableList(configsFor2DAnd3DThumbnailDWH));
		final List<BasicAggregationProcessorConfig> configsFor2DAnd3DThumbnailDEC = new ArrayList<BasicAggregationProcessorConfig>();
		configsFor2DAnd3DThumbnailDEC.add(BasicAggregationProcessorConfigFactory.create2DThumbnailDECMCADAggregationProcessorConfig());
		configsFor2DAnd3DThumbnailDEC.add(BasicAggregationProcessorConfigFactory.create3DThumbnailDECMCADAggregationProcessorConfig());
		aux.put(SDCCode.THUMBNAIL_DEC.getCode(), configsFor2DAnd3DThumbnailDEC);

		BASIC_AGGREGATION_PROCESSOR_CONFIG_PER_SDC_CODE = Collections.<String, List<BasicAggregationProcessorConfig>> unmodifiableMap(aux);
	}

	public static final Map<String, AggregationProcessor> AGGREGATION_PROCESSOR_PER_SDC_CODE;
	static {
		final Map<String, AggregationProcessor> aux = new HashMap<String, AggregationProcessor>();
		aux.put(SDCCode.EXPLICIT_TAG.getCode(), AggregationProcessor.EXPLICIT_TAG);
		aux.put(SDCCode.WORKSPACE.getCode(), AggregationProcessor.WORKSPACE_ID);
		aux.put(SDCCode.EXPAND_STATIC_MAPPING.getCode(), AggregationProcessor.EXPAND_STATIC_MAPPING);
		aux.put(SDCCode.EXPAND_MODEL_ID.getCode(), AggregationProcessor.EXPAND_MODEL_ID);
		aux.put(SDCCode.EXPAND_RELATION_COUNT.getCode(), AggregationProcessor.EXPAND_RELATION_COUNT);
		aux.put(SDCCode.THUMBNAIL_MATERIAL.getCode(), AggregationProcessor.LEGACY_MATERIAL_2D_THUMBNAIL);
		aux.put(SDCCode.THUMBNAIL_DWH.getCode(), AggregationProcessor.REF_2D_THUMBNAIL);
		aux.put(SDCCode.PLM_PARAM.getCode(), AggregationProcessor.PLMPARAM);
		aux.put(SDCCode.CONTENT_STRUCTURE.getCode(), AggregationProcessor.CONTENT_STRUCTURE_PRD);
		aux.put(SDCCode.CONTENT_STRUCTURE_LOGICAL.getCode(), AggregationProcessor.CONTENT_STRUCTURE_LOG);
		aux.put(SDCCode.CONTENT_STRUCTURE_SYS_TYP.getCode(), AggregationProcessor.CONTENT_STRUCTURE_SYSTYP);
		aux.put(SDCCode.CONTENT_STRUCTURE_FCT.getCode(), AggregationProcessor.CONTENT_STRUCTURE_FCT);
		aux.put(SDCCode.THUMBNAIL_CAT_COMPONENT_FAMILIES.getCode(), AggregationProcessor.CATIA_COMPONENT_FAMILIES_2D_AND_3D_THUMBNAIL);
		aux.put(SDCCode.THUMBNAIL_SW_FAMILIES.getCode(), AggregationProcessor.SOLIDWORKS_FAMILIES_2D_AND_3D_THUMBNAIL);
		aux.put(SDCCode.XCAD_PERSISTENCY_NAME_MAPPING.getCode(), AggregationProcessor.XCAD_PERSISTENCY_NAME_MAPPING);
		aux.put(SDCCode.DS6W_CLASSIFICATION_HIERARCHY.getCode(), AggregationProcessor.DS6W_CLASSIFICATION_HIERARCHY);
		aux.put(SDCCode.DS6W_BOOKMARK_HIERARCHY.getCode(), AggregationProcessor.DS6W_BOOKMARK_HIERARCHY);
		aux.put(SDCCode.DS6W_DATA_SOURCE.getCode(), AggregationProcessor.DS6W_DATA_SOURCE);
		aux.put(SDCCode.NLV.getCode(), AggregationProcessor.NON_LINEAR_VERSIONING);

		AGGREGATION_PROCESSOR_PER_SDC_CODE = Collections.<String, AggregationProcessor> unmodifiableMap(aux);
	}

	// JSON Contextual Keys
	public static final String JSON_KEY_TARGET_META = "tM";
	public static final String JSON_KEY_SOURCE_META = "sM";
	public static final String JSON_KEY_METAS = "fields";
	public static final String JSON_KEY_PATH = "path";
	public static final String JSON_KEY_MAPPINGS = "mappings";
	public static final String JSON_KEY_LINEAGE = "lineage";
	public static final String JSON_KEY_SDCTYPES = "sdctypes";
	public static final String JSON_KEY_DOCUMENT_TYPE = "documentType";
	public static final String JSON_KEY_INDEX = "index";
	public static final String JSON_KEY_EXCL_POLICIES = "excludePolicies";
	public static final String JSON_KEY_EXCL_STATES = "excludeStates";
	public static final String JSON_KEY_ATTRIBUTES = "attributes";

	// JSON Agnostic Keys
	public static final String JSON_KEY_NAME = "name";
	public static final String JSON_KEY_TYPE = "type";
	public static final String JSON_KEY_IMPLICIT_6W_TAG = "sixw";
	public static final String JSON_KEY_BOTYPELINEAGE = "BOTypeLineage";
	public static final String JSON_KEY_RELTYPELINEAGE = "RelTypeLineage";

	// Misc Keys
	public static final String META_LIST_OF_FIELDS = "listoffields";

	// Legacy Connectors' Misc META/Keys
	public static final String KEY_BUSINESSOBJECTS = "bo";
	public static final String KEY_CONNECTIONOBJECTS = "co";

	// Pattern Specific Constants		
	public static final String SEPARATOR_COMMA = ",";
	public static final String SEPARATOR_COLON = ":";
	public static final String SEPARATOR_COMMA_PATTERN = Pattern.quote(SEPARATOR_COMMA);
	public static final String SEPARATOR_COLON_PATTERN = Pattern.quote(SEPARATOR_COLON);

	// Misc Specific Constants
	public static final String CONST_NEWLINE = "\n";
	public static final String CONST_KEY_NAME_SEPARATOR = "\u0007"; // <=> ctrl-g
	public static final String CONST_SUPERSECRET_META_SEPARATOR = "__~~%%$$##@@!!__";
	public static final String CONST_ER_CONNECTOR_RULES_PREFIX = "Immutable";

	private IndexingResourceConstants() {
		// unused private constructor
	}
}
