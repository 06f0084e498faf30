/* Stand-in for the consolidation host's document as aggregation processors see it. */
package com.exalead.cloudview.consolidationapi.processors;

import java.util.List;
import java.util.Map;

public interface IAggregationDocument extends IConsolidationDocument {

	/** Appends a value to the meta. */
	void withMeta(String name, String value);

	/** Appends values to the meta. */
	void withMeta(String name, Iterable<String> values);

	/** Replaces the values of the meta. */
	void setMeta(String name, String value);

	/** Replaces the values of the meta. */
	void setMeta(String name, Iterable<String> values);

	void deleteMeta(String name);

	/** @return the values of the directive, an empty list when the document has none */
	List<String> getDirectives(String name);

	/** Appends values to the directive. */
	void withDirectives(String name, List<String> values);

	void deleteDirective(String name);

	Iterable<Map.Entry<String, List<String>>> getAllParts();

	/** @return the values of the part, an empty list when the document has none */
	List<String> getParts(String name);

	/** Appends values to the part. */
	void withParts(String name, List<String> values);

	void deleteParts(String name);

	void setStamp(String stamp);
}
