/*
 * Stores a document's paths in a form the query service can read. onPaths receives a path type and
 * its list of paths, converts the list into one CloudView-format string with PathsHelper, and
 * writes it to a meta whose name StructureSearch builds from that path type.
 */
package com.lanvebex.search.index.processor.clazz.transformation;

import com.lanvebex.search.index.processor.Path;
import com.lanvebex.search.index.processor.PathsHelper;
import com.lanvebex.search.index.processor.StructureSearch;
import com.lanvebex.search.index.processor.clazz.BaseProcessorConfig;
import com.exalead.cloudview.consolidationapi.processors.IMutableTransformationDocument;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesTransformationHandler;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesTransformationProcessor;
import com.exalead.mercury.component.config.CVComponentConfigClass;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Keep the paths for internal use by the query service<br/>
 * These paths must be convert to the CloudView path format
 */
@CVComponentConfigClass(configClass = BaseProcessorConfig.class)
public class InternalPathsTransformationProcessor extends AbstractPathTransformationProcessor
        implements IJavaAllUpdatesTransformationProcessor {

    public InternalPathsTransformationProcessor(BaseProcessorConfig config) {
        super(Logger.getLogger(InternalPathsTransformationProcessor.class), config);
    }

    @Override
    protected void onPaths(IJavaAllUpdatesTransformationHandler handler, IMutableTransformationDocument document,
            String tenant, String pathType, List<Path> paths) {

        // The whole list becomes a single string, so all paths of one type end up in one meta
        // value.
        String transformedPaths = PathsHelper.transformPathToCloudViewFormat(paths);

        // The meta name is built from pathType by StructureSearch, so the stored name changes with
        // the path type.
        setMeta(document, StructureSearch.createInternalPathMetaName(pathType), transformedPaths);
    }
}
