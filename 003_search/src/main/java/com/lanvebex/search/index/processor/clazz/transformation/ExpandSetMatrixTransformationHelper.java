/*
 * Gives a relation a fixed identity transform. It attaches the same raw-matrix part and
 * "matrixtxt" meta that ExpandSetMatrixTransformationProcessor builds from coefficients. The
 * private constructor keeps the class a static-only holder.
 */
package com.lanvebex.search.index.processor.clazz.transformation;

import com.lanvebex.search.index.processor.clazz.ByteArrayDocumentPart;
import com.exalead.cloudview.consolidationapi.processors.IMutableTransformationDocument;

final class ExpandSetMatrixTransformationHelper {
    private ExpandSetMatrixTransformationHelper() {
    }
    
    public static final void addMatrixIdentityPartAndMeta(final IMutableTransformationDocument document) throws Exception {
        // Twelve values: the 3x3 identity row by row, then a zero translation.
        final String identityMatrix = "1,0,0,0,1,0,0,0,1,0,0,0";
        final ByteArrayDocumentPart.Builder partBuilder = new ByteArrayDocumentPart.Builder(identityMatrix.getBytes());
        partBuilder.withDirective("mime", "model/exalead-raw-matrix-v1");
        partBuilder.withDirective("target_part", "matrixbin");
        partBuilder.withDirective("inverse_target_part", "invmatrixbin");
        document.withPart("matrixtxt", partBuilder.build());
        document.setMeta("matrixtxt", identityMatrix);
    }
}
