package com.calnera.search.index.impl;

import com.calnera.search.index.config.Config;
import com.exalead.papi.helper.Document;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Access lists of the database as the search servers index them.
 */
public class XLSynchronizer {

	/** An access list of the database with its show and read accesses. */
	public static class AccessList {
		private String name;
		private String oid;
		private String originated;
		private String modified;
		private final List<AccessInfo> showAccessList = new ArrayList<>();
		private final List<AccessInfo> readAccessList = new ArrayList<>();

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getOid() {
			return oid;
		}

		public void setOid(String oid) {
			this.oid = oid;
		}

		public void setOriginated(String originated) {
			this.originated = originated;
		}

		public void setModified(String modified) {
			this.modified = modified;
		}

		public List<AccessInfo> getShowAccessList() {
			return showAccessList;
		}

		public List<AccessInfo> getReadAccessList() {
			return readAccessList;
		}
	}

	/** One access of an access list: the accesses granted (pass) to an entry (who gets them). */
	public static class AccessInfo {
		private final String pass;
		private final String entry;

		/**
		 * @param pass  the accesses granted, e.g. "read,show"
		 * @param entry who gets them, e.g. "Public"
		 */
		public AccessInfo(String pass, String entry) {
			this.pass = pass;
			this.entry = entry;
		}

		public String getEntry() {
			return entry;
		}

		public String getPass() {
			return pass;
		}
	}

	private final Context context;

	public XLSynchronizer(Context context, Config config, Object unused) {
		this.context = context;
	}

	/**
	 * Adds the names of the database's access lists that the pattern ("*" any text, empty for all)
	 * matches.
	 */
	public void fetchAccessListNames(String pattern, List<String> names) throws MatrixException {
		String regex = pattern.isEmpty() ? ".*" : ("\\Q" + pattern + "\\E").replace("*", "\\E.*\\Q");
		for (String name : IndexingUtils.runCommand(context, "list accesslist select $1 dump", new String[] { "name" }).split("\n")) {
			if (!name.trim().isEmpty() && name.trim().matches(regex)) {
				names.add(name.trim());
			}
		}
	}

	/**
	 * Sets the document's meta mxentry: the entry of an access, as the access-list documents of the
	 * search servers hold it.
	 */
	public void addMetasForAccess(Document document, String entry, boolean isRead) {
		document.getMetaContainer().addMeta("mxentry", entry);
	}
}
