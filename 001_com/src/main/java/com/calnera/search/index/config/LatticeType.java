package com.calnera.search.index.config;

/**
 * The two kinds of indexed objects of the data model. The constant name is the key under which
 * the rule generators group the objects of each kind.
 */
public enum LatticeType {
	BUSINESSOBJECT, RELATIONSHIP
}
