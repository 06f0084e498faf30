/*
 * Turns the serialized stream descriptors of a document into CGR metas. getFileDesc asks
 * StructureFormat for the CGR descriptor of the given physical id. onFileDesc then copies that
 * descriptor's physical id, name and format into three CGR metas; the format base class decides
 * when each hook runs.
 */
package com.lanvebex.search.index.processor.clazz.transformation;

import com.lanvebex.search.Constants;
import com.lanvebex.search.index.processor.StructureFormat;
import com.lanvebex.search.index.processor.clazz.BaseProcessorConfig;
import com.lanvebex.search.indexing.FileDesc;
import com.exalead.cloudview.consolidationapi.processors.IMutableTransformationDocument;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesTransformationHandler;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesTransformationProcessor;
import com.exalead.mercury.component.config.CVComponentConfigClass;

import org.apache.log4j.Logger;

/**
 * Extract the CGR information from the stream descriptors
 */
@CVComponentConfigClass(configClass = BaseProcessorConfig.class)
public class FormatCGRTransformationProcessor extends AbstractFormatTransformationProcessor
        implements IJavaAllUpdatesTransformationProcessor {

    public FormatCGRTransformationProcessor(BaseProcessorConfig config) {
        super(Logger.getLogger(FormatCGRTransformationProcessor.class), config);
    }

    @Override
    protected FileDesc getFileDesc(String physicalId, String streams) throws Exception {
        // Any exception from StructureFormat is declared and passed on to the caller rather than
        // handled here.
        return StructureFormat.getCgrFileDesc(physicalId, streams);
    }

    @Override
    protected void onFileDesc(IJavaAllUpdatesTransformationHandler handler, IMutableTransformationDocument document,
            String physicalId, FileDesc fileDesc) {

        // Three metas come from the same descriptor, and fileDesc is dereferenced without a null
        // check, so it must be non-null when this hook runs.
        setMeta(document, Constants.Meta.CGR_PHYID, fileDesc.getPhysicalId());
        setMeta(document, Constants.Meta.CGR_NAME, fileDesc.getName());
        setMeta(document, Constants.Meta.CGR_FORMAT, fileDesc.getFormat());
    }
}
