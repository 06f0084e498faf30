package com.lanvebex.search.index.processor;

import static com.lanvebex.search.index.rule.states.SelectableState.FROM;
import static com.lanvebex.search.index.rule.states.SelectableState.FROMMID;
import static com.lanvebex.search.index.rule.states.SelectableState.FROMREL;
import static com.lanvebex.search.index.rule.states.SelectableState.TO;
import static com.lanvebex.search.index.rule.states.SelectableState.TOMID;
import static com.lanvebex.search.index.rule.states.SelectableState.TOREL;
import static com.calnera.search.index.config.LatticeType.BUSINESSOBJECT;
import static com.calnera.search.index.config.LatticeType.RELATIONSHIP;
import static com.calnera.search.index.helper.StructureGraph.DocumentType.BO;

import com.lanvebex.search.index.rule.StructureRule.PushableTypeElement;
import com.lanvebex.search.index.rule.StructureRule.SDCJsonRule;
import com.lanvebex.search.index.rule.StructureRule.SelectableElement;
import com.lanvebex.search.index.rule.generator.SDCRuleGeneratorHelper;
import com.lanvebex.search.index.rule.generator.json.JsonRuleGenerator;
import com.lanvebex.search.index.rule.states.FromMidState;
import com.lanvebex.search.index.rule.states.FromRelState;
import com.lanvebex.search.index.rule.states.FromState;
import com.lanvebex.search.index.rule.states.IState;
import com.lanvebex.search.index.rule.states.PathGeneratorContext;
import com.lanvebex.search.index.rule.states.SelectableState;
import com.lanvebex.search.index.rule.states.ToMidState;
import com.lanvebex.search.index.rule.states.ToRelState;
import com.lanvebex.search.index.rule.states.ToState;
import com.calnera.search.index.config.BOIndexedType;
import com.calnera.search.index.config.Config;
import com.calnera.search.index.config.ConfigBasics;
import com.calnera.search.index.config.CrawlerConfig;
import com.calnera.search.index.config.DataModelConfig;
import com.calnera.search.index.config.Field;
import com.calnera.search.index.config.IndexedVault;
import com.calnera.search.index.config.LatticeObjectIndexedType;
import com.calnera.search.index.config.LatticeType;
import com.calnera.search.index.config.RelIndexedType;
import com.calnera.search.index.config.parser.ConfigParserUtil;
import com.calnera.search.index.flattening.PathElementMQL;
import com.calnera.search.index.helper.StructureGraph.DocumentType;
import com.calnera.search.index.impl.IndexingUtils;
import com.calnera.search.index.impl.RelationshipLineage;
import com.calnera.search.index.impl.TypeLineage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AggregationRuleProcessor extends AbsRuleProcessor{
    private static final Logger LOGGER = LoggerFactory.getLogger(AggregationRuleProcessor.class);

    private static final Map<SelectableState, IState> SELECTABLE_TO_STATE_MAP;

    static {
        Map<SelectableState, IState> aMap = new HashMap<>();
        aMap.put(FROM, new FromState());
        aMap.put(TO, new ToState());
        aMap.put(FROMREL, new FromRelState());
        aMap.put(TOREL, new ToRelState());
        aMap.put(FROMMID, new FromMidState());
        aMap.put(TOMID, new ToMidState());
        SELECTABLE_TO_STATE_MAP = Collections.unmodifiableMap(aMap);
    }

    public AggregationRuleProcessor(Context context_,
                         DataModelConfig dmCfg_,
                         JsonRuleGenerator ruleGenerator_) {
        super(context_, dmCfg_, ruleGenerator_);
    }

    /**
     * This method returns a list of rules for all the indexed business object/relationship types retrieved from the Datamodel Config
     */
    @Override
    public List<SDCJsonRule> createLatticeTypeRules(final LatticeType type_,
                                                    final boolean withCustomFields_,
                                                    final Map<String, Set<String>> dateAndTimes_) throws Exception {
        List<SDCJsonRule> sdcJsonRules = new ArrayList<>();

        for (final IndexedVault iV : dmCfg.indexedVaults()) {

            Set<LatticeObjectIndexedType> latticeObjectTypes = new HashSet<>();
            SDCJsonRule sdcJsonRule = null;

            //Process the standard config
            if ("__global__".equals(tenant) || !IndexingUtils.isUsingGlobalConfig(context)) {
                final boolean isBO = BUSINESSOBJECT.equals(type_);
                final LatticeObjectIndexedType[] standard_Types = isBO ? iV.indexedBusinessObjectTypes() : iV.indexedRelationshipTypes();
                //First flatten the hardcoded fields which aren't BO_BASIC or RO_BASIC
                sdcJsonRule = createLatticeTypeRulesForIndexedType(type_, null, "", isBO ? iV.getHardCodedBOFields().toArray(new Field[0]) : iV.getHardCodedRelFields().toArray(new Field[0]), true, dateAndTimes_);
                if (sdcJsonRule != null) {
                    sdcJsonRules.add(sdcJsonRule);
                }
                if (standard_Types != null) {
                    latticeObjectTypes.addAll(Arrays.asList(standard_Types));
                }
            }

            //Process the customized config
            final Map<String, List<LatticeObjectIndexedType>> customized_LatticeObjectTypes = ConfigParserUtil.getCustomizedLatticeObjects(context,iV.getIndexedVaultsPattern());
            if( customized_LatticeObjectTypes != null && !customized_LatticeObjectTypes.isEmpty() ) {
                final List<LatticeObjectIndexedType> captured_LatticeObjectTypes = customized_LatticeObjectTypes.get(type_.toString());

                if (captured_LatticeObjectTypes != null && !captured_LatticeObjectTypes.isEmpty()) {
                    //Keep only the customized types that contain indexed fields or taxonomies
                    final List<LatticeObjectIndexedType> selected_custom_types = new ArrayList<>();
                    for (LatticeObjectIndexedType type : captured_LatticeObjectTypes) {
                        if (containsCustomizedField(type)) {
                            selected_custom_types.add(type);
                        }
                    }
                    latticeObjectTypes.addAll(selected_custom_types);
                }
            }

            for (final LatticeObjectIndexedType lIT : latticeObjectTypes) {
                final String typeName = lIT.getName();
                if(typeName != null) {
                    sdcJsonRule = createLatticeTypeRulesForIndexedType(type_, lIT, lIT.getName(), lIT.indexedFields(), withCustomFields_, dateAndTimes_);
                    if (sdcJsonRule != null) {
                        sdcJsonRules.add(sdcJsonRule);
                    }
                }
            }
        }
        return sdcJsonRules;
    }

    @Override
    protected SDCJsonRule createLatticeTypeRulesForIndexedType(final LatticeType type_,
                                                               final LatticeObjectIndexedType lIT_,
                                                               final String typeName_,
                                                               final Field[] fields_,
                                                               final boolean isAggregationFlattening_,
                                                               final Map<String, Set<String>> dateAndTimes_) throws Exception {

        SDCJsonRule sdcJsonRule_ = null;
        Map<String, Set<SelectableElement>> computedSelectableElementMap = new HashMap<>();
        boolean isBO = BUSINESSOBJECT.equals(type_);
        DocumentType docType = isBO ? DocumentType.BO : DocumentType.REL;

        Set<SelectableElement> selectableElements = null;
        SelectableElement selectableElement = null;

        // Compute a selectable element for each field with a flattening selectable
        for( final Field field : fields_) {

            if (containsJPO(field)) // exclude jpo selectables
                continue;

            if(isUnsupportedSelectable(field)) // skip selectables containing the keywords 'businessobject' or 'relationship'
                continue;

            if(isAttribute(field)) // skip attribute selectable fields
                continue;

            final String fieldKey = (field.getKey() == null ? "" : field.getKey());
            final String fieldName = field.getName();

            final String indexedFieldName = (fieldKey != null && !fieldKey.isEmpty() ? new StringBuilder(fieldName).append("\u0007").append(fieldKey).toString() : fieldName);
            if (isOnlyForSXI(field))
            {
                LOGGER.warn("Flattening selectable '{}' found for field '{}' with key '{}' will not be evaluated. Flattening is no longer done in the kernel, but is done by the CV. So onlyForSXI=true should not be used for this field.", field.getSelectable(), fieldName, fieldKey);
                continue;
            }
            // Skip basic fields unless they are overridden for this type.
            else if ( (isBO && ConfigBasics.isBOBasic(indexedFieldName)) || (!isBO && ConfigBasics.isROBasic(indexedFieldName)) ) {
                if(!field.isOverrideDefault())
                    continue;
                String overrideTypes = field.getOverrideTypes();
                if(overrideTypes == null || !isOverrideType(overrideTypes, typeName_))
                    continue;
            }

            String selectable = field.getSelectable();
            int fldType = field.getType();

            selectableElement = computeSelectableElement(ruleGenerator, type_, fieldKey, fieldName, selectable, fldType);

            if(selectableElement != null) {
                String sdcPath = selectableElement.getPath();

                selectableElements = computedSelectableElementMap.get(sdcPath);
                if(selectableElements == null){
                    selectableElements = new HashSet<>();
                    computedSelectableElementMap.put(sdcPath, selectableElements);
                }

                if(selectableElement != null)
                    selectableElements.add(selectableElement);
            }
        }

        if (!computedSelectableElementMap.isEmpty())
            sdcJsonRule_ = ruleGenerator.createRuleWithFlattening(docType, typeName_, computedSelectableElementMap, dateAndTimes_);
        return sdcJsonRule_;
    }

    public final List<SDCJsonRule> createPushToIndexRule() throws Exception {
        final List<SDCJsonRule> sdcJsonRules = new ArrayList<>();

        final IndexedVault[] indexedVaults = dmCfg.indexedVaults();
        final LatticeType[] LATTICE_TYPES = {BUSINESSOBJECT, RELATIONSHIP};

        for (final LatticeType lT : LATTICE_TYPES) {

            for (final IndexedVault iV : indexedVaults) {
                final Set<LatticeObjectIndexedType> latticeObjectTypes = new HashSet<>();

                //Process the standard config

                if ("__global__".equals(tenant) || !IndexingUtils.isUsingGlobalConfig(context)) {
                    final LatticeObjectIndexedType[] standard_Types = BUSINESSOBJECT.equals(lT) ? iV.getIndexedBOTypes() : iV.getIndexedRelTypes();
                    if (standard_Types != null) {
                        latticeObjectTypes.addAll(Arrays.asList(standard_Types));
                    }
                }

                //Process the customized config
                final Map<String, List<LatticeObjectIndexedType>> customized_LatticeObjectTypes= ConfigParserUtil.getCustomizedLatticeObjects(context,iV.getIndexedVaultsPattern());
                if( customized_LatticeObjectTypes != null && !customized_LatticeObjectTypes.isEmpty() ) {
                    final List<LatticeObjectIndexedType> captured_LatticeObjectTypes = customized_LatticeObjectTypes.get(lT.toString());

                    if (captured_LatticeObjectTypes != null && !captured_LatticeObjectTypes.isEmpty()) {
                        //Keep only the customized types that have no indexed fields and no taxonomies
                        final List<LatticeObjectIndexedType> selected_custom_types = new ArrayList<>();
                        for (LatticeObjectIndexedType type : captured_LatticeObjectTypes) {
                            if (isCustomizedType(type)) {
                                selected_custom_types.add(type);
                            }
                        }
                        latticeObjectTypes.addAll(selected_custom_types);
                    }
                }

                sdcJsonRules.addAll(createPushToIndexRule(latticeObjectTypes));
            }
        }


        // Add push-to-index and include subtypes rules for global tenant for ACCESSLIST and INTERNAL types
        if("__global__".equals(tenant)) {
            sdcJsonRules.add(ruleGenerator.createRulePushToIndex(DocumentType.ACCESSLIST, new PushableTypeElement(null, true)));
            sdcJsonRules.add(ruleGenerator.createRulePushToIndex(DocumentType.INTERNAL, new PushableTypeElement(null, true)));
        }

        return sdcJsonRules;
    }

    public final List<SDCJsonRule> createPushToIndexRule(final Set<LatticeObjectIndexedType> latticeObjectTypes_) throws Exception {
        final List<SDCJsonRule> sdcJsonRules = new ArrayList<>();

        for (final LatticeObjectIndexedType lIT : latticeObjectTypes_) {
            DocumentType docType = null;
            PushableTypeElement pushableTypeElement = null;

            if (lIT instanceof BOIndexedType) {
                final BOIndexedType bOIT = (BOIndexedType) lIT;
                docType = DocumentType.BO;
                if (pushToIndex(context, docType, bOIT)) {
                    pushableTypeElement = new PushableTypeElement(bOIT.getName(), true);
                } else {
                    LOGGER.warn("Type '{}' and its subtypes will not be pushed to the index.", lIT.getName());
                    // Set the include subtype flag to false so that the subtypes will not pushed.
                    pushableTypeElement = new PushableTypeElement(bOIT.getName(),false);
                }
                if(pushableTypeElement != null) {
                    pushableTypeElement.setExcludePolicies(bOIT.getExcludePolicies());
                    pushableTypeElement.setExcludeStates(bOIT.getExcludeStates());
                }
            } else if (lIT instanceof RelIndexedType) {
                final RelIndexedType rXIT = (RelIndexedType) lIT;
                docType = DocumentType.REL;
                boolean pushToIndex = true;
                CrawlerConfig crawlerConfig = (CrawlerConfig) Config.getInstance(context, Config.ConfigType.CrawlerConfig);
                if(!crawlerConfig.isIndexRelationships()){
                    pushToIndex = false;
                    LOGGER.info("All relationships will be pushed to consolidation server for flattening, but will not be indexed by Cloudview.");
                }
                if (pushToIndex && pushToIndex(context, docType, rXIT)) {
                    pushableTypeElement = new PushableTypeElement(rXIT.getName(), true);
                } else {
                    if(pushToIndex)
                        LOGGER.warn("Type '{}' and its subtypes will not be pushed to the index.", lIT.getName());
                    // Set the include subtype flag to false so that the subtypes will not pushed.
                    pushableTypeElement = new PushableTypeElement(rXIT.getName(),false);
                }
            }

            if(pushableTypeElement != null) {
                sdcJsonRules.add(ruleGenerator.createRulePushToIndex(docType, pushableTypeElement));
            }
        }

        return sdcJsonRules;
    }

    public final List<SDCJsonRule> createImplicitTagRule(LatticeType type_) {
        Map<LatticeType, Map<String, Field>> taxFields = new HashMap<>();

        for (final IndexedVault iV : dmCfg.indexedVaults()) {

            Map<String, Field> fieldsMap = taxFields.get(type_);
            if (fieldsMap == null) {
                fieldsMap = new HashMap<>();
                taxFields.put(type_, fieldsMap);
            }

            if (LatticeType.BUSINESSOBJECT.equals(type_)) {
                fieldsMap.putAll(iV.getBOFieldsMap());
            } else {
                fieldsMap.putAll(iV.getRelFieldsMap());
            }
        }

        final List<SDCJsonRule> rules = new ArrayList<>();
        final Map<String, Field> tFM = taxFields.get(type_);

        for (final String tFR : tFM.keySet()) {
            final Field tF = tFM.get(tFR);

            final String sixWValue = (String) tF.getAttributes().get("sixw");
            if (sixWValue != null) {
                final String implicitTagSource = IndexingUtils.escapeFieldName(tFR.toLowerCase());
                final String implicitTagDest = IndexingUtils.escapeFieldName(sixWValue.toLowerCase());
                final SDCJsonRule sdcJsonRule = ruleGenerator.createRuleImplicitTag(implicitTagSource, implicitTagDest);


                rules.add(sdcJsonRule);
            }

        }
        return rules;
    }

    private static final boolean isCustomizedType(LatticeObjectIndexedType lIT_) {

        boolean isCustomizedType = false;
        if (lIT_ != null && lIT_.indexedFields().length == 0 && lIT_.taxonomies().length == 0)
            isCustomizedType = true;
        return isCustomizedType;
    }

    private static final boolean isAttribute(Field field_) throws MatrixException {
        boolean isAttribute = false;
        String selectable = field_.getSelectable();

        if (selectable == null) {
            String fieldName = field_.getName();
            LOGGER.error("Field '{}' in the config does not have a selectable associated with it.", fieldName);
            throw new MatrixException("Field '" + fieldName + "' in the config does not have a selectable associated with it.");
        }

        if (selectable.startsWith("attribute")) {
            isAttribute = true;
        }

        return isAttribute;
    }

    private static final boolean pushToIndex(Context context_, DocumentType docType_, LatticeObjectIndexedType lIT_) {


        boolean pushToIndex = false;
        final String typeName = lIT_.getName();
        String typeLineage = null;
        try {
            typeLineage = BO.equals(docType_) ? TypeLineage.getLineage(context_, typeName) : RelationshipLineage.getLineage(context_, typeName);
            if (lIT_.isIndexed()&& typeLineage != null) {
                pushToIndex = true;
            }
        } catch (MatrixException mx) {
            LOGGER.error("Unable to retrieve type lineage for type '{}'. Skipping this type in type lineage transformation rule.", typeName, mx);
        }


        return pushToIndex;
    }

    private static final SelectableElement computeSelectableElement(JsonRuleGenerator ruleGenerator_, LatticeType type_, String fieldKey_, String fieldName_, String selectable_, int fieldType_) throws Exception {
        SelectableElement selectableElement_ = null;
        String indexedFieldName = "";

        //Perform Selectable Flattening
        final PathGeneratorContext pGC = new PathGeneratorContext();
        final List<PathElementMQL> pathElementMQLList = new ArrayList<>();
        final String[] selectableTokens = selectable_.split(REGEX_DOT_SPLITTER);
        LatticeType currentLatticeType = type_;
        LatticeType nextLatticeType = RELATIONSHIP;

        if (selectableTokens != null) {
            LOGGER.debug("Flattening selectable '{}' found for field '{}' with key '{}'", selectable_, fieldName_, fieldKey_);
            for (String tokenBrute : selectableTokens) {
                final Matcher m = PATTERN_FILTER.matcher(tokenBrute);
                final boolean found = m.find();

                String token = tokenBrute;
                String filterValue = "";

                if (found) {
                    if (m.groupCount() == 2) {
                        token = m.group(1);
                        filterValue = m.group(2);
                    }
                }

                final SelectableState sS = SelectableState.getSelectableState(token);
                if (sS != null) {
                    try {
                        pGC.setState(SELECTABLE_TO_STATE_MAP.get(sS));
                        switch (sS) {
                            case FROM:
                            case TO:
                                //we are switching between BO and REL alternatively
                                if (BUSINESSOBJECT.equals(currentLatticeType)) {
                                    nextLatticeType = RELATIONSHIP;
                                } else if (RELATIONSHIP.equals(currentLatticeType)) {
                                    nextLatticeType = BUSINESSOBJECT;
                                }
                                break;
                            case FROMREL:
                            case TOREL:
                            case FROMMID:
                            case TOMID:
                                nextLatticeType = RELATIONSHIP;
                                break;
                            default:
                                throw new MatrixException("Flattening for '" + sS.toString() + "' is not supported - Field '" + fieldName_ + "'; Field Key '" + fieldKey_ + "'; Selectable '" + selectable_ + "'; Field Type Code '" + fieldType_ + "'");
                        }

                        pathElementMQLList.add(pGC.computePath(currentLatticeType, nextLatticeType, filterValue));

                        currentLatticeType = nextLatticeType;
                    } catch (MatrixException mx) {
                        LOGGER.error("Invalid/Unsupported flattening selectable '{}' found on field '{}' with key '{}'", token, fieldName_, fieldKey_, mx);
                        continue;
                    }
                }
                //Index field calculated here
                else {
                    indexedFieldName = tokenBrute;
                    if (found && m.groupCount() > 0 && "state".equals(m.group(1))) {
                        indexedFieldName = selectable_.substring(selectable_.indexOf(m.group(1)));
                        break;
                    } else {
                        //If the index field starts with "format" e.g. "format.file.version" or "state" e.g. "state.name", it is not calculated correctly here. Need to get the substring afterwards
                        if (!pathElementMQLList.isEmpty() && (tokenBrute.startsWith("format") || tokenBrute.startsWith("state"))) {
                            indexedFieldName = selectable_.substring(selectable_.indexOf(tokenBrute));
                            break;
                        }
                    }
                }
            }
        }
        if (!pathElementMQLList.isEmpty()) {
            final PathElementMQL[] pathElements = pathElementMQLList.toArray(new PathElementMQL[0]);
            final String path = SDCRuleGeneratorHelper.computeSDCPath(ruleGenerator_.getGraphDescriptor(), pathElements);

            if(LOGGER.isDebugEnabled())
                LOGGER.debug("Config field '{}'; Index field '{}'; Path '{}' was generated for flattening selectable '{}' on field '{}' with key '{}'", IndexingUtils.escapeFieldName(fieldName_.toLowerCase()), IndexingUtils.escapeFieldName(indexedFieldName.toLowerCase()), path, selectable_, fieldName_, fieldKey_);

            String configField = (fieldKey_ != null && !fieldKey_.isEmpty() ? new StringBuilder(IndexingUtils.escapeFieldName(fieldName_.toLowerCase()))
                                                                                          .append("\u0007")
                                                                                          .append(IndexingUtils.escapeFieldName(fieldKey_.toLowerCase()))
                                                                                          .append("\u0007")
                                                                                          .append(fieldType_)
                                                                                          .toString()
                                 : new StringBuilder(IndexingUtils.escapeFieldName(fieldName_.toLowerCase()))
                                                            .append("\u0007")
                                                            .append(fieldType_)
                                                            .toString());
            selectableElement_ = new SelectableElement(configField, path, IndexingUtils.escapeFieldName(indexedFieldName.toLowerCase()));
        }

        return selectableElement_;
    }
}
