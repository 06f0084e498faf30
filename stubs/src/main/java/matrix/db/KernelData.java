/* Stand-in for the database kernel's store: one in-memory database loaded from the JSON file named by the system property matrix.data (README, "Kernel data"). */
package matrix.db;

import java.io.File;
import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import matrix.util.MatrixException;

public final class KernelData {

	/** The kernel's normal date format, in which the data holds its dates. */
	public static final String DATE_FORMAT = "M/d/yyyy h:mm:ss a";

	private static String loadedFrom;
	private static ObjectNode root;

	private KernelData() {
	}

	/** @return the whole database, loaded again when the system property names another file */
	public static synchronized ObjectNode root() throws MatrixException {
		String path = System.getProperty("matrix.data");
		if (path == null) {
			throw new MatrixException("The system property matrix.data names no database file");
		}
		if (!path.equals(loadedFrom)) {
			try {
				root = (ObjectNode) new ObjectMapper().readTree(new File(path));
			} catch (IOException | ClassCastException e) {
				throw new MatrixException("Unable to load the database file " + path, e);
			}
			loadedFrom = path;
		}
		return root;
	}

	/** @return the data of the session's tenant (its entry in "tenants"), the root for a session without tenant */
	public static ObjectNode data(Context context) throws MatrixException {
		return context.getTenant() == null ? root() : tenant(context.getTenant());
	}

	/** @return the entry of "tenants" of that name */
	private static ObjectNode tenant(String name) throws MatrixException {
		for (JsonNode entry : root().path("tenants")) {
			if (name.equals(entry.path("name").asText())) {
				return (ObjectNode) entry;
			}
		}
		throw new MatrixException("Unknown tenant: " + name);
	}

	/**
	 * Signs a user "person" or "person@@tenant" in: an entry of "users" named person (or else the
	 * entry named "*") must have the password, and the tenant must be one of "tenants".
	 */
	static void signIn(String user, String password) throws MatrixException {
		JsonNode account = checkUser(user);
		if (!account.path("password").asText().equals(password)) {
			throw new MatrixException("Sign-in refused for user " + user);
		}
	}

	/** @return the entry of "users" of the user (named person, else "*"); its tenant must be one of "tenants" */
	static JsonNode checkUser(String user) throws MatrixException {
		int separator = user.indexOf("@@");
		String person = separator < 0 ? user : user.substring(0, separator);
		JsonNode account = null;
		for (JsonNode entry : root().path("users")) {
			String name = entry.path("name").asText();
			if (name.equals(person) || (account == null && name.equals("*"))) {
				account = entry;
			}
		}
		if (account == null) {
			throw new MatrixException("Sign-in refused for user " + user);
		}
		if (separator >= 0) {
			tenant(user.substring(separator + 2));
		}
		return account;
	}

	/** @return whether the name matches one of the comma-separated patterns ("*" any text, "?" one character) */
	public static boolean matches(String patterns, String name) {
		for (String pattern : patterns.split(",")) {
			StringBuilder regex = new StringBuilder();
			for (char c : pattern.trim().toCharArray()) {
				regex.append(c == '*' ? ".*" : c == '?' ? "." : java.util.regex.Pattern.quote(String.valueOf(c)));
			}
			if (name.matches(regex.toString())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the business objects of the session's data whose type, name, revision and vault
	 *         match the patterns and that the where clause (see KernelWhere) keeps, in the data's order
	 */
	static List<JsonNode> businessObjects(Context context, String type, String name, String revision, String vault, String where)
			throws MatrixException {
		List<JsonNode> kept = new ArrayList<>();
		for (JsonNode bo : data(context).path("businessobjects")) {
			if (matches(type, bo.path("type").asText()) && matches(name, bo.path("name").asText()) && matches(revision, bo.path("revision").asText())
					&& matches(vault, bo.path("vault").asText()) && KernelWhere.matches(bo, where)) {
				kept.add(bo);
			}
		}
		return kept;
	}

	/**
	 * @return the connections of the session's data whose relationship type and from vault match
	 *         the patterns and that the where clause (see KernelWhere) keeps, in the data's order
	 */
	static List<JsonNode> connections(Context context, String type, String vault, String where) throws MatrixException {
		List<JsonNode> kept = new ArrayList<>();
		for (JsonNode connection : data(context).path("connections")) {
			if (matches(type, connection.path("type").asText()) && matches(vault, KernelWhere.value(connection, "from.vault"))
					&& KernelWhere.matches(connection, where)) {
				kept.add(connection);
			}
		}
		return kept;
	}

	/** @return the time of a date in the kernel's normal format */
	public static long parseDate(String date) throws MatrixException {
		Date parsed = new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date.trim(), new ParsePosition(0));
		if (parsed == null) {
			throw new MatrixException("Invalid date: " + date);
		}
		return parsed.getTime();
	}

	/** @return the time in the kernel's normal date format */
	public static String formatDate(long time) {
		return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date(time));
	}
}
