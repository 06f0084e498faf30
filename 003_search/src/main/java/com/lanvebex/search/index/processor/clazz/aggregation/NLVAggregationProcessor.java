package com.lanvebex.search.index.processor.clazz.aggregation;

import com.lanvebex.search.Constants;
import com.lanvebex.search.index.processor.clazz.BaseProcessorConfig;
import com.exalead.cloudview.consolidationapi.processors.IAggregationDocument;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesAggregationHandler;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesAggregationProcessor;
import com.exalead.mercury.component.CVComponentDescription;
import com.exalead.mercury.component.config.CVComponentConfigClass;
import com.calnera.search.index.helper.StructureGraph;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Sets latestrevision on a BO version. It is false when an intent on the linked item records a
 * semantic evolution whose family id equals this document's physical id, and true otherwise.
 */
@CVComponentDescription( "Non Linear Versioning aggregation processor" )
@CVComponentConfigClass( configClass = BaseProcessorConfig.class )
public class NLVAggregationProcessor extends AbstractAggregationProcessor implements IJavaAllUpdatesAggregationProcessor {
    private static final String PATH_TO_ITEM                  = "-eno:from[eno:co:isVersionOf].eno:to";
    private static final String PATH_TO_INTENT                = "-eno:to[eno:co:hasSemanticVersion]";
    private static final String META_INTENT_TYPE              = "ro_46_hassemanticversion_46_intentversiontype";
    private static final String META_TO_FAMILY                = "ro_46_hassemanticversion_46_tofamilyid";
    private static final String META_PHYSICALID               = "mxphid";
    private static final String META_LAST_VERSION             = "latestrevision";
    private static final String META_LAST_VERSION_IRPC        = "bo_46_plmreference_46_v_95_islastversion";
    private static final String SEMANTIC_EVOLUTION            = "1";
    private static final Set<String> AGGREGATION_DOCUMENT_TYPES;

    static {
        final Set<String> accTypes = new HashSet<>( );
        accTypes.add( StructureGraph.DocumentType.BO.toString() );
        AGGREGATION_DOCUMENT_TYPES = Collections.unmodifiableSet( accTypes );
    }

    public NLVAggregationProcessor( BaseProcessorConfig context ) {
        super( Logger.getLogger( NLVAggregationProcessor.class ) , context , AGGREGATION_DOCUMENT_TYPES );
    }

    @Override
    protected void onProcess( IJavaAllUpdatesAggregationHandler handler , IAggregationDocument document, String contextTenant ) throws Exception {
        /* Fetch the item linked to current version. */
        List<IAggregationDocument> items = handler.matchPathEnd( document , PATH_TO_ITEM );
        // With no linked item nothing is written, so latestrevision stays unset rather than
        // becoming true.
        if( items.size() <= 0 ) {
            // Nothing to do here.
            return;
        }

        // More than one linked item counts as corrupt data: a warning is logged and no meta is
        // written.
        if( items.size() > 1 ) {
            this.warn( "Data corruption, unexpected number of linked items: '" + items.size()  + "'" );
            return;
        } else {
            // Assume current document is the latest version by default.
            boolean isLatest = true;

            // Fetch the intent(s) related to the found item.
            IAggregationDocument item = items.get( 0 );
            // Intent type and target family id are the only metas read from each intent.
            List<IAggregationDocument> intents = handler.matchPathEnd( item , PATH_TO_INTENT, new String[]{ META_INTENT_TYPE , META_TO_FAMILY } );

            if( canLog() ) log( "Found '" + intents + "' intents linked to item '" + item.getUri() + "'" );

            if( intents.size() > 0 ) { // We have some intent to work with.
                // Taken from the current document, not from the item. It must be present whenever
                // intents exist, since equals is called on it.
                final String itemPhysicalID = document.getMeta( META_PHYSICALID );
                for( IAggregationDocument intent : intents ) {
                    final String intentVersionType = intent.getMeta( META_INTENT_TYPE );
                    final String familyID = intent.getMeta( META_TO_FAMILY );
                    // We have to make sure current item is the last ones in the series.
                    if( SEMANTIC_EVOLUTION.equals( intentVersionType )     // We have a semantic evolution
                     && itemPhysicalID.equals( familyID ) ) {              // It's a semantic evolution within current version family
                        isLatest = false;                                  // It's no more the last item
                        break;
                    }
                }
            }

            // Report if current version is considered as the last one.
            final String lastVersion = String.valueOf( isLatest );
            setMeta( document , META_LAST_VERSION , lastVersion );
            // Do it also on the IRPC flavor of this meta, needed for the search API.
            if( document.getTypeInheritance().contains( Constants.Type.BO_PLMREFERENCE ) ) {
                document.setMeta( META_LAST_VERSION_IRPC, lastVersion );
            }
        }
    }

}
