/*
 * Builds one FROM step of a flattening path: each lattice endpoint becomes a business-object
 * document type when it equals BUSINESSOBJECT and a relationship type otherwise, and the
 * comma-separated match string becomes the names this connection may match.
 */
package com.lanvebex.search.index.rule.states;

import com.calnera.search.index.config.LatticeType;
import com.calnera.search.index.flattening.PathElementMQL;
import com.calnera.search.index.helper.StructureGraph.ConnectionType;
import com.calnera.search.index.helper.StructureGraph.DocumentType;

/**
 * Class FromState : Implementation of an IState for FROM connections.
 */
public class FromState implements IState {
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lanvebex.search.index.rule.states.IState#computePath(com.
     * matrixone .search.index.config.LatticeType,
     * com.calnera.search.index.config.LatticeType, java.lang.String)
     */
    @Override
    public PathElementMQL computePath(final LatticeType source, final LatticeType target, final String matchesString) {
        // Calling equals on the constant means a null source, or any other lattice type, falls
        // through to REL without throwing.
        DocumentType sourceType = LatticeType.BUSINESSOBJECT.equals(source) ? DocumentType.BO : DocumentType.REL;
        DocumentType targetType = LatticeType.BUSINESSOBJECT.equals(target) ? DocumentType.BO : DocumentType.REL;
        return new PathElementMQL.PathElementMQLConnection(ConnectionType.FROM, sourceType, "", targetType, matchesString.split(","));
    }
}
