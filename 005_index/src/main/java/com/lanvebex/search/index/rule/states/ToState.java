/*
 * Builds one TO step of a flattening path by mapping both lattice endpoints to BO or REL and
 * splitting the match string into candidate names.
 */
package com.lanvebex.search.index.rule.states;

import com.calnera.search.index.config.LatticeType;
import com.calnera.search.index.flattening.PathElementMQL;
import com.calnera.search.index.helper.StructureGraph.ConnectionType;
import com.calnera.search.index.helper.StructureGraph.DocumentType;

/**
 * Class ToState : Implementation of an IState for TO connections.
 */
public class ToState implements IState {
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
        // Only BUSINESSOBJECT maps to BO; every other value, null included, maps to REL.
        DocumentType sourceType = LatticeType.BUSINESSOBJECT.equals(source) ? DocumentType.BO : DocumentType.REL;
        DocumentType targetType = LatticeType.BUSINESSOBJECT.equals(target) ? DocumentType.BO : DocumentType.REL;
        // For example, "A,B" splits into "A" and "B", with no trimming of spaces; a null match
        // string throws NullPointerException.
        return new PathElementMQL.PathElementMQLConnection(ConnectionType.TO, sourceType, "", targetType, matchesString.split(","));
    }
}
