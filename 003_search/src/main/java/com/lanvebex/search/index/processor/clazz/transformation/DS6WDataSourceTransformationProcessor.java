/*
 * Links a business-object document to the data source it references. onProcess reads the
 * target-identifier meta and turns it into a physical id through
 * getPhysicalIdFromTargetIdentifier. It then adds an "eno:dataSource" arc to the tenant URI of the
 * BO with that id. Documents with no usable identifier or id are left unchanged and logged.
 */
package com.lanvebex.search.index.processor.clazz.transformation;

import com.lanvebex.platform.index.mapping.MpgIndexServices;
import com.lanvebex.search.Constants;
import com.lanvebex.search.index.processor.clazz.BaseProcessorConfig;
import com.exalead.cloudview.consolidationapi.processors.IMutableTransformationDocument;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesTransformationHandler;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesTransformationProcessor;
import com.exalead.mercury.component.config.CVComponentConfigClass;
import com.calnera.search.index.helper.StructureGraph;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

@CVComponentConfigClass(configClass = BaseProcessorConfig.class)
public class DS6WDataSourceTransformationProcessor extends AbstractTransformationProcessor implements IJavaAllUpdatesTransformationProcessor{
    /**
     * <p>Prefix of target identifiers whose remainder is used directly as the id when no physical id can be extracted.</p>
     */
    public static final String UT_HACK_PREFIX_TARGET_IDENTIFIER = "_UT_";
    /**
     * The document types handed to the base class along with the logger and config. It holds only
     * the BO type and cannot be modified once the static block builds it.
     */
    private static final Set<String> TRANSFORMATION_DOCUMENT_TYPES;

    static {
        final Set<String> s = new HashSet<>();
        s.add(StructureGraph.DocumentType.BO.toString());
        TRANSFORMATION_DOCUMENT_TYPES = Collections.unmodifiableSet(s);
    }
    
    public DS6WDataSourceTransformationProcessor(final BaseProcessorConfig config) {
        super(Logger.getLogger(DS6WDataSourceTransformationProcessor.class), config, TRANSFORMATION_DOCUMENT_TYPES);
    }

    @Override
    protected void onProcess(final IJavaAllUpdatesTransformationHandler handler, final IMutableTransformationDocument document, final String tenant) throws Exception {
        final String targetIdentifier = document.getMeta(Constants.Meta.ATTRIBUTE_CATMPGREFERENCE_V_TARGET_IDENTIFIER);
        
        // A missing or empty identifier is logged only when canLog() allows it, and no arc is
        // added.
        if (targetIdentifier != null && !targetIdentifier.isEmpty()) {
            final String physicalId = this.getPhysicalIdFromTargetIdentifier(targetIdentifier);
            
            // An empty id is treated like null, so the arc is added only for a non-empty id.
            // Otherwise a warning names the document and the raw identifier.
            if (physicalId != null && !physicalId.isEmpty()) {
                document.addArcTo("eno:dataSource", StructureGraph.createTenantURI(StructureGraph.DocumentType.BO, physicalId, tenant));
            } else {warn("Ignore document '" + document.getUri() + "': unexpected null or empty target identifier physical id ["+Constants.Meta.ATTRIBUTE_CATMPGREFERENCE_V_TARGET_IDENTIFIER+"='"+targetIdentifier+"']");}
        } else {if(canLog()){log("Ignore document '" + document.getUri() + "': null or empty '"+Constants.Meta.ATTRIBUTE_CATMPGREFERENCE_V_TARGET_IDENTIFIER+"' meta");}}
    }
    
    private String getPhysicalIdFromTargetIdentifier(String targetIdentifier) {
        String physicalId = null;
        
        // Any exception from the extraction is caught and only logged. A bad identifier therefore
        // falls through to the prefix check instead of failing the document.
        try {
            physicalId = MpgIndexServices.GetPhysicalIDFromVTargetIdentifier(targetIdentifier);
        } catch (Exception e) {
            if(canLog()) warn("An error happened while extracting physical id from the target identifier '" + targetIdentifier + "': " + e.getMessage(), e);
        }
        
        // Example: for "_UT_abc" with no id extracted, the text after the four-character prefix
        // gives "abc". An identifier without the prefix keeps the null or empty result.
        if((physicalId == null || physicalId.isEmpty()) && targetIdentifier.startsWith(UT_HACK_PREFIX_TARGET_IDENTIFIER)) {
            physicalId = targetIdentifier.substring(UT_HACK_PREFIX_TARGET_IDENTIFIER.length());
        }
        
        return physicalId;
    }
}
