/*
 * Copies 2D and 3D thumbnail metas onto component-family proxy-to-element documents from
 * representations reachable through the structure graph. The base class is given the single
 * accepted document type. onProcess runs one path match from the processed document and asks for
 * the physical id and the four thumbnail metas on each end document. It then passes each end
 * document to the inherited 2D and 3D copy helpers, with the processed document as the target.
 */
package com.lanvebex.search.index.processor.clazz.aggregation;

import com.lanvebex.search.Constants;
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
 * This aggregation goes through component families relations to collect thumbnails from representations.<br>
 *
 */
@CVComponentConfigClass(configClass = BaseProcessorConfig.class)
public class CATComponentFamilies2DAnd3DThumbnailAggregationProcessor extends Abstract2DAnd3DThumbnailAggregationProcessor
      implements IJavaAllUpdatesAggregationProcessor {

   /**
    * Only business objects of this proxy type are aggregated; the set is wrapped unmodifiable
    * after filling so the shared static cannot change later.
    */
   private static final Set<String> AGGREGATION_DOCUMENT_TYPES;
   static {
      Set<String> types = new HashSet<>();
      types.add(StructureGraph.createType(StructureGraph.DocumentType.BO, "CATComponentsFamilyProxyToElement"));
      AGGREGATION_DOCUMENT_TYPES = Collections.unmodifiableSet(types);
   }

   /**
    * The path goes from the document back to its owner, on to the element, then backwards through
    * a representation instance relationship to the representation reference, and ends at its
    * thumbnail; the type filters are built by StructureGraph.createType.
    */
   private static final String MATCH_THUMBNAIL_FROM_SR = new StringBuilder("-eno:pathsr:owner.eno:pathsr:element").append(".")
         .append("-eno:from").append("[").append(StructureGraph.createType(StructureGraph.DocumentType.REL, "LPAbstractRepInstance"))
         .append("]").append(".").append("eno:to").append("[").append(StructureGraph.createType(StructureGraph.DocumentType.BO, "LPAbstractRepReference"))
         .append("]").append(".").append("-").append("eno:thumbnail").toString();

   /**
    * Joins the direct path, through the |> operator, with a second branch that walks through a
    * family reference and a generic connection before reusing the same representation path; each
    * branch sits in its own parentheses so the operator applies to whole branches.
    */
   private static final String MATCH_THUMBNAIL_FROM_PROXY_TO_ELEMENT = new StringBuilder("(").append(MATCH_THUMBNAIL_FROM_SR).append(")")
         .append("|>").append("(").append("-eno:to[eno:co]").append(".").append("eno:from")
         .append("[").append(StructureGraph.createType(StructureGraph.DocumentType.BO, "CATComponentsFamilyReference")).append("]")
         .append(".").append("-eno:from[eno:co]").append(".").append("eno:to")
         .append("[").append(StructureGraph.createType(StructureGraph.DocumentType.BO, "CATComponentsFamilyGenericConnection")).append("]")
         .append(".").append(MATCH_THUMBNAIL_FROM_SR).append(")").toString();

   public CATComponentFamilies2DAnd3DThumbnailAggregationProcessor(BaseProcessorConfig config) {
      super(Logger.getLogger(CATComponentFamilies2DAnd3DThumbnailAggregationProcessor.class), config, AGGREGATION_DOCUMENT_TYPES);
   }

   @Override
   protected void onProcess(IJavaAllUpdatesAggregationHandler handler, IAggregationDocument document, String uri) throws Exception {

      // The raw double cast turns the handler's untyped result into a list of documents; the
      // string array names the metas to fetch on each end document for the copy helpers, the
      // physical id among them.
      for (IAggregationDocument found : (List<IAggregationDocument>) (List) handler.matchPathEnd(document, MATCH_THUMBNAIL_FROM_PROXY_TO_ELEMENT,
            new String[]{"physicalid", Constants.Meta.SDC_2D_THB_NAME, Constants.Meta.SDC_2D_THB_FORMAT,
                  Constants.Meta.SDC_3D_THB_NAME, Constants.Meta.SDC_3D_THB_FORMAT})) {
         // Both helpers run for every match, so a document reached by several paths is copied from
         // once per match.
         copy2DThumbnailMetaValues(found, document);
         copy3DThumbnailMetaValues(found, document);
      }

   }
}
