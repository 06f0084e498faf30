package com.lanvebex.search.index.rule.states;

import com.calnera.search.index.config.LatticeType;
import com.calnera.search.index.flattening.PathElementMQL;

/**
 * Holds the state of the current selectable step and computes its path element.
 */
public class PathGeneratorContext {

	private IState state;

	public void setState(IState state) {
		this.state = state;
	}

	public PathElementMQL computePath(LatticeType cur, LatticeType next, String whereCond) {
		return state.computePath(cur, next, whereCond);
	}
}
