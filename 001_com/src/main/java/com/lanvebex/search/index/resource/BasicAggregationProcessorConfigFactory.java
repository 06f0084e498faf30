/*
 * Builds preset BasicAggregationProcessorConfig objects that tell the aggregation processor which
 * document types to process and which meta to copy onto them from documents reached by a graph
 * matching expression. Each public create method picks the processed types and builds one or more
 * AggregationRuleConfig entries. Each rule pairs an expression with MetaAggregationRuleConfig
 * entries that name the source meta, the target meta and the overwrite flag. Private helpers
 * repeat the same shape: create a config, set its types, turn verbose off, collect the rules in a
 * list and convert it to an array. Every call builds new objects, and the class holds no state.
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
 * Factory class that defines basic configuration for aggregation processors.
 * 2D/3D thumbnails are specified by a set of meta on the corresponding BO.
 * These meta may then be aggregated on other documents along graph matching expressions.
 * It is also possible to choose which meta should be copied.
 */
public final class BasicAggregationProcessorConfigFactory {

    /**
     * Creates 2D DWH thumnails aggregation config.
     * @return aggregation config
     */
    public static final BasicAggregationProcessorConfig create2DThumbnailDWHAggregationProcessorConfig() {
        // This is the same expression the 3D DWH config uses. Here it feeds the 2D helper, so the
        // matched meta go to the TWOD_THB targets with acceptOverwrite true.
        final String graphMatchingExpression = "-eno:thumbnail";
        // Five BO types, each built through StructureGraph.createType. All five are processed by
        // the single rule the helper creates.
        final String[] documentTypes = new String[] {
                StructureGraph.createType(StructureGraph.DocumentType.BO, "LPAbstract3DRepReference"),
                StructureGraph.createType(StructureGraph.DocumentType.BO, "Abstract3DExperienceObject"),
                StructureGraph.createType(StructureGraph.DocumentType.BO, "SIMObjSimulationObjectGeneric"),
                StructureGraph.createType(StructureGraph.DocumentType.BO, "PLMCoreRepReference"),
                StructureGraph.createType(StructureGraph.DocumentType.BO, "PLMTemplateRepReference") };
        // The 2D helper adds exactly one rule whose meta rules are physical id, name and format,
        // from create2DThumbnailMetaAggregationRuleConfigs.
        return create2DThumbnailAggregationProcessorConfig(graphMatchingExpression, documentTypes);
    }

    /**
     * Creates 2D AEC thumnails aggregation config.
     * @return aggregation config
     */
    public static final BasicAggregationProcessorConfig create2DThumbnailAECAggregationProcessorConfig() {
        // Unlike the DWH expression, this one has no leading "-". The string is passed to the rule
        // unchanged.
        final String graphMatchingExpression = "eno:thumbnail_aec";
        // Only ObjectTypeReference BO documents are processed by this config.
        final String[] documentTypes = new String[] { StructureGraph.createType(StructureGraph.DocumentType.BO,
                "ObjectTypeReference") };
        return create2DThumbnailAggregationProcessorConfig(graphMatchingExpression, documentTypes);
    }

    /**
     * Creates 2D material thumnails aggregation config.
     * @return aggregation config
     */
    public static final BasicAggregationProcessorConfig create2DThumbnailMaterialAggregationProcessorConfig() {
        // Two dot-separated steps, each with a bracketed filter in the same eno: form used by the
        // other expressions. The first filter names MaterialDomainInstance, the second a rendering
        // rep BO type.
        final String graphMatchingExpression = "-eno:from[eno:co:MaterialDomainInstance].eno:to[eno:bo:dsc_underscore_matref_underscore_rep_underscore_Rendering]";
        final String[] documentTypes = new String[] { StructureGraph.createType(StructureGraph.DocumentType.BO,
                "CATMatReference") };
        return create2DThumbnailAggregationProcessorConfig(graphMatchingExpression, documentTypes);
    }

    /**
     * Creates 3D DWH thumnails aggregation config.
     * @return aggregation config
     */
    public static final BasicAggregationProcessorConfig create3DThumbnailDWHAggregationProcessorConfig() {

        // Same expression as the 2D DWH config but routed to the 3D helper, whose meta rules pass
        // acceptOverwrite false.
        final String graphMatchingExpression = "-eno:thumbnail";
        // This list differs from the 2D DWH one. It adds LPAbstractReference and drops
        // Abstract3DExperienceObject and SIMObjSimulationObjectGeneric.
        final String[] documentTypes = new String[] {
                StructureGraph.createType(StructureGraph.DocumentType.BO, "LPAbstractReference"),
                StructureGraph.createType(StructureGraph.DocumentType.BO, "LPAbstract3DRepReference"),
                StructureGraph.createType(StructureGraph.DocumentType.BO, "PLMCoreRepReference"),
                StructureGraph.createType(StructureGraph.DocumentType.BO, "PLMTemplateRepReference") };
        return create3DThumbnailAggregationProcessorConfig(graphMatchingExpression, documentTypes);
    }

    /**
     * Creates 3D DEC thumnails aggregation config.
     * @return aggregation config
     */
    public static final BasicAggregationProcessorConfig create3DThumbnailDECMCADAggregationProcessorConfig() {
        // Starts with the two steps of the CGR expression used by
        // createCGRDECMCADAggregationProcessorConfig and appends a "-eno:thumbnail" step. Changing
        // the shared steps in one place and not the other makes the configs diverge.
        final String graphMatchingExpression = "-eno:from[eno:co:Viewable].eno:to[eno:bo:CgrViewable].-eno:thumbnail";
        // The type name contains a space and is passed to createType verbatim. The CGR and DEC
        // octree configs use the same string.
        final String[] documentTypes = new String[] { StructureGraph.createType(StructureGraph.DocumentType.BO,
                "MCAD Component") };
        return create3DThumbnailAggregationProcessorConfig(graphMatchingExpression, documentTypes);
    }

    /**
     * Creates CGR DEC thumnails aggregation config.
     * @return aggregation config
     */
    public static final BasicAggregationProcessorConfig createCGRDECMCADAggregationProcessorConfig() {
        // Ends at the CgrViewable step. The CGR helper then copies the CGR physical id, name and
        // format meta under their own names with acceptOverwrite true.
        final String graphMatchingExpression = "-eno:from[eno:co:Viewable].eno:to[eno:bo:CgrViewable]";
        final String[] documentTypes = new String[] { StructureGraph.createType(StructureGraph.DocumentType.BO,
                "MCAD Component") };
        return createCGRDecAggregationProcessorConfig(graphMatchingExpression, documentTypes);
    }


    /**
     * Creates indexing 3D thumnails aggregation config.
     * @return aggregation config
     */
    public static final BasicAggregationProcessorConfig create3DIndexThumbnailsAggregationProcessorConfig() {

        // Built inline rather than through a thumbnail helper because its meta rules copy each
        // meta under its own name, not into the THB target meta the helpers use.
        final BasicAggregationProcessorConfig c = new BasicAggregationProcessorConfig();

        // Only LPAbstract3DRepReference is processed, although the DWH thumbnail configs list more
        // types for the same expression.
        c.setProcessedDocumentTypes(new String[] { StructureGraph.createType(StructureGraph.DocumentType.BO,
                "LPAbstract3DRepReference") });
        c.setVerbose(false);

        final List<AggregationRuleConfig> rules = new ArrayList<>();

        {
            final AggregationRuleConfig r = new AggregationRuleConfig();

            r.setGraphMatchingExpression("-eno:thumbnail");

            final List<MetaAggregationRuleConfig> metaRules = new ArrayList<>();
            // Four meta, 3D and 2D, each copied to a target of the same name with acceptOverwrite
            // false through the three-argument overload.
            metaRules.add(createMetaAggregationRuleConfig("3dthbvvs",
                    "3dthbvvs", false));
            metaRules.add(createMetaAggregationRuleConfig("3dthbwms",
                    "3dthbwms", false));
            metaRules.add(createMetaAggregationRuleConfig("2dthbvvs",
                    "2dthbvvs", false));
            metaRules.add(createMetaAggregationRuleConfig("2dthbwms",
                    "2dthbwms", false));

            // The setter takes an array, so the list is converted only after every meta rule has
            // been added. Entries added after this line would not reach the rule.
            r.setMetaRules(metaRules.toArray(new MetaAggregationRuleConfig[metaRules.size()]));
            rules.add(r);
        }


        // The braces above only scope r and metaRules. The config ends up with a one-element rule
        // array.
        c.setAggregationRules(rules.toArray(new AggregationRuleConfig[rules.size()]));

        return c;
    }

    /**
     * Creates ChangeAction context aggregation config.
     * @return aggregation config
     */
    public static final BasicAggregationProcessorConfig createChangeActionContextAggregationProcessorConfig() {
        final BasicAggregationProcessorConfig config = new BasicAggregationProcessorConfig();
        // The processed type is the bare BO document type string, not one built with createType
        // for a named type.
        config.setProcessedDocumentTypes(new String[] { StructureGraph.DocumentType.BO.toString() });
        config.setVerbose(false);


        // Joins "-", the element arc type, "." and the owner arc type, both for PATHCACONTEXT. If
        // the two calls returned A and B, the prefix would be "-A.B".
        final String prefix = "-" + StructureGraph.createPathElementArcType(StructureGraph.DocumentType.PATHCACONTEXT) + "."
                + StructureGraph.createPathOwnerArcType(StructureGraph.DocumentType.PATHCACONTEXT);

        final List<AggregationRuleConfig> rules = new ArrayList<>();

        // The helper copies the matched document's "name" meta into DS6W_CHANGE_CONTEXT, with copy
        // parts enabled.
        final AggregationRuleConfig r1 = createChangeGovernedObjectsAggregationRuleConfig(prefix, Constants.Meta.DS6W_CHANGE_CONTEXT);

        rules.add(r1);

        config.setAggregationRules(rules.toArray(new AggregationRuleConfig[rules.size()]));

        return config;
    }

    /**
     * Creates ChangeAction realized activity aggregation config.
     * @return aggregation config
     */
    public static final BasicAggregationProcessorConfig createChangeRealizedActivityAggregationProcessorConfig() {
        final BasicAggregationProcessorConfig config = new BasicAggregationProcessorConfig();
        config.setProcessedDocumentTypes(new String[] { StructureGraph.DocumentType.BO.toString() });
        config.setVerbose(false);


        // Same prefix construction as the context config, but with the PATHRAWHERE arc types.
        final String prefix = "-" + StructureGraph.createPathElementArcType(StructureGraph.DocumentType.PATHRAWHERE) + "."
                + StructureGraph.createPathOwnerArcType(StructureGraph.DocumentType.PATHRAWHERE);

        final List<AggregationRuleConfig> rules = new ArrayList<>();

        // Appends two steps to the prefix: "-eno:to[" with the realized activities relation, then
        // "eno:from[" with the change action type. The matched names go to
        // DS6W_REALIZED_CHANGE_ACTION.
        final AggregationRuleConfig r1 = createChangeGovernedObjectsAggregationRuleConfig(
                prefix + ".-eno:to[" + Constants.Type.REL_REALIZED_ACTIVITIES + "].eno:from[" + Constants.Type.BO_CHANGE_ACTION + "]",
                Constants.Meta.DS6W_REALIZED_CHANGE_ACTION);
        // Extends r1's path with two more steps through REL_CHANGE_ACTION to BO_CHANGE_ORDER. r3
        // below differs from r2 only in its last type, BO_CHANGE_REQUEST, and its target meta.
        final AggregationRuleConfig r2 = createChangeGovernedObjectsAggregationRuleConfig(
                prefix + ".-eno:to[" + Constants.Type.REL_REALIZED_ACTIVITIES + "].eno:from[" + Constants.Type.BO_CHANGE_ACTION + "].-eno:to[" + Constants.Type.REL_CHANGE_ACTION + "].eno:from[" + Constants.Type.BO_CHANGE_ORDER + "]",
                Constants.Meta.DS6W_REALIZED_CHANGE_ORDER);
        final AggregationRuleConfig r3 = createChangeGovernedObjectsAggregationRuleConfig(
                prefix + ".-eno:to[" + Constants.Type.REL_REALIZED_ACTIVITIES + "].eno:from[" + Constants.Type.BO_CHANGE_ACTION + "].-eno:to[" + Constants.Type.REL_CHANGE_ACTION + "].eno:from[" + Constants.Type.BO_CHANGE_REQUEST + "]",
                Constants.Meta.DS6W_REALIZED_CHANGE_REQUEST);

        // Each of the three rules writes its own target meta, so names from the action, order and
        // request paths are kept apart.
        rules.add(r1);
        rules.add(r2);
        rules.add(r3);


        config.setAggregationRules(rules.toArray(new AggregationRuleConfig[rules.size()]));
        return config;
    }

    /**
     * Creates ChangeAction proposed activity aggregation config.
     * @return aggregation config
     */
    public static final BasicAggregationProcessorConfig createChangeProposedActivityAggregationProcessorConfig() {
        final BasicAggregationProcessorConfig config = new BasicAggregationProcessorConfig();
        config.setProcessedDocumentTypes(new String[] { StructureGraph.DocumentType.BO.toString() });
        config.setVerbose(false);


        // Mirrors the realized config. Only the PATHPAWHERE arc types, the REL_PROPOSED_ACTIVITIES
        // relation and the target meta differ.
        final String prefix = "-" + StructureGraph.createPathElementArcType(StructureGraph.DocumentType.PATHPAWHERE) + "."
                + StructureGraph.createPathOwnerArcType(StructureGraph.DocumentType.PATHPAWHERE);

        final List<AggregationRuleConfig> rules = new ArrayList<>();

        // The path ends at BO_CHANGE_ACTION. The matched names are written to
        // DS6W_PROPOSED_CHANGE_ACTION.
        final AggregationRuleConfig r1 = createChangeGovernedObjectsAggregationRuleConfig(
                prefix + ".-eno:to[" + Constants.Type.REL_PROPOSED_ACTIVITIES + "].eno:from[" + Constants.Type.BO_CHANGE_ACTION + "]",
                Constants.Meta.DS6W_PROPOSED_CHANGE_ACTION);
        // r2 and r3 go one relation further, through REL_CHANGE_ACTION. They end at the change
        // order and change request types respectively.
        final AggregationRuleConfig r2 = createChangeGovernedObjectsAggregationRuleConfig(
                prefix + ".-eno:to[" + Constants.Type.REL_PROPOSED_ACTIVITIES + "].eno:from[" + Constants.Type.BO_CHANGE_ACTION + "].-eno:to[" + Constants.Type.REL_CHANGE_ACTION + "].eno:from[" + Constants.Type.BO_CHANGE_ORDER + "]",
                Constants.Meta.DS6W_PROPOSED_CHANGE_ORDER);
        final AggregationRuleConfig r3 = createChangeGovernedObjectsAggregationRuleConfig(
                prefix + ".-eno:to[" + Constants.Type.REL_PROPOSED_ACTIVITIES + "].eno:from[" + Constants.Type.BO_CHANGE_ACTION + "].-eno:to[" + Constants.Type.REL_CHANGE_ACTION + "].eno:from[" + Constants.Type.BO_CHANGE_REQUEST + "]",
                Constants.Meta.DS6W_PROPOSED_CHANGE_REQUEST);


        // Rules go into the array in the same order they are added to the list.
        rules.add(r1);
        rules.add(r2);
        rules.add(r3);

        config.setAggregationRules(rules.toArray(new AggregationRuleConfig[rules.size()]));
        return config;
    }

    /**
     * Creates MATPEN aggregation to copy rendering visual appearance to core and covering references.
     * @return aggregation config
     */
    public static final BasicAggregationProcessorConfig createMATPENVisappearanceAggregationProcessorConfig() {

        final BasicAggregationProcessorConfig c = new BasicAggregationProcessorConfig();

        // Both processed types come straight from Constants and are not passed through
        // StructureGraph.createType.
        c.setProcessedDocumentTypes(new String[] { Constants.Type.BO_DSC_MATREF_REF_CORE, Constants.Type.BO_DSC_MATREF_REF_COVERING });
        c.setVerbose(false);

        final List<AggregationRuleConfig> rules = new ArrayList<>();

        {
            final AggregationRuleConfig r = new AggregationRuleConfig();

            // The "[eno:co]" filter carries no type name after "co", unlike
            // "eno:co:MaterialDomainInstance" in the material thumbnail expression.
            r.setGraphMatchingExpression("-eno:from[eno:co].eno:to[" + Constants.Type.BO_DSC_MATREF_REP_RENDERING + "]");

            final List<MetaAggregationRuleConfig> metaRules = new ArrayList<>();
            // Source and target are the same constant, so the value keeps its name on the
            // processed document. acceptOverwrite is false.
            metaRules.add(createMetaAggregationRuleConfig(Constants.Meta.BO_DSC_MATREF_REP_RENDERING_VISAPPEARANCE, Constants.Meta.BO_DSC_MATREF_REP_RENDERING_VISAPPEARANCE, false));

            r.setMetaRules(metaRules.toArray(new MetaAggregationRuleConfig[metaRules.size()]));
            rules.add(r);
        }

        c.setAggregationRules(rules.toArray(new AggregationRuleConfig[rules.size()]));

        return c;
    }


    /**
     * Creates aggregation to copy octree.
     * @return aggregation config
     */
    public static final BasicAggregationProcessorConfig createOctreeAggregationProcessorConfig() {
        final String[] documentTypes = new String[] { StructureGraph.createType(StructureGraph.DocumentType.BO, "LPAbstract3DRepReference") };
        // This value becomes the rule's graph matching expression in
        // createExpandAggregationRuleConfig.
        final String expected = "octree";
        // The expand helper's rule copies typecode and octreewms and sets copy parts.
        return createExpandAggregationProcessorConfig(expected, documentTypes);
    }

    /**
     * Creates aggregation to compute visuanswer URL.
     * @return aggregation config
     */
    public static final BasicAggregationProcessorConfig createVisuURLAggregationProcessorConfig() {
        // Same single processed type as the octree config.
        final String[] documentTypes = new String[] { StructureGraph.createType(StructureGraph.DocumentType.BO, "LPAbstract3DRepReference") };
        final BasicAggregationProcessorConfig c = new BasicAggregationProcessorConfig();
        c.setProcessedDocumentTypes(documentTypes);
        c.setVerbose(false);
        final List<AggregationRuleConfig> rules = new ArrayList<>();
        // "visuanswer" becomes the graph matching expression. The rule copies VISU_URL_NAVREP
        // under its own name with acceptOverwrite false.
        final AggregationRuleConfig r1 = createVisuURLAggregationRuleConfig("visuanswer");
        rules.add(r1);
        c.setAggregationRules(rules.toArray(new AggregationRuleConfig[rules.size()]));
        return c;
    }

    /**
     * Creates aggregation to copy octree from DEC Mcad.
     * @return aggregation config
     */
    public static final BasicAggregationProcessorConfig createDECOctreeAggregationProcessorConfig() {
        // Four BO types, three of whose names contain spaces. Each is passed verbatim to
        // createType.
        final String[] documentTypes = new String[] { StructureGraph.createType(StructureGraph.DocumentType.BO, "CATShape"),
                StructureGraph.createType(StructureGraph.DocumentType.BO, "CATIA CGR"),
                StructureGraph.createType(StructureGraph.DocumentType.BO, "CATIA V4 Model"), StructureGraph.createType(StructureGraph.DocumentType.BO, "MCAD Component") };
        // Reuses the two CGR steps of the DEC MCAD configs and appends an "octree" step.
        final String expected = "-eno:from[eno:co:Viewable].eno:to[eno:bo:CgrViewable].octree";
        return createExpandAggregationProcessorConfig(expected, documentTypes);
    }


    /**
     * Creates text file indexing aggregation.
     * Text file is indexed by promoting format.txt on BO meta
     * @return aggregation config
     */
    public static final BasicAggregationProcessorConfig createFileIndexingAggregationProcessorConfig() {
        final BasicAggregationProcessorConfig config = new BasicAggregationProcessorConfig();
        config.setProcessedDocumentTypes(new String[] { StructureGraph.DocumentType.BO.toString() });
        config.setVerbose(false);


        // The two literals joined give "eno:format:txt.eno:file".
        final String prefix = "eno:format:txt." + "eno:file";

        final List<AggregationRuleConfig> rules = new ArrayList<>();

        final AggregationRuleConfig r1 = new AggregationRuleConfig ();
        r1.setGraphMatchingExpression(prefix);

        final List<MetaAggregationRuleConfig> metaRules = new ArrayList<>();
        // mxfileinfo is copied under its own name with acceptOverwrite false.
        metaRules.add(createMetaAggregationRuleConfig("mxfileinfo", "mxfileinfo", false));
        r1.setMetaRules(metaRules.toArray(new MetaAggregationRuleConfig[metaRules.size()]));
        // Copy parts is set here, as in the expand and change rules. The thumbnail, composition,
        // visu URL and MATPEN rules never call setCopyParts.
        r1.setCopyParts(true);


        rules.add(r1);

        config.setAggregationRules(rules.toArray(new AggregationRuleConfig[rules.size()]));
        return config;
    }

    /**
     * Creates composition matrice aggregation.
     * This specific aggregation publish composition matrice on BO:Model
     * @return aggregation config
     */
    public static final BasicAggregationProcessorConfig createModelCompositionMatriceAggregationProcessorConfig() {
        final BasicAggregationProcessorConfig config = new BasicAggregationProcessorConfig();
        // Only BO_MODEL documents are processed.
        config.setProcessedDocumentTypes(new String[] { Constants.Type.BO_MODEL });
        config.setVerbose(false);


        final List<AggregationRuleConfig> rules = new ArrayList<>();

        // Each expression ends in a Child or Parent Composition Binary step. r1 reaches it through
        // Products, r2 through Series Master and Managed Series, and r3 through Model Build.
        final AggregationRuleConfig r1 = createCompositionAggregationRuleConfig(
                "-eno:from[eno:co:Products].eno:to[eno:bo].-eno:from[eno:co:Child Composition Binary]");
        final AggregationRuleConfig r2 = createCompositionAggregationRuleConfig(
                "-eno:to[eno:co:Series Master].eno:from[eno:bo].-eno:from[eno:co:Managed Series].eno:to[eno:bo].-eno:from[eno:co:Child Composition Binary]");
        final AggregationRuleConfig r3 = createCompositionAggregationRuleConfig(
                "-eno:from[eno:co:Model Build].eno:to[eno:bo].-eno:to[eno:co:Parent Composition Binary]");


        // All three rules copy "compobinary" into the same target meta, "rules", with
        // acceptOverwrite false.
        rules.add(r1);
        rules.add(r2);
        rules.add(r3);

        config.setAggregationRules(rules.toArray(new AggregationRuleConfig[rules.size()]));
        return config;
    }

    /**
     * Builds a one-rule config for the given types. The rule's meta rules come from
     * create3DThumbnailMetaAggregationRuleConfigs. A String[] passed to the varargs parameter is
     * used as that array.
     */
    private static final BasicAggregationProcessorConfig create3DThumbnailAggregationProcessorConfig(final String graphMatchingExpression, final String... documentTypes) {
        final BasicAggregationProcessorConfig c = new BasicAggregationProcessorConfig();

        c.setProcessedDocumentTypes(documentTypes);
        c.setVerbose(false);

        final List<AggregationRuleConfig> rules = new ArrayList<>();
        {
            final AggregationRuleConfig r = new AggregationRuleConfig();

            r.setGraphMatchingExpression(graphMatchingExpression);

            final List<MetaAggregationRuleConfig> metaRules = new ArrayList<>();

            // addAll copies the helper's freshly built list. A new list is made on every call, so
            // configs share no meta rule objects.
            metaRules.addAll(create3DThumbnailMetaAggregationRuleConfigs());
            r.setMetaRules(metaRules.toArray(new MetaAggregationRuleConfig[metaRules.size()]));
            rules.add(r);
        }


        c.setAggregationRules(rules.toArray(new AggregationRuleConfig[rules.size()]));

        return c;
    }

    /**
     * Identical in shape to the 3D helper. Only the meta rule source differs: the 2D helper's
     * entries pass acceptOverwrite true.
     */
    private static final BasicAggregationProcessorConfig create2DThumbnailAggregationProcessorConfig(final String graphMatchingExpression, final String... documentTypes) {
        final BasicAggregationProcessorConfig c = new BasicAggregationProcessorConfig();

        c.setProcessedDocumentTypes(documentTypes);
        c.setVerbose(false);

        final List<AggregationRuleConfig> rules = new ArrayList<>();
        {
            final AggregationRuleConfig r = new AggregationRuleConfig();

            r.setGraphMatchingExpression(graphMatchingExpression);

            final List<MetaAggregationRuleConfig> metaRules = new ArrayList<>();

            // Three meta rules, mapping physical id, name and format to the TWOD_THB targets.
            metaRules.addAll(create2DThumbnailMetaAggregationRuleConfigs());

            r.setMetaRules(metaRules.toArray(new MetaAggregationRuleConfig[metaRules.size()]));
            rules.add(r);
        }


        c.setAggregationRules(rules.toArray(new AggregationRuleConfig[rules.size()]));

        return c;
    }

    /**
     * Same one-rule shape as the thumbnail helpers, filled with the three CGR meta rules.
     */
    private static final BasicAggregationProcessorConfig createCGRDecAggregationProcessorConfig(final String graphMatchingExpression, final String... documentTypes) {
        final BasicAggregationProcessorConfig c = new BasicAggregationProcessorConfig();

        c.setProcessedDocumentTypes(documentTypes);
        c.setVerbose(false);

        final List<AggregationRuleConfig> rules = new ArrayList<>();
        {
            final AggregationRuleConfig r = new AggregationRuleConfig();

            r.setGraphMatchingExpression(graphMatchingExpression);

            final List<MetaAggregationRuleConfig> metaRules = new ArrayList<>();

            metaRules.addAll(createCGRDecMetaAggregationRuleConfigs());

            r.setMetaRules(metaRules.toArray(new MetaAggregationRuleConfig[metaRules.size()]));
            rules.add(r);
        }

        c.setAggregationRules(rules.toArray(new AggregationRuleConfig[rules.size()]));

        return c;
    }

    /**
     * expected is used as the rule's graph matching expression. The result has one rule that
     * copies typecode and octreewms.
     */
    private static final BasicAggregationProcessorConfig createExpandAggregationProcessorConfig(final String expected, final String... documentTypes) {
        final BasicAggregationProcessorConfig c = new BasicAggregationProcessorConfig();
        c.setProcessedDocumentTypes(documentTypes);
        c.setVerbose(false);
        final List<AggregationRuleConfig> rules = new ArrayList<>();
        final AggregationRuleConfig r1 = createExpandAggregationRuleConfig(expected);
        rules.add(r1);
        c.setAggregationRules(rules.toArray(new AggregationRuleConfig[rules.size()]));
        return c;
    }

    /**
     * One rule copying VISU_URL_NAVREP under its own name. Copy parts is not set.
     */
    private static final AggregationRuleConfig createVisuURLAggregationRuleConfig(final String graphMatchingExpression) {
        final AggregationRuleConfig r1 = new AggregationRuleConfig();
        r1.setGraphMatchingExpression(graphMatchingExpression);
        final List<MetaAggregationRuleConfig> metaRules = new ArrayList<>();
        metaRules.add(createMetaAggregationRuleConfig(Constants.Meta.VISU_URL_NAVREP, Constants.Meta.VISU_URL_NAVREP, false));
        r1.setMetaRules(metaRules.toArray(new MetaAggregationRuleConfig[metaRules.size()]));
        return r1;
    }

    /**
     * Copies typecode and octreewms under their own names with acceptOverwrite false, and enables
     * copy parts.
     */
    private static final AggregationRuleConfig createExpandAggregationRuleConfig(final String graphMatchingExpression) {
        final AggregationRuleConfig r1 = new AggregationRuleConfig();
        r1.setGraphMatchingExpression(graphMatchingExpression);
        final List<MetaAggregationRuleConfig> metaRules = new ArrayList<>();
        metaRules.add(createMetaAggregationRuleConfig("typecode", "typecode", false));
        metaRules.add(createMetaAggregationRuleConfig("octreewms", "octreewms", false));
        r1.setMetaRules(metaRules.toArray(new MetaAggregationRuleConfig[metaRules.size()]));
        r1.setCopyParts(true);
        return r1;
    }

    /**
     * Every change rule copies the source meta "name" into the caller's target meta, with copy
     * parts enabled. For example, createChangeActionContextAggregationProcessorConfig passes
     * DS6W_CHANGE_CONTEXT.
     */
    private static final AggregationRuleConfig createChangeGovernedObjectsAggregationRuleConfig(final String graphMatchingExpression, final String targetMeta) {
        final AggregationRuleConfig r1 = new AggregationRuleConfig();
        r1.setGraphMatchingExpression(graphMatchingExpression);
        final List<MetaAggregationRuleConfig> metaRules = new ArrayList<>();
        metaRules.add(createMetaAggregationRuleConfig("name", targetMeta, false));
        r1.setMetaRules(metaRules.toArray(new MetaAggregationRuleConfig[metaRules.size()]));
        r1.setCopyParts(true);
        return r1;
    }

    /**
     * Copies source meta "compobinary" to target "rules". The target name differs from the source,
     * unlike most rules in this factory.
     */
    private static final AggregationRuleConfig createCompositionAggregationRuleConfig(final String graphMatchingExpression) {
        final AggregationRuleConfig r1 = new AggregationRuleConfig();
        r1.setGraphMatchingExpression(graphMatchingExpression);
        final List<MetaAggregationRuleConfig> metaRules = new ArrayList<>();
        metaRules.add(createMetaAggregationRuleConfig("compobinary", "rules", false));
        r1.setMetaRules(metaRules.toArray(new MetaAggregationRuleConfig[metaRules.size()]));
        return r1;
    }

    /**
     * The three CGR meta keep their names and pass acceptOverwrite true.
     */
    private static final List<MetaAggregationRuleConfig> createCGRDecMetaAggregationRuleConfigs() {

        final List<MetaAggregationRuleConfig> rv = new ArrayList<>();

        rv.add(createMetaAggregationRuleConfig(Constants.Meta.CGR_PHYID, Constants.Meta.CGR_PHYID, true));
        rv.add(createMetaAggregationRuleConfig(Constants.Meta.CGR_NAME, Constants.Meta.CGR_NAME, true));
        rv.add(createMetaAggregationRuleConfig(Constants.Meta.CGR_FORMAT, Constants.Meta.CGR_FORMAT, true));


        return rv;
    }

    /**
     * Source "physicalid" is a literal, while name and format come from the SDC_2D constants. All
     * three targets are TWOD_THB constants with acceptOverwrite true.
     */
    private static final List<MetaAggregationRuleConfig> create2DThumbnailMetaAggregationRuleConfigs() {
        final List<MetaAggregationRuleConfig> rv = new ArrayList<>();

        rv.add(createMetaAggregationRuleConfig("physicalid", Constants.Meta.TWOD_THB_PHYID, true));
        rv.add(createMetaAggregationRuleConfig(Constants.Meta.SDC_2D_THB_NAME, Constants.Meta.TWOD_THB_NAME, true));
        rv.add(createMetaAggregationRuleConfig(Constants.Meta.SDC_2D_THB_FORMAT, Constants.Meta.TWOD_THB_FORMAT, true));

        return rv;
    }

    /**
     * Same pattern as the 2D list, with SDC_3D sources and THREED_THB targets. It passes
     * acceptOverwrite false where the 2D list passes true.
     */
    private static final List<MetaAggregationRuleConfig> create3DThumbnailMetaAggregationRuleConfigs() {

        final List<MetaAggregationRuleConfig> rv = new ArrayList<>();

        rv.add(createMetaAggregationRuleConfig("physicalid", Constants.Meta.THREED_THB_PHYID, false));
        rv.add(createMetaAggregationRuleConfig(Constants.Meta.SDC_3D_THB_NAME, Constants.Meta.THREED_THB_NAME, false));
        rv.add(createMetaAggregationRuleConfig(Constants.Meta.SDC_3D_THB_FORMAT, Constants.Meta.THREED_THB_FORMAT, false));

        return rv;
    }

    /**
     * Shorthand for the five-argument form: slashes are not unescaped and the copied-value prefix
     * is null.
     */
    public static final MetaAggregationRuleConfig createMetaAggregationRuleConfig(final String fromMeta, final String toMeta, final boolean acceptOverwrite) {
        return BasicAggregationProcessorConfigFactory.createMetaAggregationRuleConfig(fromMeta, toMeta, acceptOverwrite, false, null);
    }

    /**
     * Copies the five arguments into a new MetaAggregationRuleConfig without checking them, so
     * null meta names or a null prefix are passed on as given.
     */
    public static final MetaAggregationRuleConfig createMetaAggregationRuleConfig(final String fromMeta, final String toMeta, final boolean acceptOverwrite,
            final boolean unescapeSlashOnCopiedValues, final String prefixOnCopiedValues) {
        final MetaAggregationRuleConfig meta = new MetaAggregationRuleConfig();
        meta.setOverwriteTarget(acceptOverwrite);
        meta.setSourceMeta(fromMeta);
        meta.setTargetMeta(toMeta);
        meta.setUnescapeSlashOnCopiedValues(unescapeSlashOnCopiedValues);
        meta.setPrefixOnCopiedValues(prefixOnCopiedValues);
        return meta;
    }

    /**
     * A private constructor keeps the class from being instantiated, so it is used only through
     * its static methods.
     */
    private BasicAggregationProcessorConfigFactory() {
    }
}
