/*
 * Counterpart of FromState using ConnectionType.TO: builds one connection path element from the
 * source to the target document type, with the given name as its single entry.
 */
package com.lanvebex.search.index.rule.states;

import com.calnera.search.index.config.LatticeType;
import com.calnera.search.index.flattening.PathElementMQL;
import com.calnera.search.index.flattening.PathElementMQL.PathElementMQLConnection;
import com.calnera.search.index.helper.StructureGraph.ConnectionType;
import com.calnera.search.index.helper.StructureGraph.DocumentType;

public class ToState implements IState {

    @Override
    public PathElementMQL computePath(LatticeType sourceType, LatticeType targetType, String name) {

        // BUSINESSOBJECT becomes BO, and any other value, null included, becomes REL, since equals
        // is invoked on the enum constant.
        DocumentType sourceDocType = LatticeType.BUSINESSOBJECT.equals(sourceType) ? DocumentType.BO : DocumentType.REL;
        DocumentType targetDocType = LatticeType.BUSINESSOBJECT.equals(targetType) ? DocumentType.BO : DocumentType.REL;

        return new PathElementMQLConnection(ConnectionType.TO, sourceDocType, "", targetDocType, new String[]{name});
    }

}
