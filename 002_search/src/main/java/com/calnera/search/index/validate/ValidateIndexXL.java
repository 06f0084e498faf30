package com.calnera.search.index.validate;

import com.calnera.search.index.config.Connection;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

/**
 * The search servers that a validation of the index asks.
 */
public class ValidateIndexXL {

	/**
	 * @param connections the replicas of one list of search servers
	 * @return the servers to ask by build group: the first of each build group under HA, else the
	 *         first server alone
	 */
	public static Map<String, Connection> buildSearchAPIRootConnections(Context context, List<Connection> connections, boolean isHA) {
		Map<String, Connection> roots = new LinkedHashMap<>();
		for (Connection connection : connections) {
			roots.putIfAbsent(connection.getBuildGroup(), connection);
			if (!isHA) {
				break;
			}
		}
		return roots;
	}
}
