package com.calnera.search;

import com.calnera.search.index.config.LatticeType;

/**
 * The documents of one kind of object: meta mxobjecttype equal to the lattice type's name.
 */
public class ObjectTypeRefinement extends SearchRefinement {

	private final LatticeType type;

	public ObjectTypeRefinement(LatticeType type) {
		this.type = type;
	}

	@Override
	String toQuery() {
		return "mxobjecttype:" + term(type.toString());
	}
}
