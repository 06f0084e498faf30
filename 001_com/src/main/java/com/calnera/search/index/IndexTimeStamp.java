package com.calnera.search.index;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.calnera.search.index.impl.IndexingUtils;
import com.calnera.search.indexing.AvailableService;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;

/**
 * The dates of the last indexations, as the database's search-index status gives them.
 */
public class IndexTimeStamp {

	/** A line of "status searchindex vault": vault, state, last object modified, last indexation. */
	public static final Pattern STATUS_LINE = Pattern.compile("^(.*): (\\S+) last object modified: (.*) last indexation: (.*)$");

	/**
	 * @param vault a vault name or pattern
	 * @return the epoch milliseconds of the last indexation of each matching vault, by vault name
	 */
	public static Map<String, Long> getLastIndexingDate(Context context, AvailableService.Service service, String vault)
			throws MatrixException {
		MQLCommand mql = new MQLCommand();
		if (!mql.executeCommand(context, "status searchindex vault $1", vault)) {
			throw new MatrixException("Unable to read the search index status of " + vault + ": " + mql.getError());
		}
		Map<String, Long> lastIndexingDates = new HashMap<>();
		for (String line : mql.getResult().split("\n")) {
			Matcher status = STATUS_LINE.matcher(line.trim());
			if (status.matches()) {
				lastIndexingDates.put(status.group(1), IndexingUtils.getUnixTimeStampFromLocalTime(context, status.group(4)) * 1000);
			}
		}
		return lastIndexingDates;
	}

	private IndexTimeStamp() {
	}
}
