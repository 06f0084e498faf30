/*
 * Gathers XCAD persistency file names for core rep references and core references and writes their
 * union, with any names already present, to the xcadpersistencyfilename meta. PrdXCADIndexServices
 * decides from type, interfaces, usage and mandatory flag who owns the name. A rep reference reads
 * its own stream descriptors when it owns the name. A reference reads those of each attached rep
 * reference whose owner is the father. loadXCadPersistencyFileName turns the descriptors into a
 * name and adds it to the shared set.
 */
package com.lanvebex.search.index.processor.clazz.aggregation;

import com.lanvebex.platfrom.index.product.PrdXCADIndexServices;
import com.lanvebex.platfrom.index.product.PrdXCADIndexServices.XCADOwner;
import com.lanvebex.search.Constants;
import com.lanvebex.search.index.processor.clazz.BaseProcessorConfig;
import com.exalead.cloudview.consolidationapi.processors.IAggregationDocument;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesAggregationHandler;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesAggregationProcessor;
import com.exalead.mercury.component.config.CVComponentConfigClass;
import com.calnera.search.index.helper.StructureGraph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

/**
 * Class in charge of mapping XCAD logical names
 */
@CVComponentConfigClass(configClass = BaseProcessorConfig.class)
public class XcadNameMappingAggregationProcessor extends AbstractAggregationProcessor  implements IJavaAllUpdatesAggregationProcessor{
    /**
     * Both type strings come from StructureGraph.createType and serve as the handled document
     * types and as the isOfType tests.
     */
    private static final String BOTYPE_PLMCOREREPREFERENCE = StructureGraph.createType(StructureGraph.DocumentType.BO, "PLMCoreRepReference");
    private static final String BOTYPE_PLMCOREREFERENCE = StructureGraph.createType(StructureGraph.DocumentType.BO, "PLMCoreReference");
    
    /** Main aggregation document types */
    private static final Set<String> AGGREGATION_DOCUMENT_TYPES;
    /**
     * Leads from a reference across a PLMCoreRepInstance relation to the rep reference at its far
     * end.
     */
    private static final String PATH_TO_BO = "-eno:from[eno:co:PLMCoreRepInstance].eno:to";

    static {
    	Set<String> types = new HashSet<>();
    	types.add(BOTYPE_PLMCOREREPREFERENCE);
        types.add(BOTYPE_PLMCOREREFERENCE);        
        AGGREGATION_DOCUMENT_TYPES = Collections.unmodifiableSet(types);
    }
	
    public XcadNameMappingAggregationProcessor(BaseProcessorConfig processorConfig) {
        super(Logger.getLogger(XcadNameMappingAggregationProcessor.class), processorConfig, AGGREGATION_DOCUMENT_TYPES);
    }
    
    /**
     * Loads the XCAD persistency file names owned by the current rep reference or by the rep references
     * attached to the current reference, and writes them on the current document, using multi-values.
     *
     *  */
    @Override
    protected void onProcess(final IJavaAllUpdatesAggregationHandler aggregationHandler, final IAggregationDocument mainDocument, final String updateContext) throws Exception {
    	// A set, so a name found on the document itself and on a rep reference is kept only once.
    	final Set<String> allXCADPersistencyFileNames = new HashSet<>();

    	// Case of specific XCAD logical name owned by current object
    	if (mainDocument.isOfType(BOTYPE_PLMCOREREPREFERENCE)) {
    	    // Strips the prefix before asking for ownership, e.g. "eno:bo:Foo" becomes "Foo".
    	    final String plmCoreReferenceType = mainDocument.getType().replace("eno:bo:", "");
    	    final List<String> interfaces = mainDocument.getMetas("interface");
            final String usage = mainDocument.getMeta(Constants.Meta.ATTRIBUTE_PLMENTITY_V_USAGE);
            final String isMandatory = mainDocument.getMeta(Constants.Meta.ATTRIBUTE_LPABSTRACTREPREFERENCE_V_IS_MANDATORY);
            // Ownership is worked out from these four values only; a name is loaded here just for
            // CURRENT_OBJECT or BOTH_FATHER_AND_CURRENT_OBJECT.
            final XCADOwner xcadOwner = PrdXCADIndexServices.getXCADFileNameOwner(plmCoreReferenceType, interfaces, usage, isMandatory);
            // Check if current object owns XCAD logical name
            if (XCADOwner.CURRENT_OBJECT.equals(xcadOwner) || XCADOwner.BOTH_FATHER_AND_CURRENT_OBJECT.equals(xcadOwner)) {
                loadXCadPersistencyFileName(mainDocument, allXCADPersistencyFileNames);
            } else {
                // Other owner values add nothing and are only logged when logging is enabled.
                if (canLog()) {
                    log("Invalid XCADOwner: '"+xcadOwner+"' is not equals to '"+XCADOwner.CURRENT_OBJECT+"' [type='"+plmCoreReferenceType+"', interfaces='"+interfaces.stream().collect(Collectors.joining(";"))+"', usage='"+usage+"', isMand='"+isMandatory+"']");
                }
            }
    	}
    	
    	// Not else-if, so a document of both types gathers names from itself and from its rep
    	// references.
    	if (mainDocument.isOfType(BOTYPE_PLMCOREREFERENCE)) {    	    
            // Check father
            for (final IAggregationDocument repReference : (List<IAggregationDocument>) (List) aggregationHandler.matchPathEnd(mainDocument, PATH_TO_BO,
                    new String[]{"interface", Constants.Meta.ATTRIBUTE_PLMENTITY_V_USAGE, Constants.Meta.ATTRIBUTE_LPABSTRACTREPREFERENCE_V_IS_MANDATORY, Constants.Meta.ATTRIBUTE_STREAM_DESCRIPTORS})) {
                // Each rep reference is judged the same way as above; stream descriptors are among
                // the requested metas because loadXCadPersistencyFileName reads them from this
                // document.
                final String plmCoreReferenceType = repReference.getType().replace("eno:bo:", "");
                final List<String> interfaces = repReference.getMetas("interface");
                final String usage = repReference.getMeta(Constants.Meta.ATTRIBUTE_PLMENTITY_V_USAGE);
                final String isMandatory = repReference.getMeta(Constants.Meta.ATTRIBUTE_LPABSTRACTREPREFERENCE_V_IS_MANDATORY);
                final XCADOwner xcadOwner = PrdXCADIndexServices.getXCADFileNameOwner(plmCoreReferenceType, interfaces, usage, isMandatory);
                // Check if father references owns XCAD logical name
                if (XCADOwner.FATHER_REFERENCE.equals(xcadOwner) || XCADOwner.BOTH_FATHER_AND_CURRENT_OBJECT.equals(xcadOwner)) {
                    // Loaded for FATHER_REFERENCE or BOTH_FATHER_AND_CURRENT_OBJECT; any other
                    // owner is only logged.
                    loadXCadPersistencyFileName(repReference, allXCADPersistencyFileNames);
                } else {
                    if (canLog()) {
                        log("Ignore invalid XCADOwner: '"+xcadOwner+"' is not equals to '"+XCADOwner.FATHER_REFERENCE+"' [type='"+plmCoreReferenceType+"', interfaces='"+interfaces.stream().collect(Collectors.joining(";"))+"', usage='"+usage+"', isMand='"+isMandatory+"']");
                    }
                }
            }
    	}
        
        // When no name was found, nothing is written, so existing values stay as they are.
        if (!allXCADPersistencyFileNames.isEmpty()) {
            // Merge with the logical names already indexed on the current document
            final List<String> existingXCADPersistencyFilenames = new ArrayList<>(mainDocument.getMetas("xcadpersistencyfilename"));            
            allXCADPersistencyFileNames.addAll(existingXCADPersistencyFilenames);
            // The whole merged set is written back in one setMeta call.
            setMeta(mainDocument, "xcadpersistencyfilename", allXCADPersistencyFileNames);
        }
    }
    
    /**
     * Load xcad logical name(s) from the given sub document: StreamDescriptors.
     * 
     * @param doc
     * @param allXCADPersistencyFileNames
     */
    private final void loadXCadPersistencyFileName(final IAggregationDocument doc, final Set<String> allXCADPersistencyFileNames) {
        // Check StreamDescriptors
        final String streamDescriptors = doc.getMeta(Constants.Meta.ATTRIBUTE_STREAM_DESCRIPTORS);
        // Missing or empty descriptors add nothing and log nothing.
        if (streamDescriptors == null || streamDescriptors.isEmpty()) {
            return;
        }
        
        // The service derives the authoring file name from the descriptor string; a null result is
        // logged and skipped.
        final String xcadPersistencyFileName = PrdXCADIndexServices.getXCADAuthoringPersistencyFileName(streamDescriptors);
        if (xcadPersistencyFileName != null) {
            allXCADPersistencyFileNames.add(xcadPersistencyFileName);
            if (canLog()) {
                log("Loaded XCADPersistencyFilename '"+xcadPersistencyFileName+"' from rep reference '"+doc.getUri()+"'");
            }
        } else {
            if (canLog()) {
                log("Ignore invalid XCADPersistencyFileName returned for rep reference '"+doc.getUri()+"' [streamDesc='"+streamDescriptors+"']");
            }
        }
    }

}
