/*
 * Reuses all V1 SDC graph logic, overriding only the two-argument node type builder, which
 * delegates to StructureGraph.createType.
 */
package com.lanvebex.search.index.graph;

import com.calnera.search.index.helper.StructureGraph;
import com.calnera.search.index.helper.StructureGraph.DocumentType;

public class SDCGraphDescriptorEscaped extends SDCGraphDescriptorV1 {
	
	public SDCGraphDescriptorEscaped() {
	}
	
	@Override
	public String createNodeType(DocumentType documentType, String type) {
		// The one-argument overload and V1's projection and path conversion call this override
		// through dynamic dispatch.
		return StructureGraph.createType(documentType, type);
	}

}
