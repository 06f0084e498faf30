/* Stand-in for the consolidation host's document interface: the members the project calls. */
package com.exalead.cloudview.consolidationapi.processors;

import java.util.List;
import java.util.Set;

public interface IConsolidationDocument {

	String getUri();

	/** @return the document's own type, the first entry of its type inheritance */
	String getType();

	/** @return the document's own type first, then its super-types */
	List<String> getTypeInheritance();

	/** @return true when the document's type is the given type or one of its sub-types */
	boolean isOfType(String type);

	Set<String> getMetaNames();

	/** @return the values of the meta, an empty list when the document has no such meta */
	List<String> getMetas(String name);

	/** @return the first value of the meta, null when the document has no such meta */
	String getMeta(String name);

	boolean hasMeta(String name);
}
