package com.lanvebex.search.index.rule.states;

/**
 * Holds only string constants and cannot be instantiated. The state strings are matched exactly by
 * SelectableState.getSelectableState, so editing one changes which input resolves to that state.
 */
public class ISelectable {
	
	/**
	 * Private constructor. Constructor for preventing an instantiation outside
	 * this class
	 */
	private ISelectable() {
		//nothing to do
	}
	
	/** The from state. */
	public static final String SELECTABLE_FROM = "from";
	
	/** The to state. */
	public static final String SELECTABLE_TO = "to";
	
	/** The fromrel state. */
	public static final String SELECTABLE_FROMREL = "fromrel";
	
	/** The torel state. */
	public static final String SELECTABLE_TOREL = "torel";
	
	/** The frommid state. */
	public static final String SELECTABLE_FROMMID = "frommid";
	
	/** The tomid state. */
	public static final String SELECTABLE_TOMID = "tomid";
	
	/** The relationship state. */
	public static final String SELECTABLE_RELATIONSHIP = "relationship";
	
	/** The businessobject state. */
	public static final String SELECTABLE_BUSINESSOBJECT = "businessobject";
	
	/** The constant defining the attribute const */
	public static final String CONST_ATTRIBUTE = "attribute";

	/** The constant defining the state const */
	public static final String CONST_STATE = "state";
	
	/** The constant defining the format const */
	public static final String CONST_FORMAT = "format";
}
