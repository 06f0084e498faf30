/*
 * Copies 2D thumbnail metas onto CATMatReference business objects from the material domain
 * documents linked to them. onProcess walks one traversal path and keeps only the end documents
 * whose discipline includes the rendering value and that carry a 2D thumbnail name. It passes each
 * kept document, together with the processed document, to the inherited copy2DThumbnailMetaValues.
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

@CVComponentConfigClass(configClass = BaseProcessorConfig.class)
public class LegacyMaterial2DThumbnailAggregationProcessor extends Abstract2DAnd3DThumbnailAggregationProcessor
implements IJavaAllUpdatesAggregationProcessor 
{
	private static final Set<String> AGGREGATION_DOCUMENT_TYPES;

	/**
	 * Traversal path from the current document over MaterialDomainInstance connections to their
	 * end objects, accepting either of the two bracketed business object types.
	 */
	private static final String MATCH_MATERIAL_DOMAIN_INSTANCES = "-eno:from[eno:co:MaterialDomainInstance].eno:to[eno:bo:ENOSTMatDomainDS|eno:bo:MaterialDomainDS]";
	private static final String DISCIPLINE_EXPECTED_VALUE = "dsc_matref_rep_Rendering";

	static {
		final Set<String> types = new HashSet<>( );
		types.add( StructureGraph.createType( StructureGraph.DocumentType.BO, "CATMatReference" ) );
		AGGREGATION_DOCUMENT_TYPES = Collections.unmodifiableSet( types );
	}
	
	public LegacyMaterial2DThumbnailAggregationProcessor( BaseProcessorConfig context ) 
	{
		super( Logger.getLogger( LegacyMaterial2DThumbnailAggregationProcessor.class ) , context , AGGREGATION_DOCUMENT_TYPES);
	}

	@Override
	protected void onProcess( IJavaAllUpdatesAggregationHandler handler , IAggregationDocument document, String contextTenant ) 
			throws Exception 
	{		
		// The meta names listed here are requested on each end document so that the discipline and
		// thumbnail name checks below, and the copy step, can read them.
		List <IAggregationDocument> linkedDocs = handler.matchPathEnd(document, MATCH_MATERIAL_DOMAIN_INSTANCES, new String[]{Constants.Meta.BO_PLMENTITY_V_DISCIPLINE, "physicalid", Constants.Meta.SDC_2D_THB_NAME, Constants.Meta.SDC_2D_THB_FORMAT }); 
		for (final IAggregationDocument target : linkedDocs){
			final List<String> discipline =  target.getMetas(Constants.Meta.BO_PLMENTITY_V_DISCIPLINE);
			final List<String> thb2DName =  target.getMetas(Constants.Meta.SDC_2D_THB_NAME);
			// Because contains is used, one rendering value among several disciplines is enough.
			// An end document lacking either meta is skipped, and when several pass, the copy runs
			// once for each of them in list order.
			if (discipline != null && !discipline.isEmpty() && discipline.contains(DISCIPLINE_EXPECTED_VALUE) && thb2DName != null && !thb2DName.isEmpty()){
				copy2DThumbnailMetaValues(target, document);
			}
		}
	}	
}
