/* Stand-in for the consolidation host's handler given to aggregation processors. */
package com.exalead.cloudview.consolidationapi.processors.java;

import com.exalead.cloudview.consolidationapi.processors.IAggregationDocument;

import java.util.List;

public interface IJavaAllUpdatesAggregationHandler {

	/** @return the documents at the end of the paths from the document that the expression matches */
	List<IAggregationDocument> matchPathEnd(IAggregationDocument document, String expression);

	/** As {@link #matchPathEnd(IAggregationDocument, String)}; the documents carry the bound metas. */
	List<IAggregationDocument> matchPathEnd(IAggregationDocument document, String expression, String[] metaBindings);

	/** As above; the documents also carry their directives and parts when asked. */
	List<IAggregationDocument> matchPathEnd(IAggregationDocument document, String expression, boolean fetchDirectives,
			boolean fetchParts, String[] metaBindings);

	/** @return one list per matched path: its documents in path order, the start excluded */
	List<List<IAggregationDocument>> match(IAggregationDocument document, String expression);

	/** Deletes the document being processed from the index. */
	void deleteDocument();

	/** Drops the document being processed from the output. */
	void discard();
}
