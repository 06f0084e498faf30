package com.calnera.search.index.config;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;

/**
 * The indexing configuration of a tenant, read from the search-index settings of the database.
 */
public class Config {

	/** Tenant of a context whose user names none. */
	public static final String GLOBAL_TENANT = "__global__";

	private static final String TENANT_SEPARATOR = "@@";

	private final CrawlerConfig crawlerConfig;

	private Config(CrawlerConfig crawlerConfig) {
		this.crawlerConfig = crawlerConfig;
	}

	/**
	 * @return the text after "@@" in the context's user, __global__ when there is none
	 */
	public static String getTenant(Context context) {
		String user = context.getUser();
		int separator = user == null ? -1 : user.indexOf(TENANT_SEPARATOR);
		return separator < 0 ? GLOBAL_TENANT : user.substring(separator + TENANT_SEPARATOR.length());
	}

	/**
	 * @return the configuration read from the settings that "print system searchindex" gives
	 */
	public static Config getInstance(Context context) throws MatrixException {
		MQLCommand mql = new MQLCommand();
		if (!mql.executeCommand(context, "print system searchindex")) {
			throw new MatrixException("Unable to read the search index settings: " + mql.getError());
		}
		return new Config(new CrawlerConfig(mql.getResult()));
	}

	public CrawlerConfig getCrawlerConfig() {
		return crawlerConfig;
	}
}
