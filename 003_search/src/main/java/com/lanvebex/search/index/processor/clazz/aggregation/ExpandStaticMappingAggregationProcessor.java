/*
 * Copies compiled configuration expressions onto LPAbstractInstance and LPAbstract3DRepInstance
 * relation documents as the staticmapping meta. onProcess follows the semantic static-mapping path
 * to a VPMCfgConfiguration or Product Configuration business object. It requests both compiled
 * metas in one lookup, and each match's type then decides which of the two is read. Absent or
 * empty values are not written.
 */
package com.lanvebex.search.index.processor.clazz.aggregation;

import com.lanvebex.search.Constants;
import com.lanvebex.search.index.processor.clazz.BaseProcessorConfig;
import com.exalead.cloudview.consolidationapi.processors.IAggregationDocument;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesAggregationHandler;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesAggregationProcessor;
import com.exalead.mercury.component.config.CVComponentConfigClass;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 *
 * Document types: REL
 * Aggregation:
 * - output: ORIGIN
 *   input: -eno:path:SemanticRelation:SM:rel.eno:path:SemanticRelation:SM:bo[VPMCfgConfiguration|Product Configuration]
 */

@CVComponentConfigClass(configClass = BaseProcessorConfig.class)
public class ExpandStaticMappingAggregationProcessor extends AbstractAggregationProcessor implements IJavaAllUpdatesAggregationProcessor {
  
  private static final Set<String> AGGREGATION_DOCUMENT_TYPES;
  static {
    Set<String> tmp = new HashSet<String>();
    tmp.add(Constants.Type.REL_LPABSTRACTINSTANCE);
    tmp.add(Constants.Type.REL_LPABSTRACT3DREPINSTANCE);
    AGGREGATION_DOCUMENT_TYPES = Collections.unmodifiableSet(tmp);
  }
  /**
   * The bracket lists both configuration types, matching the two branches of the type check in
   * onProcess.
   */
  private static final String PATH_TO_BO = "-eno:path:SemanticRelation:SM:rel.eno:path:SemanticRelation:SM:bo["
      + Constants.Type.BO_VPMCFGCONFIGURATION + "|" + Constants.Type.BO_PRODUCT_CONFIGURATION + "]";
  
  public ExpandStaticMappingAggregationProcessor(BaseProcessorConfig config) {
    super(Logger.getLogger(ExpandStaticMappingAggregationProcessor.class), config, AGGREGATION_DOCUMENT_TYPES);
  }
  
  @Override
  protected void onProcess(IJavaAllUpdatesAggregationHandler handler, IAggregationDocument document, String oldtype) throws Exception {
    @SuppressWarnings("unchecked")
    List<IAggregationDocument> matches = (List<IAggregationDocument>) handler.matchPathEnd(document, PATH_TO_BO, new String[]{Constants.Meta.ATTRIBUTE_VPMCFGCONFIGURATION_V_COMPILED_EXPR, Constants.Meta.ATTRIBUTE_FILTER_COMPILED_FORM});
    for (IAggregationDocument match : matches) {
      // A match of neither type falls through both branches and is ignored.
      if (match.isOfType(Constants.Type.BO_VPMCFGCONFIGURATION)) {
        List<String> vpmCompiledExprs = match.getMetas(Constants.Meta.ATTRIBUTE_VPMCFGCONFIGURATION_V_COMPILED_EXPR);
        // Null or empty lists are skipped so withMeta is never given no values; with several
        // matches, withMeta is called once for each.
        if (vpmCompiledExprs!=null && ! vpmCompiledExprs.isEmpty()) {
          withMeta(document, "staticmapping", vpmCompiledExprs);
        }      
        
      } else if (match.isOfType(Constants.Type.BO_PRODUCT_CONFIGURATION)){
        List<String> staticMappingFilters = match.getMetas(Constants.Meta.ATTRIBUTE_FILTER_COMPILED_FORM);
        if (staticMappingFilters!=null && ! staticMappingFilters.isEmpty()) {
          withMeta(document, "staticmapping", staticMappingFilters);
        }        
      }
    }
  }  
}
