/*
 * Describes one object type with the policies and states to exclude and a default indexed flag.
 * The flag is fixed at construction. The two exclusion lists start empty and grow through the
 * setters, which split a separated string and append its parts.
 */
package com.lanvebex.search.index.processor.bean;

import com.lanvebex.search.index.resource.IndexingResourceConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PushableTypeConfig {

    /**
     * the object type
     */
    private final String type;

    /**
     * excluded policies
     */
    private final List<String> excludePolicies;

    /**
     * excluded states
     */
    private final List<String> excludeStates;

    /**
     * consider as fully indexed or not by default
     */
    private final boolean isIndexed;


    /**
     * Boolean.parseBoolean gives true only for "true" in any letter case; null, empty or any other
     * text gives false.
     */
    public PushableTypeConfig(final String type, final String isIndexedIfAny) {
        this.excludePolicies = new ArrayList<>();
        this.excludeStates = new ArrayList<>();
        this.type = type;
        this.isIndexed = Boolean.parseBoolean(isIndexedIfAny);
    }


    /**
     * Returns the live list, so changes made by a caller alter this config.
     */
    public List<String> getExcludePolicies() {
        return this.excludePolicies;
    }


    /**
     * Appends rather than replaces, so two calls keep the items of both, duplicates included. A
     * null or empty string leaves the list unchanged.
     */
    public void setExcludePolicies(final String excludePoliciesIfAny) {
        if (excludePoliciesIfAny != null && !excludePoliciesIfAny.isEmpty()) {


            final String[] arr = excludePoliciesIfAny.split(IndexingResourceConstants.SEPARATOR_COMMA_PATTERN);

            if (arr != null) {
                this.excludePolicies.addAll(Arrays.asList(arr));
            }
        }

    }


    public List<String> getExcludeStates() {
        return this.excludeStates;
    }


    /**
     * Follows the same rules as setExcludePolicies: it appends, and null or empty input is
     * ignored.
     */
    public void setExcludeStates(final String excludeStatesIfAny) {
        if (excludeStatesIfAny != null && !excludeStatesIfAny.isEmpty()) {
            final String[] arr = excludeStatesIfAny.split(IndexingResourceConstants.SEPARATOR_COMMA_PATTERN);

            if (arr != null) {
                this.excludeStates.addAll(Arrays.asList(arr));
            }
        }
    }


    public String getType() {
        return this.type;
    }


    public boolean isIndexed() {
        return this.isIndexed;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "PushableTypeConfig [type=" + this.type + ", excludePolicies=" + this.excludePolicies + ", excludeStates=" + this.excludeStates + ", indexed=" + this.isIndexed + "]";
    }


}
