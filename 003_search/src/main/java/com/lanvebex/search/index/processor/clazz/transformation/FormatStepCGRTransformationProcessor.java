/*
 * Produces StepCGR metas only when the stream descriptors say the StepCGR is current. getFileDesc
 * first runs isStepCGRUpToDate, which parses the streams and asks IndexStreamServices; only on
 * true does it build a descriptor through StructureFormat. onFileDesc writes the three StepCGR
 * metas and onMissingFileDesc deletes the same three, so the two hooks must keep to the same set
 * of meta names.
 */
package com.lanvebex.search.index.processor.clazz.transformation;

import com.lanvebex.platfrom.index.product.IndexStreamServices;
import com.lanvebex.platfrom.index.stream.StreamDescriptorList;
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
 * Extract the Step CGR information from the stream descriptors
 */
@CVComponentConfigClass(configClass = BaseProcessorConfig.class)
public class FormatStepCGRTransformationProcessor extends AbstractFormatTransformationProcessor
        implements IJavaAllUpdatesTransformationProcessor {

    public FormatStepCGRTransformationProcessor(BaseProcessorConfig config) {
        super(Logger.getLogger(FormatStepCGRTransformationProcessor.class), config);
    }

    @Override
    protected FileDesc getFileDesc(String physicalId, String streams) throws Exception {

        // The freshness check comes first, so StructureFormat is not asked for a descriptor of a
        // stale StepCGR.
        if (isStepCGRUpToDate(physicalId, streams)) {
            return StructureFormat.getStepCGRFileDesc(physicalId, streams);
        } else {
            // Null stands for "no usable StepCGR" and covers both a stale StepCGR and a check that
            // failed.
            return null;
        }
    }

    @Override
    protected void onFileDesc(IJavaAllUpdatesTransformationHandler handler, IMutableTransformationDocument document,
            String physicalId, FileDesc fileDesc) {

        setMeta(document, Constants.Meta.STEP_CGR_PHYID, fileDesc.getPhysicalId());
        setMeta(document, Constants.Meta.STEP_CGR_NAME, fileDesc.getName());
        setMeta(document, Constants.Meta.STEP_CGR_FORMAT, fileDesc.getFormat());
    }

    @Override
    protected void onMissingFileDesc(IJavaAllUpdatesTransformationHandler handler,
            IMutableTransformationDocument document, String physicalId, String streams, String filter) {

        // Deleting the three metas, rather than leaving them, stops values written by an earlier
        // update from staying on the document once no descriptor is produced.
        deleteMeta(document, Constants.Meta.STEP_CGR_PHYID);
        deleteMeta(document, Constants.Meta.STEP_CGR_NAME);
        deleteMeta(document, Constants.Meta.STEP_CGR_FORMAT);
    }

    /**
     * Test if the given stream descriptors are up-to-date
     * 
     * @param physicalId   the physical id
     * @param streams      the serialized stream descriptors
     * @return true if the StepCGR is up to date, false otherwise or on error
     */
    private boolean isStepCGRUpToDate(String physicalId, String streams) {

        // Parsing sits outside the try, so an exception from fromString propagates to the caller
        // of getFileDesc instead of turning into false.
        StreamDescriptorList sdList = StreamDescriptorList.fromString(streams);

        try {

            // Only exceptions thrown by this check are caught and converted below.
            return IndexStreamServices.isStepCGRUpToDate(sdList);
        } catch (Exception e) {

            if (canLog()) {
                warn("An error happened while checking if the StepCGR is up to date for the physical id '" + physicalId
                        + "': " + e.getMessage(), e);
            }
            // Any failure counts as not up to date, so getFileDesc returns null instead of
            // throwing.
            return false;
        }
    }
}
