package com.calnera.search.index.status;

import java.util.regex.Matcher;

import javax.json.Json;

import com.calnera.search.index.IndexTimeStamp;
import com.calnera.search.index.config.Config;
import com.calnera.search.index.impl.IndexingUtils;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * The search-index status of a tenant as JSON objects, read from the database's search-index status.
 */
public class StatusIndexXL implements AutoCloseable {

	private final Context context;

	/**
	 * @param option the service passes false; no caller shows another use
	 */
	public StatusIndexXL(Context context, boolean option) {
		this.context = context;
	}

	/**
	 * @return {"vault", "status", "lastObjectModified", "lastIndexation"} of the vault, the dates in
	 *         epoch milliseconds
	 */
	public String retrieveVaultStatus(String vault) throws MatrixException {
		String line = run("status searchindex vault $1", vault).trim();
		Matcher status = IndexTimeStamp.STATUS_LINE.matcher(line);
		if (!status.matches() || !status.group(1).equals(vault)) {
			throw new MatrixException("No search index status for vault " + vault + ": " + line);
		}
		return Json.createObjectBuilder().add("vault", vault).add("status", status.group(2))
				.add("lastObjectModified", time(status.group(3))).add("lastIndexation", time(status.group(4))).build()
				.toString();
	}

	/**
	 * @return {"accessLists"}: the number of access lists of the tenant
	 */
	public String retrieveAclStatus() throws MatrixException {
		String accessLists = run("list accesslist modified after \"$1\"", "01/01/1970 12:00:00 AM");
		return Json.createObjectBuilder().add("accessLists", accessLists.isEmpty() ? 0 : accessLists.split("\n").length)
				.build().toString();
	}

	public String getTenant() {
		return Config.getTenant(context);
	}

	@Override
	public void close() {
	}

	private String run(String command, String arg) throws MatrixException {
		return IndexingUtils.runCommand(context, command, new String[] { arg });
	}

	private long time(String date) throws MatrixException {
		return IndexingUtils.getUnixTimeStampFromLocalTime(context, date) * 1000;
	}
}
