/*
 * Produces one MQL path step that walks a TOREL connection in NORMAL direction onto a relationship
 * (REL) document.
 */
package com.lanvebex.search.index.rule.states;

import com.calnera.search.index.config.LatticeType;
import com.calnera.search.index.flattening.PathElementMQL;
import com.calnera.search.index.helper.StructureGraph;

/**
 * 
 * Class for the to selectables doing a TOREL
 * 
 */
public class ToRelState implements IState 
{
	@Override
	public PathElementMQL computePath(
			LatticeType cur, 
			LatticeType next,
			String whereCond) 
	{
		// Unlike ToMidState, the direction is NORMAL; cur and next are ignored and whereCond is
		// passed through.
		return new PathElementMQL.PathElementMQLCustom(
				StructureGraph.ConnectionType.TOREL.toString(), 
				StructureGraph.Direction.NORMAL,
				StructureGraph.DocumentType.REL,
				whereCond);
	}
}
