package com.calnera.search.index.validate;

import com.calnera.search.index.config.Config;
import com.calnera.search.index.config.Connection;
import com.calnera.search.index.impl.IndexingUtils;
import com.calnera.search.index.impl.XLSynchronizer;
import com.calnera.search.indexing.AvailableService;
import com.exalead.papi.helper.Document;
import com.exalead.papi.helper.PushClient;
import com.exalead.searchapi.xmlv10.client.Meta;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Sends access lists to the index or removes them from it. An access list is indexed as one
 * document per slice and pass: URL eno:acl:&lt;name&gt;&lt;tenant&gt;/&lt;slice&gt;/&lt;pass&gt;, metas
 * tenant, mxobjecttype, mxov (the security id), mxpass, mxentry (the entries with that pass) and
 * availability, as the validation reads them.
 */
public class ValidateIndexAclAddsDeletes {

	/**
	 * On every search server of the crawler settings: with isDelete, deletes the documents of the
	 * named access lists that the database no longer gives (all of them for a list gone from the
	 * database); else sends the named lists' documents from the database, each in place of the one
	 * of its URL. Names are trimmed.
	 */
	public void addDeleteAcls(Context context, String tenant, List<String> aclNames, boolean isDelete) {
		List<String> names = new ArrayList<>();
		aclNames.forEach(name -> {
			if (!name.trim().isEmpty()) {
				names.add(name.trim());
			}
		});
		if (names.isEmpty()) {
			return;
		}
		try {
			Config config = Config.getInstance(context);
			List<XLSynchronizer.AccessList> accessLists = new ArrayList<>();
			fetchAccessList(context, tenant, names, accessLists);
			List<Document> documents = new ArrayList<>();
			XLSynchronizer synchronizer = new XLSynchronizer(context, config, null);
			for (XLSynchronizer.AccessList accessList : accessLists) {
				Map<String, List<String>> entriesByPass = new LinkedHashMap<>();
				for (XLSynchronizer.AccessInfo access : accessList.getShowAccessList()) {
					Document holder = new Document("holder");
					synchronizer.addMetasForAccess(holder, access.getEntry(), false);
					entriesByPass.computeIfAbsent(access.getPass(), p -> new ArrayList<>()).add(holder.getMetaContainer().getMeta("mxentry").getValue().toString());
				}
				for (int k = 0; k < config.getCrawlerConfig().getNBSlices(); k++) {
					for (Map.Entry<String, List<String>> pass : entriesByPass.entrySet()) {
						Document document = new Document("eno:acl:" + accessList.getName() + tenant + "/" + k + "/" + pass.getKey());
						document.getMetaContainer().addMeta("tenant", tenant);
						document.getMetaContainer().addMeta("mxobjecttype", "eno:acl");
						document.getMetaContainer().addMeta("mxov", Config.useNewIndexedSecurity() ? accessList.getName() : accessList.getOid());
						document.getMetaContainer().addMeta("mxpass", pass.getKey());
						document.getMetaContainer().addMeta("mxentry", pass.getValue());
						document.getMetaContainer().addMeta("availability", List.of("aclfts"));
						documents.add(document);
					}
				}
			}
			Set<String> backed = new HashSet<>();
			documents.forEach(d -> backed.add(key(d.getUri(), d.getMetaContainer().getMeta("mxov").getValue(), d.getMetaContainer().getMeta("mxpass").getValue(),
					(List<?>) d.getMetaContainer().getMeta("mxentry").getValue())));
			for (List<List<Connection>> lists : config.getCrawlerConfig().getConnections().values()) {
				for (List<Connection> replicas : lists) {
					for (Connection connection : replicas) {
						if (!isDelete) {
							new PushClient(connection.getBaseUrl()).addDocuments(documents);
							continue;
						}
						String query = "tenant:\"" + tenant + "\" AND " + AvailableService.getUQLQueryForService(AvailableService.Service.ALL_ACL);
						ValidateIndexDeletes.deleteHits(context, connection, query, true,
								hit -> names.stream().anyMatch(name -> hit.getUrl().startsWith("eno:acl:" + name + tenant + "/"))
										&& !backed.contains(key(hit.getUrl(), value(hit.getMeta("mxov")), value(hit.getMeta("mxpass")),
												hit.getMeta("mxentry") == null ? List.of() : hit.getMeta("mxentry").getValues())));
					}
				}
			}
		} catch (MatrixException | IOException e) {
			throw new RuntimeException("Failed to " + (isDelete ? "delete" : "send") + " access lists " + names + " on the index", e);
		}
	}

	/**
	 * Adds the named access lists that the database has, with their originated and modified dates
	 * and their show accesses (an access whose pass is None is left out).
	 */
	public void fetchAccessList(Context context, String tenant, List<String> names, List<XLSynchronizer.AccessList> accessLists) throws MatrixException {
		String dump = IndexingUtils.runCommand(context, "list accesslist $1 select $2 $3 $4 $5 $6",
				new String[] { String.join(",", names), "name", "oid", "originated", "modified", "access.pass" });
		XLSynchronizer.AccessList accessList = null;
		for (String line : dump.split("\n")) {
			int equals = line.indexOf(" = ");
			if (line.startsWith("accesslist ")) {
				accessList = new XLSynchronizer.AccessList();
				accessList.setName(line.substring("accesslist ".length()).trim());
				if (names.contains(accessList.getName())) {
					accessLists.add(accessList);
				}
			} else if (accessList != null && equals > 0) {
				String selectable = line.substring(0, equals).trim();
				String value = line.substring(equals + 3).trim();
				if (selectable.equals("oid")) {
					accessList.setOid(value);
				} else if (selectable.equals("originated")) {
					accessList.setOriginated(value);
				} else if (selectable.equals("modified")) {
					accessList.setModified(value);
				} else if (selectable.startsWith("access.pass[") && !value.contains("None")) {
					accessList.getShowAccessList().add(new XLSynchronizer.AccessInfo(value, selectable.substring("access.pass[".length(), selectable.length() - 1)));
				}
			}
		}
	}

	/**
	 * Run by the repair script as "mql java ValidateIndexAclAddsDeletes &lt;isDelete&gt; &lt;name&gt;...".
	 */
	public static void mxMain(Context context, String[] args) throws Exception {
		if (args.length < 1) {
			throw new IllegalArgumentException("Arguments: <isDelete> <access list name>...");
		}
		new ValidateIndexAclAddsDeletes().addDeleteAcls(context, Config.getTenant(context), Arrays.asList(args).subList(1, args.length), Boolean.parseBoolean(args[0]));
	}

	/** @return what tells a document apart: its slice, security id, pass and entries */
	private static String key(String uri, Object ov, Object pass, List<?> entries) {
		String slice = uri.substring(uri.indexOf('/') + 1);
		slice = slice.contains("/") ? slice.substring(0, slice.indexOf('/')) : slice;
		Set<String> values = new TreeSet<>();
		entries.forEach(e -> values.add(String.valueOf(e)));
		return slice + " " + ov + " " + pass + " " + values;
	}

	private static Object value(Meta meta) {
		return meta == null ? null : meta.getValue();
	}
}
