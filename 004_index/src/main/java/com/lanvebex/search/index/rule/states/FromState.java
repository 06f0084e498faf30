/*
 * Produces a FROM connection step whose source and target document types are derived from the
 * current and next lattice types.
 */
package com.lanvebex.search.index.rule.states;

import com.calnera.search.index.config.LatticeType;
import com.calnera.search.index.flattening.PathElementMQL;
import com.calnera.search.index.helper.StructureGraph;

/**
 * 
 * Class for the from selectables doing a FROM
 * 
 */
public class FromState implements IState{

	@Override
	public PathElementMQL computePath(
			LatticeType cur, 
			LatticeType next,
			String whereCond) {
		
		// Only BUSINESSOBJECT maps to BO; any other lattice type, null included, becomes REL.
		StructureGraph.DocumentType curDocType = 
				LatticeType.BUSINESSOBJECT.equals(cur) ? StructureGraph.DocumentType.BO : StructureGraph.DocumentType.REL;
		
		StructureGraph.DocumentType nextDocType = 
				LatticeType.BUSINESSOBJECT.equals(next) ? StructureGraph.DocumentType.BO : StructureGraph.DocumentType.REL;
		
		// For example, cur BUSINESSOBJECT with any other next gives a FROM step from BO to REL.
		return new PathElementMQL.PathElementMQLConnection(
				StructureGraph.ConnectionType.FROM, 
				curDocType, 
				"", 
				nextDocType, 
				whereCond);
	}
}
