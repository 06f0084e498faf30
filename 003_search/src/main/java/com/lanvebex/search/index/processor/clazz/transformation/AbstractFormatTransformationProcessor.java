package com.lanvebex.search.index.processor.clazz.transformation;

import com.lanvebex.search.Constants;
import com.lanvebex.search.index.processor.clazz.BaseProcessorConfig;
import com.lanvebex.search.indexing.FileDesc;
import com.exalead.cloudview.consolidationapi.processors.IMutableTransformationDocument;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesTransformationHandler;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesTransformationProcessor;

import org.apache.log4j.Logger;

/**
 * The abstract {@link #IJavaAllUpdatesTransformationProcessor} reponsible to:
 * <ul>
 *   <li>Resolve the {@link #FileDesc} associated to the provided {@link #IMutableTransformationDocument}</li>
 *   <li>Handle the computed {@link #FileDesc} to apply additional transformations on the provided {@link #IMutableTransformationDocument}</li>
 * </ul>
 */
abstract class AbstractFormatTransformationProcessor extends AbstractTransformationProcessor
		implements IJavaAllUpdatesTransformationProcessor {

	public AbstractFormatTransformationProcessor(Logger logger,
			BaseProcessorConfig config) {
		super(logger, config);
	}

	/**
	 * Both 'physicalid' and the stream descriptors meta are required. If either is null or empty,
	 * the document is left untouched and only a log line is written.
	 */
	@Override
	public void onProcess(IJavaAllUpdatesTransformationHandler handler, IMutableTransformationDocument document, String tenant)
			throws Exception {
		String physicalId = document.getMeta("physicalid");
		if (physicalId == null || physicalId.isEmpty()) {
			if (canLog()) {
				log("Ignore document '" + document.getUri() + "': null or empty '" + "physicalid" + "' meta");
			}
			return;
		}
		
		String streamDescriptors = document.getMeta(Constants.Meta.ATTRIBUTE_STREAM_DESCRIPTORS);
		if (streamDescriptors == null || streamDescriptors.isEmpty()) {
			if (canLog()) {
				log("Ignore document '" + document.getUri() + "': null or empty '" + Constants.Meta.ATTRIBUTE_STREAM_DESCRIPTORS + "' meta");
			}
			return;
		}
		
		// Any exception from resolving the descriptor, or from onFileDesc or onMissingFileDesc, is
		// caught and only warned, so one bad document does not stop processing. The warning
		// carries the two meta values but not the exception. Changes a hook made before failing
		// stay on the document.
		try {
			FileDesc fileDesc = getFileDesc(physicalId, streamDescriptors);
			// A null descriptor is a normal case. It goes to onMissingFileDesc, which by default
			// only logs, so override that hook to act on such documents.
			if (fileDesc == null) {
				onMissingFileDesc(handler, document, tenant, physicalId, streamDescriptors);
				return;
			}
			onFileDesc(handler, document, tenant, fileDesc);
		} catch (Exception e) {
			warn("An error happened while computing the file descriptor [physicalId='" + physicalId
					+ "', streamDescriptors='" + streamDescriptors + "']");
		}
	}
	
	/**
	 * Resolve the {@link #FileDesc} corresponding to the provided values
	 * 
	 * @param physicalId The 'physicalid' meta value
	 * @param streamDescriptors The stream descriptors meta value
	 * @return The {@link #FileDesc} if any, else null
	 */
	protected abstract FileDesc getFileDesc(String physicalId, String streamDescriptors) throws Exception;
	
	/**
	 * Apply transformation(s) to the provided {@link #IMutableTransformationDocument}
	 * after the {@link #FileDesc} has been computed
	 * 
	 * @param document The document
	 * @param fileDesc The file descriptor
	 */
	protected abstract void onFileDesc(IJavaAllUpdatesTransformationHandler handler, 
			IMutableTransformationDocument document, String tenant, FileDesc fileDesc);
	
	/**
	 * The base implementation will ignore the provided document
	 * if no file descriptor can be resolved
	 * 
	 * @param document The document
	 * @param physicalId The 'physicalid' meta value
	 * @param streamDescriptors The stream descriptors meta value
	 */
	protected void onMissingFileDesc(IJavaAllUpdatesTransformationHandler handler, 
			IMutableTransformationDocument document, String tenant, String physicalId, String streamDescriptors) {
		if (canLog()) {
			log("Ignore document '" + document.getUri() + "': no valid file descriptor available "
					+ "[physicalId='" + physicalId + "', streamDescriptors='" + streamDescriptors + "']");
		}
	}
}
