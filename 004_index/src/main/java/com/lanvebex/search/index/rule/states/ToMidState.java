/*
 * Produces one MQL path step that walks a TOREL connection in REVERSAL direction onto a
 * relationship (REL) document.
 */
package com.lanvebex.search.index.rule.states;

import com.calnera.search.index.config.LatticeType;
import com.calnera.search.index.flattening.PathElementMQL;
import com.calnera.search.index.helper.StructureGraph;

/**
 * 
 * Class for the to selectables to a middle
 * 
 */
public class ToMidState implements IState
{
	@Override
	public PathElementMQL computePath(
			LatticeType cur, 
			LatticeType next,
			String whereCond)
	{
		// Both lattice types are ignored, so only whereCond changes the resulting step.
		return new PathElementMQL.PathElementMQLCustom(
				StructureGraph.ConnectionType.TOREL.toString(), 
				StructureGraph.Direction.REVERSAL,
				StructureGraph.DocumentType.REL,
				whereCond);
	}
}
