/*
 * Copies the physicalid of a configuration model onto LPAbstractReference documents. The static
 * set limits the processor to the BO LPAbstractReference type. onProcess walks back over the owner
 * connection to a business object and on to its semantic model relation. It asks for the
 * physicalid meta on the documents at the path end and passes each non-empty id to withMeta under
 * cfgdicoid.
 */
package com.lanvebex.search.index.processor.clazz.aggregation;

import com.lanvebex.search.index.processor.clazz.BaseProcessorConfig;
import com.exalead.cloudview.consolidationapi.processors.IAggregationDocument;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesAggregationHandler;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesAggregationProcessor;
import com.exalead.mercury.component.config.CVComponentConfigClass;
import com.calnera.search.index.helper.StructureGraph;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Document types: LPAbstractReference
 * Aggregation:
 * - output: ORIGIN
 *   input: -eno:from[eno:co:VPLMrel/PLMConnection/V_Owner].eno:to[eno:bo].eno:path:SemanticRelation:model[physicalid]
 */

@CVComponentConfigClass(configClass = BaseProcessorConfig.class)
public class ExpandModelIDAggregationProcessor extends AbstractAggregationProcessor implements IJavaAllUpdatesAggregationProcessor {
  
  private static final Set<String> AGGREGATION_DOCUMENT_TYPES;
  /**
   * A reverse eno:from step over the owner connection, then eno:to into a business object, then
   * that object's semantic model relation.
   */
  private static final String PATH_TO_MODEL = "-eno:from[eno:co:VPLMrel_slash_PLMConnection_slash_V_underscore_Owner].eno:to[eno:bo].eno:path:SemanticRelation:model";
  static {
    Set<String> tmp = new HashSet<String>();
    tmp.add(StructureGraph.createType(StructureGraph.DocumentType.BO, "LPAbstractReference"));
    AGGREGATION_DOCUMENT_TYPES = Collections.unmodifiableSet(tmp);
  }
  
  public ExpandModelIDAggregationProcessor(BaseProcessorConfig config) {
    super(Logger.getLogger(ExpandModelIDAggregationProcessor.class), config, AGGREGATION_DOCUMENT_TYPES);
  }
  
  @Override
  protected void onProcess(IJavaAllUpdatesAggregationHandler handler, IAggregationDocument document, String oldtype) throws Exception {
    @SuppressWarnings("unchecked")
    List<IAggregationDocument> matches = (List<IAggregationDocument>) handler.matchPathEnd(document, PATH_TO_MODEL, new String[]{"physicalid"});
    // With no match the document is left unchanged; with several matches, withMeta is called once
    // for each.
    for (IAggregationDocument match : matches) {
      String dicoID = match.getMeta("physicalid");
      // Null and empty ids are skipped, so no blank cfgdicoid value is passed on.
      if (dicoID!=null && !dicoID.isEmpty()) {
        withMeta(document, "cfgdicoid", dicoID);
      }
    }
  }
}
