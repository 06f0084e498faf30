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
		return listNames(context, "list vault $1 select $2 dump", vaultPattern);
	}

	/**
	 * @return the names of all business-object types of the database
	 */
	public static List<String> getAllBOTypes(Context context) throws MatrixException {
		return listNames(context, "list type $1 select $2 dump", "*");
	}

	/**
	 * @return the names of all relationship types of the database
	 */
	public static List<String> getAllRelTypes(Context context) throws MatrixException {
		return listNames(context, "list relationship $1 select $2 dump", "*");
	}

	private static List<String> listNames(Context context, String template, String pattern) throws MatrixException {
		MQLCommand mql = new MQLCommand();
		if (!mql.executeCommand(context, template, pattern, "name")) {
			throw new MatrixException("Unable to run " + template + " on " + pattern + ": " + mql.getError());
		}
		List<String> names = new ArrayList<>();
		for (String line : mql.getResult().split("\n")) {
			if (!line.trim().isEmpty()) {
				names.add(line.trim());
			}
		}
		return names;
	}

	private CrawlerCache() {
	}
}
