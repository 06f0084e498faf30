/*
 * Pairs a document type with its related types, exposed read-only. A null or empty list becomes
 * the shared empty list, so getRelatedTypes never returns null.
 */
package com.lanvebex.search.index.processor.bean;

import java.util.Collections;
import java.util.List;

public class RelatedTypesConfig {

    private final String documentType;

    private final List<String> relatedTypes;


    public RelatedTypesConfig(final String documentType, final List<String> relatedTypes) {
        this.documentType = documentType;
        // Wraps without copying, so later changes to the caller's list show through.
        this.relatedTypes = (relatedTypes != null && !relatedTypes.isEmpty()) ? Collections.unmodifiableList(relatedTypes) : Collections.emptyList();
    }


    public String getDocumentType() {
        return this.documentType;
    }


    public List<String> getRelatedTypes() {
        return this.relatedTypes;
    }

}
