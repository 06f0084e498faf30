package com.lanvebex.search.index.processor.clazz.transformation;

import com.lanvebex.search.index.processor.clazz.BaseProcessorConfig;
import com.exalead.cloudview.consolidationapi.processors.IMutableTransformationDocument;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesTransformationHandler;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesTransformationProcessor;
import com.calnera.search.index.helper.StructureGraph;

import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * A {@link #IJavaAllUpdatesTransformationProcessor} dedicated to remove a service name from the 'availability' meta
 * of the provided document. Removing a service name from the 'availability' meta will make the document unavailable
 * for this service
 *
 */
abstract class AbstractFilterTransformationProcessor extends AbstractTransformationProcessor
		implements IJavaAllUpdatesTransformationProcessor {

	public AbstractFilterTransformationProcessor(Logger logger,
			BaseProcessorConfig config) {
		super(logger, config);
	}

	/**
	 * Configuration getters are checked first, and a null or empty result throws for every
	 * document. A document without the filter meta keeps its availability unchanged.
	 */
	@Override
	public void onProcess(IJavaAllUpdatesTransformationHandler handler, IMutableTransformationDocument document, String tenant)
			throws Exception {
		String metaName = getMetaName();
		if (metaName == null || metaName.isEmpty()) {
			throw new RuntimeException("Unexpected null or empty meta name");
		}
		
		StructureGraph.Service service = getService();
		if (service == null) {
			throw new RuntimeException("Unexpected null service");
		}
		
		Set<String> bannedMetaValues = getBannedMetaValues();
		if (bannedMetaValues == null || bannedMetaValues.isEmpty()) {
			throw new RuntimeException("Unexpected null or empty banned meta values");
		}
		
		List<String> realMetaValues = document.getMetas(metaName);
		if (realMetaValues == null || realMetaValues.isEmpty()) {
			if (canLog()) {
				log("Meta '" + metaName + "' is null or empty for document '" + document.getUri() + "'");
			}
			return;
		}
		
		// Null and empty values are skipped. The others are trimmed before the lookup, so " X "
		// matches a banned "X". The banned set is used as given, so its entries must already be
		// trimmed.
		for (String realMetaValue: realMetaValues) {
			if (realMetaValue != null && !realMetaValue.isEmpty()) {
				realMetaValue = realMetaValue.trim();
				if (bannedMetaValues.contains(realMetaValue)) {
					// Only this service's name is removed from 'availability', and other services
					// keep the document. One matching value is enough, so the loop stops at the
					// first match.
					document.deleteMetas("availability", service.getName());
					if (canLog()) {
						log("Document '" + document.getUri() + "' won't be available for service '" + service + "': "
								+ "meta '" + metaName + "' is equals to '" + realMetaValue + "'");
					}
					return;
				}
			}
		}
	}

	/**
	 * @return The name of the meta whose value defines the filter
	 */
	protected abstract String getMetaName();
	
	/**
	 * @return A collection of banned meta values. The computed filter will exclude the given {@link #Service} from the provided
	 * {@link #IMutableTransformationDocument} if one of its value for the given meta is included in the returned collection
	 */
	protected abstract Set<String> getBannedMetaValues();

	/**
	 * 
	 * @return The service to apply the filter to
	 */
	protected abstract StructureGraph.Service getService();
}
