/*
 * Builds textual hierarchy paths for business objects and stores them in a meta, leaving the match
 * path and the meta name to subclasses. onProcess runs the subclass path expression once and turns
 * each matched path into a slash-joined string of item names. It keeps each distinct string once,
 * in match order, and writes the list to the target meta. When no path yields a name, nothing is
 * written and a log line is emitted if logging is enabled. Because onProcess is final, subclasses
 * only choose the path and the meta.
 */
package com.lanvebex.search.index.processor.clazz.aggregation;

import com.lanvebex.search.index.processor.clazz.BaseProcessorConfig;
import com.lanvebex.search.index.processor.clazz.RuleProcessorUtil;
import com.exalead.cloudview.consolidationapi.processors.IAggregationDocument;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesAggregationHandler;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesAggregationProcessor;
import com.calnera.search.index.helper.StructureGraph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.log4j.Logger;

public abstract class DS6WAbstractHierarchyAggregationProcessor extends AbstractAggregationProcessor
      implements IJavaAllUpdatesAggregationProcessor {

   /**
    * Accepts the plain business-object document type string rather than one specific type.
    */
   private static final Set<String> AGGREGATION_DOCUMENT_TYPES;
   static {
      Set<String> types = new HashSet<>();
      types.add(StructureGraph.DocumentType.BO.toString());
      AGGREGATION_DOCUMENT_TYPES = Collections.unmodifiableSet(types);
   }

   private static final char PATH_SEPARATOR = '/';
   /**
    * Documents of this type get a trailing separator on each hierarchy string.
    */
   private static final String PORTFOLIO_DOCUMENT_TYPE = "portfolio";
   private final String hierarchyMatchPath;
   private final String targetMeta;

   /**
    * Constructor
    *
    * @param logger the logger
    * @param config the configuration
    * @param hierarchyMatchPath the path expression matching the document hierarchy
    * @param targetMeta the target meta
    */
   public DS6WAbstractHierarchyAggregationProcessor(Logger logger, BaseProcessorConfig config,
         String hierarchyMatchPath, String targetMeta) {
      super(logger, config, AGGREGATION_DOCUMENT_TYPES);
      this.hierarchyMatchPath = Objects.requireNonNull(hierarchyMatchPath, "hierarchyMatchPath");
      // The meta name is escaped once here so every write uses the escaped form; a null argument
      // fails at construction.
      this.targetMeta = RuleProcessorUtil.escapeFieldName(Objects.requireNonNull(targetMeta, "targetMeta"));
   }

   @Override
   protected final void onProcess(IJavaAllUpdatesAggregationHandler handler, IAggregationDocument document, String id) throws Exception {
      // A list rather than a set, so the stored values keep match order.
      List<String> hierarchySet = new ArrayList<>();
      String objectHierarchyName;
      StringBuilder hierarchyBuilder = new StringBuilder();

      String metaName;
      String metaMxObjectType;
      // Each inner list is one matched path of documents; the raw double cast only changes the
      // generic type.
      List<List<IAggregationDocument>> pathList = (List<List<IAggregationDocument>>) (List) handler.match(document, hierarchyMatchPath);

      // The builder is shared across paths and emptied at the start of each one.
      for (List<IAggregationDocument> path : pathList) {
         // for each path, rebuild its hierarchy
         hierarchyBuilder.setLength(0);

         for (IAggregationDocument item : path) {
            metaName = item.getMeta("name");
            metaMxObjectType = item.getMeta("mxobjecttype");
            // Items without a name, and relationship items, are skipped, so only named objects
            // appear in the string.
            if ((metaName != null) && !metaName.isEmpty() && !"RELATIONSHIP".equals(metaMxObjectType)) {
               if (hierarchyBuilder.length() > 0) {
                  // Names are prepended, so the last item of a path comes first: named items a, b,
                  // c in path order give c/b/a.
                  hierarchyBuilder.insert(0, PATH_SEPARATOR);
               }
               hierarchyBuilder.insert(0, metaName);
            }
         }

         // A path with no named item leaves the builder empty and is dropped.
         if (hierarchyBuilder.length() > 0) {
            // hierarchy for the path is ok
            if (PORTFOLIO_DOCUMENT_TYPE.equals(document.getType())) {
               // For a portfolio the example above becomes c/b/a/.
               hierarchyBuilder.append(PATH_SEPARATOR);
            }

            objectHierarchyName = hierarchyBuilder.toString();
            // A list keeps each distinct path string once, in the order the paths are matched.
            if (!hierarchySet.contains(objectHierarchyName)) {
               hierarchySet.add(objectHierarchyName);
            }
         }
      }

      // The meta is left untouched when no path produced a string.
      if (hierarchySet.size() > 0) {
         // set the hierarchy(ies) in the meta
         setMeta(document, targetMeta, hierarchySet);
      } else {
         // The message is built only when canLog returns true.
         if (canLog()) {
            log("No hierarchy found for document '" + document.getUri() + "'");
         }
      }
   }
}
