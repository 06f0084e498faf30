/*
 * Rebuilds the listoffields meta of each document as the set of its meta names. Along the way it
 * deletes metas that match the prefix-and-suffix patterns below, and metas that contain the same
 * key separator that FlatteningMetaAggregationProcessor uses to build target names. Deleted metas
 * are therefore left out of the list, and FORMAT documents are excluded through the blacklist.
 */
package com.lanvebex.search.index.processor.clazz.aggregation;

import com.lanvebex.search.index.processor.clazz.BaseProcessorConfig;
import com.exalead.cloudview.consolidationapi.processors.IAggregationDocument;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesAggregationHandler;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesAggregationProcessor;
import com.exalead.mercury.component.CVComponentDescription;
import com.exalead.mercury.component.config.CVComponentConfigClass;
import com.calnera.search.index.helper.StructureGraph;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

@CVComponentDescription( "Compute listoffields meta" )
@CVComponentConfigClass( configClass = BaseProcessorConfig.class )
public class ListOfFieldsAggregationProcessor
        extends AbstractAggregationProcessor
        implements IJavaAllUpdatesAggregationProcessor {
    /**
     * An empty set goes to the base constructor; FORMAT documents are excluded separately through
     * the blacklist below.
     */
    private static final Set<String> AGGREGATION_DOCUMENT_TYPES = Collections.unmodifiableSet( new HashSet<String>() );
    private static final Set<String> BLACKLISTED_DOCUMENT_TYPES;

    static {
        final Set<String> blackList = new HashSet<>();
        blackList.add( StructureGraph.DocumentType.FORMAT.toString() );

        BLACKLISTED_DOCUMENT_TYPES = Collections.unmodifiableSet( blackList );
    }

    /**
     * A meta is deleted when it starts with any of these five prefixes and also ends with the
     * suffix: attribute_91_color_93_ is deleted, while attribute_91_color is kept and listed.
     */
    private static final String CONST_ATTR_START = "attribute_91_";
    private static final String CONST_EVAL_START = "evaluate_91_";
    private static final String CONST_EXEC_START = "execute_91_";
    private static final String CONST_PROG_START = "program_91_";
    private static final String CONST_PATH_START = "paths_91";
    private static final String CONST_ATTR_JPO_EVAL_END  = "_93_";

    public ListOfFieldsAggregationProcessor( BaseProcessorConfig context ) {
        super( Logger.getLogger( ListOfFieldsAggregationProcessor.class ), context, AGGREGATION_DOCUMENT_TYPES );
    }

    @Override
    protected void onProcess( IJavaAllUpdatesAggregationHandler handler , IAggregationDocument document, String contextTenant ) throws Exception {
        // iterator over metas to set the new meta
        final Set<String> allMetas = new HashSet<>( document.getMetaNames() );
        // Meta names are copied into their own set first because deleteMeta is called on the same
        // document inside the loop.
        final Set<String> listoffieldsValues = new HashSet<>( allMetas.size() );
        for( final String metaName : allMetas ) {
            if( ( metaName.startsWith( CONST_ATTR_START ) || metaName.startsWith( CONST_PATH_START ) || metaName.startsWith( CONST_EXEC_START ) || metaName.startsWith( CONST_PROG_START ) || metaName.startsWith( CONST_EVAL_START ) ) && metaName.endsWith( CONST_ATTR_JPO_EVAL_END ) ) {
                deleteMeta( document, metaName );
            } else if( metaName.contains( "__~~%%$$##@@!!__" ) ) {
                /* this meta should be ignored */
                deleteMeta( document, metaName );
            } else {
                // Every other name is listed, including listoffields itself if the document
                // already has it.
                listoffieldsValues.add( metaName );
            }
        }

        // When every meta was deleted, or there were none, no listoffields meta is set.
        if( !listoffieldsValues.isEmpty() ) {
            setMeta( document, "listoffields", listoffieldsValues );
        }
    }

    /**
     * @return the blackListed {@link StructureGraph.DocumentType} which will make the processor not be run on them, use {@link Collections#emptySet()} to prevent
     *         it if needed
     */
    @Override
    protected final Set<String> getBlacklistedDocumentTypes() {
        return BLACKLISTED_DOCUMENT_TYPES;
    }
}
