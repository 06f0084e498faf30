/* Stand-in for the consolidation host's handler given to transformation processors. */
package com.exalead.cloudview.consolidationapi.processors.java;

import com.exalead.cloudview.consolidationapi.processors.IMutableTransformationDocument;

public interface IJavaAllUpdatesTransformationHandler {

	IMutableTransformationDocument createChildDocument(IMutableTransformationDocument parent, String uri, String type,
			String[] supertypes);

	/** Hands a created document on to the output. */
	void yield(IMutableTransformationDocument document);
}
