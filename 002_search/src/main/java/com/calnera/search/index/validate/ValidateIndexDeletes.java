package com.calnera.search.index.validate;

import com.calnera.search.XLSearch;
import com.calnera.search.index.config.Config;
import com.calnera.search.index.config.Connection;
import com.exalead.papi.helper.PushClient;
import com.exalead.searchapi.xmlv10.client.Hit;
import com.exalead.searchapi.xmlv10.client.Meta;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Removes from the index the objects gone from the database.
 */
public class ValidateIndexDeletes {

	/**
	 * Deletes the tenant's documents of business objects (isBO) or connections whose mxphid is one
	 * of the ids, on every search server of the crawler settings: each server is searched for them
	 * as the validation reads it, and their URLs are deleted through the push client.
	 */
	public static void deleteObjects(Context context, String tenant, List<String> physicalIds, boolean isBO) throws MatrixException {
		Set<String> ids = new HashSet<>(physicalIds);
		for (List<List<Connection>> lists : Config.getInstance(context).getCrawlerConfig().getConnections().values()) {
			for (List<Connection> replicas : lists) {
				for (Connection connection : replicas) {
					String query = "tenant:\"" + tenant + "\" AND mxobjecttype:\"" + (isBO ? "BUSINESSOBJECT" : "RELATIONSHIP") + "\"";
					deleteHits(context, connection, query, false, hit -> {
						Meta id = hit.getMeta("mxphid");
						return id != null && ids.contains(id.getValue().toString());
					});
				}
			}
		}
	}

	/**
	 * Searches the server for all the documents of the query and deletes those that match
	 * through the push client.
	 */
	static void deleteHits(Context context, Connection connection, String query, boolean isAcl, Predicate<Hit> matches) throws MatrixException {
		XLSearch search = new XLSearch(context, List.of(connection), 0);
		search.validate();
		search.setPageSize(-1);
		List<String> uris = new ArrayList<>();
		for (Iterator<Hit> hits = search.execute(context, null, query, isAcl)._answer.getHitsIterator(); hits.hasNext();) {
			Hit hit = hits.next();
			if (matches.test(hit)) {
				uris.add(hit.getUrl());
			}
		}
		try {
			new PushClient(connection.getBaseUrl()).deleteDocuments(uris);
		} catch (IOException e) {
			throw new MatrixException(e);
		}
	}

	/**
	 * Run by the repair script as "mql java ValidateIndexDeletes &lt;isBO&gt; &lt;physicalid&gt;...".
	 */
	public static void mxMain(Context context, String[] args) throws Exception {
		if (args.length < 1) {
			throw new IllegalArgumentException("Arguments: <isBO> <physicalid>...");
		}
		deleteObjects(context, Config.getTenant(context), Arrays.asList(args).subList(1, args.length), Boolean.parseBoolean(args[0]));
	}
}
