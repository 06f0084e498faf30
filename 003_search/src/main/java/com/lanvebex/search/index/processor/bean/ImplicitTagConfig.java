package com.lanvebex.search.index.processor.bean;

/**
 * Immutable pair of a name and its sixw value; neither is checked for null.
 */
public class ImplicitTagConfig {

    private final String name;

    private final String sixw;


    /**
     * 
     * @param name
     * @param sixw
     */
    public ImplicitTagConfig(final String name, final String sixw) {
        this.name = name;
        this.sixw = sixw;
    }


    /**
     * @return the name
     */
    public String getName() {
        return this.name;
    }


    /**
     * @return the sixw
     */
    public String getSixw() {
        return this.sixw;
    }

}
