package com.lanvebex.search.index.processor.clazz.transformation;

import com.lanvebex.search.index.processor.Path;
import com.lanvebex.search.index.processor.PathsHelper;
import com.lanvebex.search.index.processor.clazz.BaseProcessorConfig;
import com.exalead.cloudview.consolidationapi.processors.IMutableTransformationDocument;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesTransformationHandler;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesTransformationProcessor;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Extracts a document's paths grouped by path type and hands each group to onPaths.
 */
abstract class AbstractPathTransformationProcessor extends AbstractTransformationProcessor
		implements IJavaAllUpdatesTransformationProcessor {

	public AbstractPathTransformationProcessor(Logger logger,
			BaseProcessorConfig config) {
		super(logger, config);
	}

	@Override
	public void onProcess(IJavaAllUpdatesTransformationHandler handler, IMutableTransformationDocument document, String tenant)
			throws Exception {
		// If extraction fails, the cause is warned and the document is skipped. Having no paths at
		// all is silent.
		Map<String, List<Path>> pathsByType = null;
		try {
			pathsByType = PathsHelper.extractPathsFromConsolidationDocument(document);
		} catch (Exception e) {
			warn("Failed to extract paths for document '" + document.getUri() + "': " + e.getMessage(), e);
			return;
		}
		if (pathsByType == null || pathsByType.isEmpty()) {
			return;
		}
		
		// onPaths runs once per path type. It receives both the document's tenant and the path
		// type. Calls follow the map's iteration order.
		pathsByType.forEach((pathType, paths) -> {
			onPaths(handler, document, tenant, pathType, paths);
		});
	}
	
	protected abstract void onPaths(IJavaAllUpdatesTransformationHandler handler, IMutableTransformationDocument document, String tenant,
			String pathType, List<Path> paths);
}
