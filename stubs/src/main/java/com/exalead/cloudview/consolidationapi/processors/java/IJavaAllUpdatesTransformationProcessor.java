/* Stand-in for the consolidation host's transformation processor interface. */
package com.exalead.cloudview.consolidationapi.processors.java;

import com.exalead.cloudview.consolidationapi.processors.IMutableTransformationDocument;

public interface IJavaAllUpdatesTransformationProcessor {

	String getTransformationDocumentType();

	void process(IJavaAllUpdatesTransformationHandler handler, IMutableTransformationDocument document) throws Exception;
}
