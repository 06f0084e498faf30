package com.lanvebex.search.service.action;

import com.lanvebex.search.service.exception.MatrixSearchServiceException;

import java.util.Arrays;

/**
 * Enum class for possible list of actions.The action is the URI Parameter. The
 * action value is the corresponding value which qyery in MQL.
 * 
 *
 */
public enum SearchAction {

	STATUS_SEARCHINDEX("status"),

	CLEARSTATSONLY_SEARCHINDEX("clearstatsonly"), CONFIG_SEARCHINDEX("config"), PARTIAL_SEARCHINDEX("partial"),
	LASTINDEXDATE_SEARCHINDEX("lastindexdate"),

	// Parseable Statuses
	PARSEABLE_STATUS("parseablestatus"),

	// Periodical Indexing complete
	SEND_INDEXINGDATE_MESSAGING("sendidxdatemsg");

	private String action;

	/**
	 * Arrays.toString uses the overridden toString, so this reads "[status, clearstatsonly,
	 * config, ...]". New constants are listed automatically.
	 */
	private static final String POSSIBLE_ACTIONS = Arrays.toString(SearchAction.values());

	private SearchAction(String action) {
		this.action = action;
	}

	/**
	 * Get the SearchAction object
	 * 
	 * @param action
	 * @return SearchAction
	 * @throws MatrixSearchServiceException
	 */
	public static SearchAction getAction(String action) throws MatrixSearchServiceException {
		// The match is exact and case-sensitive. A null or unknown action falls through to the
		// exception.
		for (SearchAction _action : SearchAction.values()) {
			if (_action.action.equals(action))
				return _action;
		}

		// if no match found ...throw error
		throw new MatrixSearchServiceException(
				"Invalid Search Action: " + action + "; Possible actions: " + POSSIBLE_ACTIONS);
	}

	@Override
	public String toString() {
		return action;
	}

}
