/*
 * Fills the bookmarks meta with the folder hierarchy of each business object, reusing the base
 * class hierarchy builder with a workspace path.
 */
package com.lanvebex.search.index.processor.clazz.aggregation;

import com.lanvebex.search.index.processor.clazz.BaseProcessorConfig;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesAggregationProcessor;
import com.exalead.mercury.component.CVComponentDescription;
import com.exalead.mercury.component.config.CVComponentConfigClass;

import org.apache.log4j.Logger;

@CVComponentConfigClass(configClass = BaseProcessorConfig.class)
@CVComponentDescription("Bookmarks in the tagger")
public class DS6WBookmarkHierarchyAggregationProcessor extends DS6WAbstractHierarchyAggregationProcessor
      implements IJavaAllUpdatesAggregationProcessor {
   /**
    * The path goes from the document back over a vaulted-objects link, then through zero or more
    * groups made of a vault, any number of sub-vault hops and a data-vaults link, and ends at a
    * workspace.
    */
   private static final String PATH_FOLDER = "-eno:to[eno:co:Vaulted Objects].(eno:from[eno:bo:Workspace Vault].(-eno:to[eno:co:Sub Vaults].eno:from[eno:bo:Workspace Vault])*.-eno:to[eno:co:Data Vaults])*.eno:from[eno:bo:Workspace]";
   /**
    * Passed unescaped; the base constructor escapes it before use.
    */
   private static final String BOOKMARKS_META = "ds6w:bookmarks";

   /**
    * Constructor
    *
    * @param config the configuration
    */
   public DS6WBookmarkHierarchyAggregationProcessor(BaseProcessorConfig config) {
      // Supplies the folder path and bookmarks meta; the base class does all matching and string
      // building.
      super(Logger.getLogger(DS6WBookmarkHierarchyAggregationProcessor.class), config, PATH_FOLDER, BOOKMARKS_META);
   }

}
