package com.lanvebex.search.index.helper;

/**
 * Only string constants: marker keys looked up in filters, plus the attribute name and value that
 * mark a relationship as deleted.
 */
public interface Constants {

	/**
	 * SDC marker found in the filter
	 */
	public static final String MARKER_SDC = "sdccode";
	/**
	 * SDC marker type
	 */
	public static final String MARKER_TYPE = "sdctype";
    /**
     * SDC SR for retrieval of the SR
     */
	public static final String PROJECT_SR = "srproj";
	/**
	 * SDC marker for hack Dec like sub aggregation
	 */
	public static final String MARKER_HACK_DEC = "filterCADSub";
	/**
	 * attr Name 
	 */
	public static final String ATTR_DELETED_NAME = "attribute[Relationship Modification Status in Matrix].value";
	/**
	 * attr values deleted
	 */
	public static final String ATTR_DELETED_VALUE = "deleted";
	
	
}
