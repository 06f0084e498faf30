package com.lanvebex.search.service.action;

import com.lanvebex.search.service.exception.MatrixSearchServiceException;

/**
 * Enum class for possible list of actions. The action is the URI Parameter. The
 * matrixAction is the corresponding value which qyery in MQL.
 * 
 *
 */
public enum MatrixAction {

	// Matrix 3DSpace Vaults
	LISTVAULT("vault"), CLEAREVENTMONITORVAULT("cleareventmonitorvault"), LISTPROG("prog"),

	LISTACL("acl"),

	// Tenant related queries
	LISTTENANT("tenant"), LISTTENANTEVENTMONITORCOUNT("tenanteventcount"),

	// Search Queries
	QUERYBUSINESSOBJECT("querybusinessobject"), QUERYCONNECTION("queryconnection");

	private String matrixAction;

	private static final String SEPARATOR_COMMA = ",";

	/**
	 * Static fields initialize after the enum constants, so the constants can be used here.
	 * toString() returns the MQL value, so the list reads "vault,cleareventmonitorvault,prog,...".
	 * A new constant must be added to this list by hand.
	 */
	private static final String POSSIBLE_ACTIONS = LISTVAULT.toString() + SEPARATOR_COMMA
			+ CLEAREVENTMONITORVAULT.toString() + SEPARATOR_COMMA + LISTPROG.toString() + SEPARATOR_COMMA
			+ LISTACL.toString() + SEPARATOR_COMMA + LISTTENANT.toString() + SEPARATOR_COMMA
			+ LISTTENANTEVENTMONITORCOUNT.toString() + SEPARATOR_COMMA + QUERYBUSINESSOBJECT.toString()
			+ SEPARATOR_COMMA + QUERYCONNECTION.toString();

	private MatrixAction(String matrixAction) {
		this.matrixAction = matrixAction;
	}

	/**
	 * Get the matrix action object
	 * 
	 * @param action
	 * @return MatrixAction
	 * @throws MatrixSearchServiceException
	 */
	public static MatrixAction getMatrixAction(String action) throws MatrixSearchServiceException {
		// The match is exact and case-sensitive on the MQL value. A null or unknown action matches
		// nothing and ends in the exception.
		for (MatrixAction _action : MatrixAction.values()) {
			if (_action.matrixAction.equals(action))
				return _action;
		}

		// if no match found ...throw error
		throw new MatrixSearchServiceException(
				"Invalid Matrix Action: " + action + "; Possible actions: " + POSSIBLE_ACTIONS);
	}

	/**
	 * This returns the MQL value rather than the constant name, and POSSIBLE_ACTIONS relies on
	 * that.
	 */
	@Override
	public String toString() {
		return matrixAction;
	}

}
