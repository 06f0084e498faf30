package com.lanvebex.search.index.processor.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds, for one document type, the metadata copies per path; a path may be given several times
 * and its lists are merged.
 */
public class FlatteningMetaDataConfig {

    /**
     * The property document type to match with a structure document type.
     */
    private final String documentType;

    /**
     * the path mapping where the key is the zone name
     * and value the list of metadata to copy
     *
     */
    private final Map<String, List<CopyMetaDefinition>> pathMappings;


    /**
     * Constructor
     * 
     * @param documentType
     */
    public FlatteningMetaDataConfig(final String documentType) {
        this.documentType = documentType;
        this.pathMappings = new HashMap<>();
    }


    public String getDocumentType() {
        return this.documentType;
    }


    /**
     * Add the mappings for the given path, merged with any mappings already set for it
     * @param path
     * @param maps
     */
    public void setPathMapping(final String path, final List<CopyMetaDefinition> maps) {

        List<CopyMetaDefinition> mapping = this.pathMappings.get(path);
        if (mapping == null) {
            // first time we add a mapping for this key 
            this.pathMappings.put(path, maps);
        }
        else {
            // there were already a mapping, we create a new list containing the previous and the new content
            final ArrayList<CopyMetaDefinition> newList = new ArrayList<>(mapping);
            newList.addAll(maps);
            newList.trimToSize();
            this.pathMappings.put(path, Collections.unmodifiableList(newList));
        }
    }


    /**
     * @return the pathMappings
     */
    public Map<String, List<CopyMetaDefinition>> getAllPathMappings() {
        // Returns the live map, so changes through it alter this config.
        return this.pathMappings;
    }
}
