/* Stand-in for the consolidation host's document as transformation processors see it. */
package com.exalead.cloudview.consolidationapi.processors;

import java.util.List;
import java.util.Map;

public interface IMutableTransformationDocument extends IConsolidationDocument {

	/** Replaces the values of the meta. */
	void setMeta(String name, String value);

	/** Replaces the values of the meta. */
	void setMeta(String name, Iterable<String> values);

	void deleteMeta(String name);

	/** Removes the given values from the meta. */
	void deleteMetas(String name, String... values);

	/** @return a snapshot of all metas, safe to iterate while metas are set */
	Iterable<Map.Entry<String, List<String>>> getAllMetas();

	/** Replaces the type inheritance: the type, then its super-types. */
	void setType(String type, String... supertypes);

	void addArcTo(String arcType, String targetUri);

	void addArcTo(String arcType, IConsolidationDocument target);

	void withPart(String name, IDocumentPart part);
}
