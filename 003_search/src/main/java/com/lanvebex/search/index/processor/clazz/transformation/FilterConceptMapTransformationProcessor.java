/*
 * Removes the FTS value from the availability meta of documents whose primary file name meta
 * contains the ConceptMap_ prefix. onProcess reads and trims the meta, tests it for the prefix,
 * and then either deletes the availability value or logs why nothing was done.
 */
package com.lanvebex.search.index.processor.clazz.transformation;

import com.lanvebex.search.Constants;
import com.lanvebex.search.index.processor.clazz.BaseProcessorConfig;
import com.exalead.cloudview.consolidationapi.processors.IMutableTransformationDocument;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesTransformationHandler;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesTransformationProcessor;
import com.exalead.mercury.component.config.CVComponentConfigClass;
import com.calnera.search.index.helper.StructureGraph;

import org.apache.log4j.Logger;

/**
 * Filters out the ConceptMap documents so they won't appear in FTS
 */
@CVComponentConfigClass(configClass = BaseProcessorConfig.class)
public class FilterConceptMapTransformationProcessor extends AbstractTransformationProcessor
        implements IJavaAllUpdatesTransformationProcessor {

    /**
     * Matched anywhere in the trimmed file name, not only at its start: "old_ConceptMap_1.xml"
     * matches as well as "ConceptMap_1.xml".
     */
    private static final String CONCEPT_MAP_PREFIX = "ConceptMap_";

    public FilterConceptMapTransformationProcessor(BaseProcessorConfig config) {
        super(Logger.getLogger(FilterConceptMapTransformationProcessor.class), config);
    }

    @Override
    public void onProcess(IJavaAllUpdatesTransformationHandler handler, IMutableTransformationDocument document,
            String tenant) throws Exception {

        String meta = document.getMeta(Constants.Meta.ATTRIBUTE_PLMDMTDOCUMENT_V_PRIMARY_FILE_NAME);

        // A null or empty meta skips filtering and is only logged; a meta of only spaces passes
        // this check, is trimmed to an empty string, and then cannot contain the prefix.
        if ((meta != null) && (!meta.isEmpty())) {

            String primaryFileName = meta.trim();

            // Case-sensitive substring test, so "conceptmap_a.xml" does not match.
            if (primaryFileName.indexOf(CONCEPT_MAP_PREFIX) >= 0) {

                // Remove FTS from the document's availability
                document.deleteMetas("availability", new String[] { StructureGraph.Service.FTS.getName() });

                // Guarding with canLog avoids building the message string when logging is off.
                if (canLog()) {
                    log("Document '" + document.getUri() + "' won't be available for service '"
                            + StructureGraph.Service.FTS + "': meta '"
                            + Constants.Meta.ATTRIBUTE_PLMDMTDOCUMENT_V_PRIMARY_FILE_NAME
                            + "' is equals to '" + primaryFileName + "'");
                }
            }
        } else if (canLog()) {
            // Only the null or empty case is logged; a non-empty name without the prefix leaves
            // the document unchanged and logs nothing.
            log("Meta '" + Constants.Meta.ATTRIBUTE_PLMDMTDOCUMENT_V_PRIMARY_FILE_NAME
                    + "' is null or empty for document '" + document.getUri() + "'");
        }
    }
}
