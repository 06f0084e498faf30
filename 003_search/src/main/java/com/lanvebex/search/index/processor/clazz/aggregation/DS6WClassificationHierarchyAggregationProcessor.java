/*
 * Fills the libraries meta with the classification hierarchy of each business object through the
 * base hierarchy builder, using a path that climbs classes up to a library.
 */
package com.lanvebex.search.index.processor.clazz.aggregation;

import com.lanvebex.search.index.processor.clazz.BaseProcessorConfig;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesAggregationProcessor;
import com.exalead.mercury.component.CVComponentDescription;
import com.exalead.mercury.component.config.CVComponentConfigClass;

import org.apache.log4j.Logger;

@CVComponentConfigClass(configClass = BaseProcessorConfig.class)
@CVComponentDescription("Libraries in the tagger")
public class DS6WClassificationHierarchyAggregationProcessor extends DS6WAbstractHierarchyAggregationProcessor
      implements IJavaAllUpdatesAggregationProcessor {
   /**
    * The path goes from the classified-item link to a class, makes zero or more subclass hops
    * between classes, and takes one last subclass hop to a general library, so every match holds
    * at least one class and one library.
    */
   private static final String PATH_GENERAL_LIBRARY = "-eno:to[eno:co:Classified Item].eno:from[eno:bo:General Class].(-eno:to[eno:co:Subclass].eno:from[eno:bo:General Class])*.-eno:to[eno:co:Subclass].eno:from[eno:bo:General Library]";
   /**
    * Passed unescaped; the base constructor escapes it before use.
    */
   private static final String LIBRARIES_META = "ds6w:libraries";

   /**
    * Constructor
    *
    * @param config the configuration
    */
   public DS6WClassificationHierarchyAggregationProcessor(BaseProcessorConfig config) {
      // Supplies the library path and libraries meta; the base class does all matching and string
      // building.
      super(Logger.getLogger(DS6WClassificationHierarchyAggregationProcessor.class), config, PATH_GENERAL_LIBRARY, LIBRARIES_META);
   }

}
