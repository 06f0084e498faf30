/*
 * Maps one hop between lattice types, plus a where condition, to an MQL path element.
 */
package com.lanvebex.search.index.rule.states;

import com.calnera.search.index.config.LatticeType;
import com.calnera.search.index.flattening.PathElementMQL;

/**
 * 
 * Interface for the mql states
 * 
 */
public interface IState 
{
	PathElementMQL computePath(LatticeType cur, LatticeType next, String whereCond);
}
