/*
 * Builds ready-made BasicAggregationProcessorConfig objects, each naming the document types it
 * processes and a set of aggregation rules. Each rule pairs a graph matching expression with meta
 * rules that copy a source meta into a target meta. The public factory methods supply only the
 * expression and the type list. Private helpers assemble the shared shapes (2D thumbnail, 3D
 * thumbnail, CGR, expand), so those variants differ only in their arguments, and every meta rule
 * is built through the five-argument createMetaAggregationRuleConfig. Every config built here has
 * verbose turned off, each call returns newly created objects, and no state is shared between
 * calls.
 */
package com.lanvebex.search.index.resource;

import com.lanvebex.search.Constants;
import com.lanvebex.search.index.processor.clazz.aggregation.AggregationRuleConfig;
import com.lanvebex.search.index.processor.clazz.aggregation.BasicAggregationProcessorConfig;
import com.lanvebex.search.index.processor.clazz.aggregation.MetaAggregationRuleConfig;
import com.calnera.search.index.helper.StructureGraph;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static factory methods and has no fields; the private constructor at the end keeps it
 * from being instantiated.
 */
@SuppressWarnings("javadoc")
public class BasicAggregationProcessorConfigFactory {

    /**
     * Five BO types share one rule with expression "-eno:thumbnail" and the three 2D thumbnail
     * metas; each type string comes from StructureGraph.createType with DocumentType.BO and the
     * type name.
     */
    public static final BasicAggregationProcessorConfig create2DThumbnailDWHAggregationProcessorConfig() {
        return create2DThumbnailAggregationProcessorConfig("-eno:thumbnail",
                StructureGraph.createType(StructureGraph.DocumentType.BO, "LPAbstract3DRepReference"),
                StructureGraph.createType(StructureGraph.DocumentType.BO, "Abstract3DExperienceObject"),
                StructureGraph.createType(StructureGraph.DocumentType.BO, "SIMObjSimulationObjectGeneric"),
                StructureGraph.createType(StructureGraph.DocumentType.BO, "PLMCoreRepReference"),
                StructureGraph.createType(StructureGraph.DocumentType.BO, "PLMTemplateRepReference"));
    }

    public static final BasicAggregationProcessorConfig create2DThumbnailAECAggregationProcessorConfig() {
        // Covers a single BO type and uses an expression of its own, which is passed to the rule
        // unchanged like the other expressions.
        return create2DThumbnailAggregationProcessorConfig("eno:thumbnail_aec",
                StructureGraph.createType(StructureGraph.DocumentType.BO, "ObjectTypeReference"));
    }

    public static final BasicAggregationProcessorConfig create2DThumbnailMaterialAggregationProcessorConfig() {
        // The expression chains several steps separated by '.', so the whole string becomes the
        // rule's matching expression while the metas stay the standard 2D thumbnail set.
        return create2DThumbnailAggregationProcessorConfig("-eno:from[eno:co:MaterialDomainInstance].eno:to[eno:bo:dsc_underscore_matref_underscore_rep_underscore_Rendering]",
                StructureGraph.createType(StructureGraph.DocumentType.BO, "CATMatReference"));
    }

    public static final BasicAggregationProcessorConfig create2DThumbnailDECMCADAggregationProcessorConfig() {
        // Two BO types share one rule here, because the varargs parameter accepts any number of
        // type strings.
        return create2DThumbnailAggregationProcessorConfig("-eno:from[eno:co:Viewable].eno:to[eno:bo:ThumbnailViewable]",
                StructureGraph.createType(StructureGraph.DocumentType.BO, "MCAD Component"), StructureGraph.createType(StructureGraph.DocumentType.BO, "MCAD Assembly"));
    }

    /**
     * Uses the same "-eno:thumbnail" expression as the 2D DWH config, but its type list differs:
     * it adds "LPAbstractReference" and lacks the Abstract3DExperienceObject and
     * SIMObjSimulationObjectGeneric types, and it writes the 3D thumbnail target metas.
     */
    public static final BasicAggregationProcessorConfig create3DThumbnailDWHAggregationProcessorConfig() {
        return create3DThumbnailAggregationProcessorConfig("-eno:thumbnail",
                StructureGraph.createType(StructureGraph.DocumentType.BO, "LPAbstractReference"),
                StructureGraph.createType(StructureGraph.DocumentType.BO, "LPAbstract3DRepReference"),
                StructureGraph.createType(StructureGraph.DocumentType.BO, "PLMCoreRepReference"),
                StructureGraph.createType(StructureGraph.DocumentType.BO, "PLMTemplateRepReference"));
    }

    public static final BasicAggregationProcessorConfig create3DThumbnailDECMCADAggregationProcessorConfig() {
        // The expression is the CGR path used by createCGRDECMCADAggregationProcessorConfig with
        // one more "-eno:thumbnail" step appended, so changing one path does not change the other.
        return create3DThumbnailAggregationProcessorConfig("-eno:from[eno:co:Viewable].eno:to[eno:bo:CgrViewable].-eno:thumbnail",
                StructureGraph.createType(StructureGraph.DocumentType.BO, "MCAD Component"));
    }

    public static final BasicAggregationProcessorConfig createCGRDECMCADAggregationProcessorConfig() {
        // Copies the three CGR metas under their own names from whatever the
        // Viewable-to-CgrViewable path matches.
        return createCGRDecAggregationProcessorConfig("-eno:from[eno:co:Viewable].eno:to[eno:bo:CgrViewable]",
                StructureGraph.createType(StructureGraph.DocumentType.BO, "MCAD Component"));
    }

    /**
     * Built inline rather than through a helper, because its four metas keep their names and match
     * none of the shared meta lists.
     */
    public static final BasicAggregationProcessorConfig create3DIndexThumbnailsAggregationProcessorConfig() {
        final BasicAggregationProcessorConfig result = new BasicAggregationProcessorConfig();

        // Only one root type is processed here, which is also the type used by the octree config.
        result.setProcessedDocumentTypes(new String[] { StructureGraph.createType(StructureGraph.DocumentType.BO, "LPAbstract3DRepReference") });
        result.setVerbose(false);

        //rules
        final List<AggregationRuleConfig> rules = new ArrayList<>();

        // A single rule holds all four meta copies, so they share the "-eno:thumbnail" match.
        final AggregationRuleConfig rule = new AggregationRuleConfig();
        rule.setGraphMatchingExpression("-eno:thumbnail");
        final List<MetaAggregationRuleConfig> metaRules = new ArrayList<>();

        //metas
        metaRules.add(createMetaAggregationRuleConfig("3dthbvvs", "3dthbvvs", false));
        // Source and target names are equal and overwriteTarget is false for all four, so each
        // meta is copied under the same name without the overwrite flag.
        metaRules.add(createMetaAggregationRuleConfig("3dthbwms", "3dthbwms", false));
        metaRules.add(createMetaAggregationRuleConfig("2dthbvvs", "2dthbvvs", false));
        metaRules.add(createMetaAggregationRuleConfig("2dthbwms", "2dthbwms", false));
        rule.setMetaRules(metaRules.toArray(new MetaAggregationRuleConfig[metaRules.size()]));

        rules.add(rule);
        // The list-to-array step recurs across the class because the config setters take arrays;
        // the array is sized from the list, so its length equals the number of added rules.
        result.setAggregationRules(rules.toArray(new AggregationRuleConfig[rules.size()]));

        return result;
    }

    public static final BasicAggregationProcessorConfig createOctreeAggregationProcessorConfig() {
        // The expression is the single step "octree", and the expand helper adds the typecode and
        // octreewms metas with copyParts enabled.
        return createExpandAggregationProcessorConfig("octree", StructureGraph.createType(StructureGraph.DocumentType.BO, "LPAbstract3DRepReference"));
    }

    public static final BasicAggregationProcessorConfig createDECOctreeAggregationProcessorConfig() {
        // Four BO types share the DEC path to CgrViewable extended by an "octree" step; the rule
        // content is otherwise identical to the plain octree config.
        return createExpandAggregationProcessorConfig("-eno:from[eno:co:Viewable].eno:to[eno:bo:CgrViewable].octree",
                StructureGraph.createType(StructureGraph.DocumentType.BO, "CATShape"),
                StructureGraph.createType(StructureGraph.DocumentType.BO, "CATIA CGR"),
                StructureGraph.createType(StructureGraph.DocumentType.BO, "CATIA V4 Model"),
                StructureGraph.createType(StructureGraph.DocumentType.BO, "MCAD Component"));
    }

    public static final BasicAggregationProcessorConfig createFileIndexingAggregationProcessorConfig() {
        final BasicAggregationProcessorConfig result = new BasicAggregationProcessorConfig();

        // Passes the enum's string form directly instead of a StructureGraph.createType result,
        // unlike the other configs in this class.
        result.setProcessedDocumentTypes(new String[] {StructureGraph.DocumentType.BO.toString()});
        result.setVerbose(false);

        //rules
        final List<AggregationRuleConfig> rules = new ArrayList<>();

        final AggregationRuleConfig rule = new AggregationRuleConfig();
        // The expression chains two steps, and the single meta "mxfileinfo" is copied under its
        // own name.
        rule.setGraphMatchingExpression("eno:format:txt.eno:file");
        final List<MetaAggregationRuleConfig> metaRules = new ArrayList<>();

        //metas
        metaRules.add(createMetaAggregationRuleConfig("mxfileinfo", "mxfileinfo", false));
        rule.setMetaRules(metaRules.toArray(new MetaAggregationRuleConfig[metaRules.size()]));
        // Only this rule and the expand rule set copyParts to true; every other rule here leaves
        // it at its default.
        rule.setCopyParts(true);
        rules.add(rule);
        result.setAggregationRules(rules.toArray(new AggregationRuleConfig[rules.size()]));


        return result;
    }

    public static final BasicAggregationProcessorConfig createModelCompositionMatriceAggregationProcessorConfig() {
        final BasicAggregationProcessorConfig result = new BasicAggregationProcessorConfig();

        // The processed type comes from Constants.Type rather than from StructureGraph.createType.
        result.setProcessedDocumentTypes(new String[] {Constants.Type.BO_MODEL});
        result.setVerbose(false);

        //rules
        final List<AggregationRuleConfig> rules = new ArrayList<>();
        // Three composition rules are added in this order, and the array keeps that order; each
        // copies "compobinary" into "rules" from a different path.
        rules.add(createCompositionAggregationRuleConfig("-eno:from[eno:co:Products].eno:to[eno:bo].-eno:from[eno:co:Child Composition Binary]"));
        // This path is the longest here: five steps, ending like the first rule's path with the
        // Child Composition Binary step.
        rules.add(createCompositionAggregationRuleConfig("-eno:to[eno:co:Series Master].eno:from[eno:bo].-eno:from[eno:co:Managed Series].eno:to[eno:bo].-eno:from[eno:co:Child Composition Binary]"));
        // Unlike the two rules above, this path ends with a "-eno:to" step on Parent Composition
        // Binary rather than a "-eno:from" step on Child Composition Binary.
        rules.add(createCompositionAggregationRuleConfig("-eno:from[eno:co:Model Build].eno:to[eno:bo].-eno:to[eno:co:Parent Composition Binary]"));
        result.setAggregationRules(rules.toArray(new AggregationRuleConfig[rules.size()]));


        return result;
    }


    //
    // Internals
    //


    /**
     * Create an basic aggregation processor config to create root type 3D thumbnail path
     * @param defaultGraphMatchingExpression the default graph matcing expression
     * @param documentTypes the list of root document type
     * @return the aggregation processor config
     */
    private static final BasicAggregationProcessorConfig create3DThumbnailAggregationProcessorConfig(String defaultGraphMatchingExpression, String... documentTypes) {
        // The varargs array is handed to setProcessedDocumentTypes as is; a caller passing no
        // types gives an empty array.
        final BasicAggregationProcessorConfig result = new BasicAggregationProcessorConfig();
        result.setProcessedDocumentTypes(documentTypes);
        result.setVerbose(false);

        //rules
        final List<AggregationRuleConfig> rules = new ArrayList<>();

        final AggregationRuleConfig rule = new AggregationRuleConfig();
        rule.setGraphMatchingExpression(defaultGraphMatchingExpression);
        final List<MetaAggregationRuleConfig> metaRules = new ArrayList<>();

        //metas
        metaRules.addAll(create3DThumbnailMetaAggregationRuleConfigs());
        rule.setMetaRules(metaRules.toArray(new MetaAggregationRuleConfig[metaRules.size()]));

        //add rule
        rules.add(rule);
        result.setAggregationRules(rules.toArray(new AggregationRuleConfig[rules.size()]));

        return result;
    }

    /**
     * Create an basic aggregation processor config to create root type 2D thumbnail path
     * @param defaultGraphMatchingExpression the default graph matcing expression
     * @param documentTypes the list of root document type
     * @return the aggregation processor config
     */
    private static final BasicAggregationProcessorConfig create2DThumbnailAggregationProcessorConfig(String defaultGraphMatchingExpression, String... documentTypes) {
        final BasicAggregationProcessorConfig result = new BasicAggregationProcessorConfig();
        result.setProcessedDocumentTypes(documentTypes);
        result.setVerbose(false);

        //rules
        final List<AggregationRuleConfig> rules = new ArrayList<>();

        // Exactly one rule is built, so every root type in documentTypes is matched with the same
        // expression.
        final AggregationRuleConfig rule = new AggregationRuleConfig();
        rule.setGraphMatchingExpression(defaultGraphMatchingExpression);
        final List<MetaAggregationRuleConfig> metaRules = new ArrayList<>();

        //metas
        metaRules.addAll(create2DThumbnailMetaAggregationRuleConfigs());
        rule.setMetaRules(metaRules.toArray(new MetaAggregationRuleConfig[metaRules.size()]));

        //add rule
        rules.add(rule);
        result.setAggregationRules(rules.toArray(new AggregationRuleConfig[rules.size()]));

        return result;
    }

    /**
     * Create an basic aggregation processor config to create root type CGR path
     * @param defaultGraphMatchingExpression the default graph matcing expression
     * @param documentTypes the list of root document type
     * @return the aggregation processor config
     */
    private static final BasicAggregationProcessorConfig createCGRDecAggregationProcessorConfig(String defaultGraphMatchingExpression, String... documentTypes) {
        final BasicAggregationProcessorConfig result = new BasicAggregationProcessorConfig();
        result.setProcessedDocumentTypes(documentTypes);
        result.setVerbose(false);

        //rules
        final List<AggregationRuleConfig> rules = new ArrayList<>();

        final AggregationRuleConfig rule = new AggregationRuleConfig();
        rule.setGraphMatchingExpression(defaultGraphMatchingExpression);
        final List<MetaAggregationRuleConfig> metaRules = new ArrayList<>();

        //metas
        metaRules.addAll(createCGRDecMetaAggregationRuleConfigs());
        rule.setMetaRules(metaRules.toArray(new MetaAggregationRuleConfig[metaRules.size()]));

        //add rule
        rules.add(rule);
        result.setAggregationRules(rules.toArray(new AggregationRuleConfig[rules.size()]));

        return result;
    }

    /**
     * Create an basic aggregation processor config to create an "expand/octree like" meta on root type
     * @param defaultGraphMatchingExpression the default graph matcing expression
     * @param documentTypes the list of root document type
     * @return the aggregation processor config
     */
    private static final BasicAggregationProcessorConfig createExpandAggregationProcessorConfig(String defaultGraphMatchingExpression, String... documentTypes) {
        final BasicAggregationProcessorConfig result = new BasicAggregationProcessorConfig();
        result.setProcessedDocumentTypes(documentTypes);
        result.setVerbose(false);

        //rules
        final List<AggregationRuleConfig> rules = new ArrayList<>();
        // Rule building is delegated so the expand rule can carry copyParts, which the thumbnail
        // helpers never set.
        rules.add(createExpandAggregationRuleConfig(defaultGraphMatchingExpression));
        result.setAggregationRules(rules.toArray(new AggregationRuleConfig[rules.size()]));

        return result;
    }

    private static final AggregationRuleConfig createExpandAggregationRuleConfig(String defaultGraphMatchingExpression) {
        final AggregationRuleConfig result = new AggregationRuleConfig();
        result.setGraphMatchingExpression(defaultGraphMatchingExpression);
        final List<MetaAggregationRuleConfig> metaRules = new ArrayList<>();

        //metas
        metaRules.add(createMetaAggregationRuleConfig("typecode", "typecode", false));
        // Both metas are copied under their own names without the overwrite flag.
        metaRules.add(createMetaAggregationRuleConfig("octreewms", "octreewms", false));
        result.setMetaRules(metaRules.toArray(new MetaAggregationRuleConfig[metaRules.size()]));

        // Only this rule and the file indexing rule enable copyParts; every other rule leaves it
        // at its default.
        result.setCopyParts(true);

        return result;
    }

    private static final AggregationRuleConfig createCompositionAggregationRuleConfig(String defaultGraphMatchingExpression) {
        final AggregationRuleConfig result = new AggregationRuleConfig();
        result.setGraphMatchingExpression(defaultGraphMatchingExpression);
        final List<MetaAggregationRuleConfig> metaRules = new ArrayList<>();

        //metas
        metaRules.add(createMetaAggregationRuleConfig("compobinary", "rules", false));
        result.setMetaRules(metaRules.toArray(new MetaAggregationRuleConfig[metaRules.size()]));

        return result;
    }

    private static final List<MetaAggregationRuleConfig> createCGRDecMetaAggregationRuleConfigs() {
        final List<MetaAggregationRuleConfig> result = new ArrayList<>();
        // All three entries use the same Constants.Meta value for source and target.
        result.add(createMetaAggregationRuleConfig(Constants.Meta.CGR_PHYID, Constants.Meta.CGR_PHYID, false));
        result.add(createMetaAggregationRuleConfig(Constants.Meta.CGR_NAME, Constants.Meta.CGR_NAME, false));
        result.add(createMetaAggregationRuleConfig(Constants.Meta.CGR_FORMAT, Constants.Meta.CGR_FORMAT, false));
        return result;
    }

    private static final List<MetaAggregationRuleConfig> create2DThumbnailMetaAggregationRuleConfigs() {
        final List<MetaAggregationRuleConfig> result = new ArrayList<>();
        // The source "physicalid" is a literal while the target is a 2D constant; the 3D list uses
        // the same literal source, so both lists read the same source meta into different targets.
        result.add(createMetaAggregationRuleConfig("physicalid", Constants.Meta.TWOD_THB_PHYID, false));
        result.add(createMetaAggregationRuleConfig(Constants.Meta.SDC_2D_THB_NAME, Constants.Meta.TWOD_THB_NAME, false));
        result.add(createMetaAggregationRuleConfig(Constants.Meta.SDC_2D_THB_FORMAT, Constants.Meta.TWOD_THB_FORMAT, false));
        return result;
    }

    private static final List<MetaAggregationRuleConfig> create3DThumbnailMetaAggregationRuleConfigs() {
        final List<MetaAggregationRuleConfig> result = new ArrayList<>();
        // Same structure as the 2D list, three entries in the order phyid, name, format, but with
        // 3D source and target constants.
        result.add(createMetaAggregationRuleConfig("physicalid", Constants.Meta.THREED_THB_PHYID, false));
        result.add(createMetaAggregationRuleConfig(Constants.Meta.SDC_3D_THB_NAME, Constants.Meta.THREED_THB_NAME, false));
        result.add(createMetaAggregationRuleConfig(Constants.Meta.SDC_3D_THB_FORMAT, Constants.Meta.THREED_THB_FORMAT, false));
        return result;
    }


    /**
     * Create an meta aggregation rule config
     * @param sourcePath the source meta
     * @param targetMeta the target meta
     * @param overwriteTarget the overwrite target flag
     * @return the meta aggregation rule config
     */
    public static final MetaAggregationRuleConfig createMetaAggregationRuleConfig(String sourcePath, String targetMeta, boolean overwriteTarget) {
        // Fills the remaining options with fixed values: slashes are not unescaped and the copy
        // prefix is null.
        return createMetaAggregationRuleConfig(sourcePath, targetMeta, overwriteTarget, false, null);
    }

    /**
     * Create an meta aggregation rule config
     * @param sourceMeta the source meta
     * @param targetMeta the target meta
     * @param overwriteTarget the overwrite target flag
     * @param unescapeSlashOnCopiedValues define if slashes must be unescaped on copied values
     * @param prefixOnCopiedValues the prefix for copied values
     * @return the meta aggregation rule config
     */
    public static final MetaAggregationRuleConfig createMetaAggregationRuleConfig(String sourceMeta, String targetMeta, boolean overwriteTarget, boolean unescapeSlashOnCopiedValues, String prefixOnCopiedValues) {
        // Each call builds a new object from the five arguments, and the parameters are copied
        // across without checks, so a null source or target meta is stored as given.
        final MetaAggregationRuleConfig result = new MetaAggregationRuleConfig();
        result.setOverwriteTarget(overwriteTarget);
        result.setSourceMeta(sourceMeta);
        result.setTargetMeta(targetMeta);
        result.setUnescapeSlashOnCopiedValues(unescapeSlashOnCopiedValues);
        result.setPrefixOnCopiedValues(prefixOnCopiedValues);
        return result;
    }



    /**
     * Prevents instantiation; all access goes through the static methods.
     */
    private BasicAggregationProcessorConfigFactory() {
        //nothing to do
    }

}
