package com.lanvebex.search.index.rule.states;

/**
 * Enumeration of the different possible selectable state
 * for the path of the graph built.
 *
 */
public enum SelectableState 
{
	FROM(ISelectable.SELECTABLE_FROM), TO(ISelectable.SELECTABLE_TO),
	FROMREL(ISelectable.SELECTABLE_FROMREL), TOREL(ISelectable.SELECTABLE_TOREL),
	FROMMID(ISelectable.SELECTABLE_FROMMID), TOMID(ISelectable.SELECTABLE_TOMID),
	RELATIONSHIP(ISelectable.SELECTABLE_RELATIONSHIP), BUSINESSOBJECT(ISelectable.SELECTABLE_BUSINESSOBJECT)
	;
	
	/**
	 * values() returns a new array copy on each call, so it is cached once for the lookups.
	 */
	private static final SelectableState[]  definedStates = SelectableState.values();

	/**
	 * Instance method to uniquely represent the stored state as a string.
	 */
	@Override
	public String toString() {
		// Returns the lowercase selectable string, so FROMREL prints as "fromrel", not the
		// constant name.
		return this.name;
	}

	/**
	 * The selectable string of this state
	 */
	private final String	name;

	/**
	 * Default constructor, hidden to ensure we cannot create
	 * more state
	 */
	private SelectableState(String name) {
		this.name = name;
	}
	
	/**
	 * Static method allowing the search of a correct state for
	 * the string in input or return null if it does not exist
	 * 
	 * @param key the key to defined this state
	 * @return the correct state or <code>null</code> if it cannot
	 * 		   find this state
	 */
	public static SelectableState getSelectableState(String key) {
		SelectableState result = null;
		for (SelectableState state : definedStates) {
			// Matching is exact and case-sensitive; a null or unknown key finds nothing and null
			// is returned.
			if (state.name.equals(key)) {
				result = state;
				break;
			}
		}
		return result;
	}
}
