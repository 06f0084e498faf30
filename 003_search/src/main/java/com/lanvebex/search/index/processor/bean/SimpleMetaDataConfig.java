package com.lanvebex.search.index.processor.bean;

import java.util.Collections;
import java.util.List;

public class SimpleMetaDataConfig {

    /**
     * The property document type to match.
     */
    private final String documentType;

    /**
     * List of CopyMetaDefinition to add for this document type
     */
    private final List<CopyMetaDefinition> copyMetaDefinitions;



    /**
     * Constructor
     * 
     * @param documentType the document type
     * @param copyMetaDefinitions the CopyMetaDefinition to add
     */
    public SimpleMetaDataConfig(final String documentType, final List<CopyMetaDefinition> copyMetaDefinitions) {
        this.documentType = documentType;
        // A null list throws NullPointerException here; the read-only view wraps the caller's
        // list, so changes the caller makes later still appear.
        this.copyMetaDefinitions = Collections.unmodifiableList(copyMetaDefinitions);
    }


    public String getDocumentType() {
        return this.documentType;
    }


    public List<CopyMetaDefinition> getCopyMetaDefinitions() {
        return this.copyMetaDefinitions;
    }

}
