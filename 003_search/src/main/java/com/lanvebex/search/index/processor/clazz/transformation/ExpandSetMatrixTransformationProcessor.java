/*
 * Attaches a transform matrix to instance relations in two forms: a "matrixtxt" document part
 * whose directives name "matrixbin" and "invmatrixbin" as targets, and a "matrixtxt" meta.
 * LPAbstractInstance relations get their coefficients from the metas listed in
 * LIST_ATTRIBUTE_LPABSTRACT_INSTANCE_V_MATRIX. Other documents get the identity matrix from
 * ExpandSetMatrixTransformationHelper.
 */
package com.lanvebex.search.index.processor.clazz.transformation;

import com.lanvebex.search.Constants;
import com.lanvebex.search.index.processor.clazz.BaseProcessorConfig;
import com.lanvebex.search.index.processor.clazz.ByteArrayDocumentPart;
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
public class ExpandSetMatrixTransformationProcessor extends AbstractTransformationProcessor implements IJavaAllUpdatesTransformationProcessor {
    /**
     * Declared before the static block because static initializers run in text order, and the
     * block reads both constants when building the set.
     */
    private static final String REL_INST_TYPE = StructureGraph.createType(StructureGraph.DocumentType.REL, "LPAbstractInstance");
    private static final String REL_REP_INST_TYPE = StructureGraph.createType(StructureGraph.DocumentType.REL, "LPAbstract3DRepInstance");
    private static final Set<String> TRANSFORMATION_DOCUMENT_TYPES;

    static {
        final Set<String> s = new HashSet<>();
        s.add(REL_INST_TYPE);
        s.add(REL_REP_INST_TYPE);
        TRANSFORMATION_DOCUMENT_TYPES = Collections.unmodifiableSet(s);
    }
    
    public ExpandSetMatrixTransformationProcessor(final BaseProcessorConfig config) {
        super(Logger.getLogger(ExpandSetMatrixTransformationProcessor.class), config, TRANSFORMATION_DOCUMENT_TYPES);
    }
    @Override
    public void onProcess(final IJavaAllUpdatesTransformationHandler handler, final IMutableTransformationDocument document, final String tenant) throws Exception {
        // Only the instance type is checked, so every document not of that type gets the identity
        // matrix.
        if(document.isOfType(REL_INST_TYPE)) {
            addMatrixPartAndMeta(document);
        }else {ExpandSetMatrixTransformationHelper.addMatrixIdentityPartAndMeta(document);}
    }
    
    private static final void addMatrixPartAndMeta(final IMutableTransformationDocument document) throws Exception {
        String oCoeffContent;
        double coeffValue;
        final StringBuilder matrixCoeffSb = new StringBuilder(); 
        
        for(int i = 0; i < Constants.Meta.LIST_ATTRIBUTE_LPABSTRACT_INSTANCE_V_MATRIX.size(); i++) {
            final String oCoeffSelectable = Constants.Meta.LIST_ATTRIBUTE_LPABSTRACT_INSTANCE_V_MATRIX.get(i);
            oCoeffContent = document.getMeta(oCoeffSelectable);
            
            // A missing first coefficient returns with no part and no meta. A missing later one
            // throws after the earlier values were read, but before anything is written to the
            // document.
            if(oCoeffContent != null && !oCoeffContent.isEmpty()) {
                // A comma goes before every value after the first, giving "a,b,c" with no trailing
                // separator.
                if(i > 0) {
                    matrixCoeffSb.append(",");
                }
                // Indices 0 to 8 are copied as text. From index 9 on, a value such as "0.25" is
                // parsed and written as "250.0". A value that Double.valueOf cannot parse throws
                // NumberFormatException out of onProcess.
                if(i > 8) {
                    // translation coefficients are scaled by 1000
                    coeffValue = Double.valueOf(oCoeffContent).doubleValue() * 1000;
                    oCoeffContent = Double.toString(coeffValue);
                }
                matrixCoeffSb.append(oCoeffContent);
            } else if(i > 0) {
                throw new Exception("Missing matrix coefficient value [selectable='" + oCoeffSelectable + "']");
            } else {return;}
        }
        
        final String matrix = matrixCoeffSb.toString();
        final ByteArrayDocumentPart.Builder partBuilder = new ByteArrayDocumentPart.Builder(matrix.getBytes());
        partBuilder.withDirective("mime", "model/exalead-raw-matrix-v1");
        partBuilder.withDirective("target_part", "matrixbin");
        partBuilder.withDirective("inverse_target_part", "invmatrixbin");
        document.withPart("matrixtxt", partBuilder.build());
        document.setMeta("matrixtxt", matrix);
    }
}
