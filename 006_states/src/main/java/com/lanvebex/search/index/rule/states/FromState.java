/*
 * Builds the path element for a "from" step: a single FROM connection between the source and
 * target document types, with the given name as its only entry.
 */
package com.lanvebex.search.index.rule.states;

import com.calnera.search.index.config.LatticeType;
import com.calnera.search.index.flattening.PathElementMQL;
import com.calnera.search.index.flattening.PathElementMQL.PathElementMQLConnection;
import com.calnera.search.index.helper.StructureGraph.ConnectionType;
import com.calnera.search.index.helper.StructureGraph.DocumentType;

public class FromState implements IState {

    @Override
    public PathElementMQL computePath(LatticeType sourceType, LatticeType targetType, String name) {

        // Only BUSINESSOBJECT maps to BO. Every other value, null included, maps to REL, because
        // equals is called on the constant rather than on the argument.
        DocumentType sourceDocType = LatticeType.BUSINESSOBJECT.equals(sourceType) ? DocumentType.BO : DocumentType.REL;
        DocumentType targetDocType = LatticeType.BUSINESSOBJECT.equals(targetType) ? DocumentType.BO : DocumentType.REL;

        return new PathElementMQLConnection(ConnectionType.FROM, sourceDocType, "", targetDocType, new String[]{name});
    }

}
