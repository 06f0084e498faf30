/* Stand-in for the consolidation host's aggregation processor interface. */
package com.exalead.cloudview.consolidationapi.processors.java;

import com.exalead.cloudview.consolidationapi.processors.IAggregationDocument;

public interface IJavaAllUpdatesAggregationProcessor {

	String getAggregationDocumentType();

	void process(IJavaAllUpdatesAggregationHandler handler, IAggregationDocument document) throws Exception;
}
