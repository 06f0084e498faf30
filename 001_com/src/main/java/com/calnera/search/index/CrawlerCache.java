package com.calnera.search.index;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;

/**
 * Lookups of the database's vaults for the crawler.
 */
public class CrawlerCache {

	/**
	 * @return the names of the vaults that match the pattern
	 */
	public static List<String> getVault(Context context, String vaultPattern) throws MatrixException {
		MQLCommand mql = new MQLCommand();
		if (!mql.executeCommand(context, "list vault $1 select $2 dump", vaultPattern, "name")) {
			throw new MatrixException("Unable to list the vaults " + vaultPattern + ": " + mql.getError());
		}
		List<String> vaults = new ArrayList<>();
		for (String line : mql.getResult().split("\n")) {
			if (!line.trim().isEmpty()) {
				vaults.add(line.trim());
			}
		}
		return vaults;
	}

	private CrawlerCache() {
	}
}
