/* Stand-in for the database kernel's MQL: the command templates the project sends, each mapped to a handler over KernelData. */
package matrix.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import matrix.util.MatrixException;

public final class KernelCommands {

	/** Runs one command template; args.get(i) is the value of $i+1. */
	public interface Handler {
		String run(Context context, List<String> args) throws MatrixException;
	}

	private static final Map<String, Handler> HANDLERS = new HashMap<>();

	private static final Pattern WHERE_MODIFIED_AFTER = Pattern.compile("modified > '(.*)'");
	private static final Pattern EVENTMONITOR_COUNT = Pattern.compile("eventmonitor\\[(.*)\\]\\.count");

	static {
		HANDLERS.put("status searchindex vault $1", KernelCommands::statusSearchIndex);
		HANDLERS.put("print system searchindex", KernelCommands::printSearchIndex);
		HANDLERS.put("start searchindex mode $1 vault $2", KernelCommands::startSearchIndex);
		HANDLERS.put("clear searchindex $1", KernelCommands::clearSearchIndex);
		HANDLERS.put("list vault $1 select $2 dump", (c, a) -> listNames(c, "vaults", a));
		HANDLERS.put("list program $1 select $2 dump", (c, a) -> listNames(c, "programs", a));
		HANDLERS.put("list tenant $1 select $2 dump", KernelCommands::listTenants);
		HANDLERS.put("list tenant $1 select $2 $3 dump", KernelCommands::listTenants);
		HANDLERS.put("list tenant $1 select $2 $3 $4 dump", KernelCommands::listTenants);
		HANDLERS.put("list accesslist modified after \"$1\"", KernelCommands::listAccessLists);
		HANDLERS.put("clear eventmonitor $1 vault $2", KernelCommands::clearEventMonitor);
		HANDLERS.put("temp query bus $1 $2 $3 limit 1 where $4 select $5",
				(c, a) -> queryBusinessObjects(c, a.get(0), a.get(1), a.get(2), "1", a.get(3), a.get(4)));
		HANDLERS.put("temp query bus $1 $2 $3 limit $5 where $4 select $6",
				(c, a) -> queryBusinessObjects(c, a.get(0), a.get(1), a.get(2), a.get(4), a.get(3), a.get(5)));
		HANDLERS.put("query connection rel $1 limit 1 where $2 select $3",
				(c, a) -> queryConnections(c, a.get(0), "1", a.get(1), a.get(2)));
		HANDLERS.put("query connection rel $1 limit $3 where $2 select $4",
				(c, a) -> queryConnections(c, a.get(0), a.get(2), a.get(1), a.get(3)));
		HANDLERS.put("list type $1 select $2 dump", (c, a) -> listNames(c, "types", a));
		HANDLERS.put("list relationship $1 select $2 dump", (c, a) -> listNames(c, "relationships", a));
		HANDLERS.put("print type $1 select $2 dump", (c, a) -> printAdmin(c, "types", a));
		HANDLERS.put("print relationship $1 select $2 dump", (c, a) -> printAdmin(c, "relationships", a));
		HANDLERS.put("eval expression '$1' on temp query bus '$2' $3 $4 !expand vault '$5' where \"$6\"", KernelCommands::countBusinessObjects);
		HANDLERS.put("evaluate expression '$1' on temp query bus '$2' '$3' '$4' !expand vault \"$5\" where \"$6\";", KernelCommands::countBusinessObjects);
		HANDLERS.put("eval expression '$1' on query connection type '$2' vault '$3' where \"$4\"", KernelCommands::countConnections);
		HANDLERS.put("evaluate expression \"$1\" on query connection type \"$2\" vault \"$3\" where \"$4\" ;", KernelCommands::countConnections);
		HANDLERS.put("list type '$1' where  $2 select $3 dump;", (c, a) -> listAdmins(c, "types", a));
		HANDLERS.put("list relationship '$1' where  $2 select $3 dump;", (c, a) -> listAdmins(c, "relationships", a));
		HANDLERS.put("list accesslist select $1 $2 $3 $4", (c, a) -> listAccessListSelects(c, a, false, "*"));
		HANDLERS.put("list accesslist select $1 dump", (c, a) -> listAccessListSelects(c, a, true, "*"));
		HANDLERS.put("print eventmonitor $1 select $2 dump;", KernelCommands::printEventMonitor);
		HANDLERS.put("log businessobject $1 eventmonitor $2 event businessobject custom", (c, a) -> logEvent(c, "businessobjects", a));
		HANDLERS.put("log connection $1 eventmonitor $2 event relationship custom", (c, a) -> logEvent(c, "connections", a));
		HANDLERS.put("temp query bus $1 $2 $3 where \"$4\" select $5 dump $6", KernelCommands::dumpBusinessObjects);
		HANDLERS.put("query connection type $1 where \"$2\" select $3 dump $4", KernelCommands::dumpConnections);
		HANDLERS.put("list accesslist $1 select $2 $3 $4 $5 $6", (c, a) -> listAccessListSelects(c, a.subList(1, a.size()), false, a.get(0)));
	}

	private KernelCommands() {
	}

	/** @return the handler of the exact command template, null for a template the stand-in does not know */
	public static Handler get(String template) {
		return HANDLERS.get(template);
	}

	/** One line per vault: "<vault>: <state> last object modified: <date> last indexation: <date>". */
	private static String statusSearchIndex(Context context, List<String> args) throws MatrixException {
		List<String> lines = new ArrayList<>();
		for (JsonNode vault : matching(KernelData.data(context), "vaults", args.get(0))) {
			lines.add(vault.path("name").asText() + ": " + vault.path("state").asText() + " last object modified: "
					+ date(vault, "lastModified") + " last indexation: " + date(vault, "lastIndexed"));
		}
		return String.join("\n", lines);
	}

	/** The search-index settings (XML) of the tenant, else those of the root. */
	private static String printSearchIndex(Context context, List<String> args) throws MatrixException {
		JsonNode settings = KernelData.data(context).path("searchindex");
		if (settings.isMissingNode()) {
			settings = KernelData.root().path("searchindex");
		}
		if (settings.isMissingNode()) {
			throw new MatrixException("No search index settings");
		}
		return settings.asText();
	}

	/** Records an indexation of the matching vaults: their last indexation becomes now. */
	private static String startSearchIndex(Context context, List<String> args) throws MatrixException {
		if (!args.get(0).equals("partial") && !args.get(0).equals("full")) {
			throw new MatrixException("Invalid search index mode: " + args.get(0));
		}
		List<JsonNode> vaults = matching(KernelData.data(context), "vaults", args.get(1));
		if (vaults.isEmpty()) {
			throw new MatrixException("No vault matches: " + args.get(1));
		}
		for (JsonNode vault : vaults) {
			((ObjectNode) vault).put("lastIndexed", KernelData.formatDate(System.currentTimeMillis()));
		}
		return "";
	}

	/** "statsonly" clears the indexing state of every vault (it becomes Complete), not the index. */
	private static String clearSearchIndex(Context context, List<String> args) throws MatrixException {
		if (!args.get(0).equals("statsonly")) {
			throw new MatrixException("Invalid clear searchindex option: " + args.get(0));
		}
		for (JsonNode vault : KernelData.data(context).path("vaults")) {
			((ObjectNode) vault).put("state", "Complete");
		}
		return "";
	}

	/** The names of the matching entries, one a line; "name" is the only selectable. */
	private static String listNames(Context context, String field, List<String> args) throws MatrixException {
		select(args.get(1), "name");
		List<String> lines = new ArrayList<>();
		for (JsonNode entry : matching(KernelData.data(context), field, args.get(0))) {
			lines.add(entry.path("name").asText());
		}
		return String.join("\n", lines);
	}

	/**
	 * One selectable of the type (or relationship type) of that name, whose entry has "parent"
	 * and "hidden": derived (the parent, "" for none), derivative (all descendants, comma-separated
	 * on one line), hidden (TRUE or FALSE).
	 */
	private static String printAdmin(Context context, String field, List<String> args) throws MatrixException {
		JsonNode admin = null;
		for (JsonNode entry : KernelData.data(context).path(field)) {
			if (entry.path("name").asText().equals(args.get(0))) {
				admin = entry;
			}
		}
		if (admin == null) {
			throw new MatrixException("Unknown " + field + " entry: " + args.get(0));
		}
		switch (args.get(1)) {
		case "derived":
			return admin.path("parent").asText();
		case "hidden":
			return admin.path("hidden").asBoolean() ? "TRUE" : "FALSE";
		case "derivative":
			List<String> descendants = new ArrayList<>();
			for (int i = -1; i < descendants.size(); i++) {
				String parent = i < 0 ? args.get(0) : descendants.get(i);
				for (JsonNode entry : KernelData.data(context).path(field)) {
					if (entry.path("parent").asText().equals(parent)) {
						descendants.add(entry.path("name").asText());
					}
				}
			}
			return String.join(",", descendants);
		default:
			throw new MatrixException("Invalid selectable: " + args.get(1));
		}
	}

	/** "count true" of the business objects of type, name and revision patterns (own type only) in the vaults that the where clause keeps. */
	private static String countBusinessObjects(Context context, List<String> args) throws MatrixException {
		expression(args.get(0));
		return Integer.toString(KernelData.businessObjects(context, args.get(1), args.get(2), args.get(3), args.get(4), args.get(5)).size());
	}

	/** "count true" of the connections of the relationship type pattern whose from side is in the vaults that the where clause keeps. */
	private static String countConnections(Context context, List<String> args) throws MatrixException {
		expression(args.get(0));
		return Integer.toString(KernelData.connections(context, args.get(1), args.get(2), args.get(3)).size());
	}

	private static void expression(String expression) throws MatrixException {
		if (!expression.equals("count true")) {
			throw new MatrixException("Invalid expression: " + expression);
		}
	}

	/** The names of the matching types (or relationship types), one a line; the where clause is "!abstract" or "abstract" (entry field abstract). */
	private static String listAdmins(Context context, String field, List<String> args) throws MatrixException {
		String where = args.get(1).trim();
		if (!where.equals("!abstract") && !where.equals("abstract")) {
			throw new MatrixException("Invalid where clause: " + where);
		}
		select(args.get(2), "name");
		List<String> lines = new ArrayList<>();
		for (JsonNode entry : matching(KernelData.data(context), field, args.get(0))) {
			if (entry.path("abstract").asBoolean() == where.equals("abstract")) {
				lines.add(entry.path("name").asText());
			}
		}
		return String.join("\n", lines);
	}

	/**
	 * The access lists whose name matches the pattern, with the selected values: one value a line with
	 * dump, else a line "accesslist &lt;name&gt;" and a line "    &lt;selectable&gt; = &lt;value&gt;" per value. The
	 * selectables are name, oid, originated, modified, and access.pass, which gives a line
	 * "access.pass[&lt;entry&gt;] = &lt;pass&gt;" per entry of the list's field access ({"entry": "pass"}).
	 */
	private static String listAccessListSelects(Context context, List<String> args, boolean dump, String pattern) throws MatrixException {
		List<String> lines = new ArrayList<>();
		for (JsonNode acl : matching(KernelData.data(context), "accesslists", pattern)) {
			if (!dump) {
				lines.add("accesslist " + acl.path("name").asText());
			}
			for (String selectable : args) {
				switch (selectable) {
				case "name":
				case "oid":
				case "originated":
				case "modified":
					lines.add(dump ? acl.path(selectable).asText() : "    " + selectable + " = " + acl.path(selectable).asText());
					break;
				case "access.pass":
					for (java.util.Iterator<Map.Entry<String, JsonNode>> it = acl.path("access").fields(); it.hasNext();) {
						Map.Entry<String, JsonNode> access = it.next();
						lines.add((dump ? "" : "    ") + "access.pass[" + access.getKey() + "] = " + access.getValue().asText());
					}
					break;
				default:
					throw new MatrixException("Invalid selectable: " + selectable);
				}
			}
		}
		return String.join("\n", lines);
	}

	/** The value of property[X] of the event monitor, from the field monitorproperties ({"monitor": {"X": "value"}}). */
	private static String printEventMonitor(Context context, List<String> args) throws MatrixException {
		ObjectNode data = KernelData.data(context);
		Matcher property = Pattern.compile("property\\[(.*)\\]").matcher(args.get(1));
		if (!data.path("eventmonitors").has(args.get(0))) {
			throw new MatrixException("Event monitor '" + args.get(0) + "' does not exist");
		}
		if (!property.matches()) {
			throw new MatrixException("Invalid selectable: " + args.get(1));
		}
		return data.path("monitorproperties").path(args.get(0)).path(property.group(1)).asText("");
	}

	/** One line per matching tenant, the selected values separated by ",": name, active, eventmonitor[X].count. */
	private static String listTenants(Context context, List<String> args) throws MatrixException {
		List<String> lines = new ArrayList<>();
		for (JsonNode tenant : matching(KernelData.root(), "tenants", args.get(0))) {
			List<String> values = new ArrayList<>();
			for (String selectable : args.subList(1, args.size())) {
				Matcher count = EVENTMONITOR_COUNT.matcher(selectable);
				if (selectable.equals("name")) {
					values.add(tenant.path("name").asText());
				} else if (selectable.equals("active")) {
					values.add(tenant.path("active").asBoolean() ? "TRUE" : "FALSE");
				} else if (count.matches()) {
					int events = 0;
					for (JsonNode vaultEvents : tenant.path("eventmonitors").path(count.group(1))) {
						events += vaultEvents.asInt();
					}
					values.add(Integer.toString(events));
				} else {
					throw new MatrixException("Invalid selectable: " + selectable);
				}
			}
			lines.add(String.join(",", values));
		}
		return String.join("\n", lines);
	}

	/** The access lists modified after the date, one a line. */
	private static String listAccessLists(Context context, List<String> args) throws MatrixException {
		long after = KernelData.parseDate(args.get(0));
		List<String> lines = new ArrayList<>();
		for (JsonNode acl : KernelData.data(context).path("accesslists")) {
			if (KernelData.parseDate(acl.path("modified").asText()) > after) {
				lines.add(acl.path("name").asText());
			}
		}
		return String.join("\n", lines);
	}

	/** Clears the events that the event monitor holds for the vault. */
	private static String clearEventMonitor(Context context, List<String> args) throws MatrixException {
		ObjectNode data = KernelData.data(context);
		if (matching(data, "vaults", args.get(1)).size() != 1 || args.get(1).contains("*")) {
			throw new MatrixException("Unknown vault: " + args.get(1));
		}
		JsonNode monitor = data.path("eventmonitors").path(args.get(0));
		if (!monitor.isObject()) {
			throw new MatrixException("Unknown event monitor: " + args.get(0));
		}
		((ObjectNode) monitor).put(args.get(1), 0);
		return "";
	}

	/** Business objects of the type, name and revision patterns modified after the where date, up to limit. */
	private static String queryBusinessObjects(Context context, String type, String name, String revision, String limit,
			String where, String select) throws MatrixException {
		long after = modifiedAfter(where);
		select(select, "id");
		List<String> lines = new ArrayList<>();
		for (JsonNode bo : KernelData.data(context).path("businessobjects")) {
			if (lines.size() / 2 < limit(limit) && KernelData.matches(type, bo.path("type").asText())
					&& KernelData.matches(name, bo.path("name").asText())
					&& KernelData.matches(revision, bo.path("revision").asText())
					&& KernelData.parseDate(bo.path("modified").asText()) > after) {
				lines.add("businessobject " + bo.path("type").asText() + " " + bo.path("name").asText() + " "
						+ bo.path("revision").asText());
				lines.add("    id = " + bo.path("id").asText());
			}
		}
		return String.join("\n", lines);
	}

	/** Connections of the relationship type pattern modified after the where date, up to limit. */
	private static String queryConnections(Context context, String type, String limit, String where, String select)
			throws MatrixException {
		long after = modifiedAfter(where);
		select(select, "id");
		List<String> lines = new ArrayList<>();
		for (JsonNode connection : KernelData.data(context).path("connections")) {
			if (lines.size() / 2 < limit(limit) && KernelData.matches(type, connection.path("type").asText())
					&& KernelData.parseDate(connection.path("modified").asText()) > after) {
				lines.add("connection " + connection.path("type").asText());
				lines.add("    id = " + connection.path("id").asText());
			}
		}
		return String.join("\n", lines);
	}

	private static List<JsonNode> matching(ObjectNode data, String field, String pattern) {
		List<JsonNode> entries = new ArrayList<>();
		for (JsonNode entry : data.path(field)) {
			if (KernelData.matches(pattern, entry.path("name").asText())) {
				entries.add(entry);
			}
		}
		return entries;
	}

	private static String date(JsonNode entry, String field) throws MatrixException {
		return KernelData.formatDate(KernelData.parseDate(entry.path(field).asText()));
	}

	private static void select(String selectable, String known) throws MatrixException {
		if (!selectable.equals(known)) {
			throw new MatrixException("Invalid selectable: " + selectable);
		}
	}

	private static long modifiedAfter(String where) throws MatrixException {
		Matcher matcher = WHERE_MODIFIED_AFTER.matcher(where);
		if (!matcher.matches()) {
			throw new MatrixException("Invalid where clause: " + where);
		}
		return KernelData.parseDate(matcher.group(1));
	}

	private static int limit(String limit) throws MatrixException {
		try {
			return Integer.parseInt(limit);
		} catch (NumberFormatException e) {
			throw new MatrixException("Invalid limit: " + limit);
		}
	}

	/**
	 * Records a custom event of the object (physicalid or id) on the event monitor: one more event
	 * of the monitor for the object's vault (a connection's from vault). An unknown object or
	 * monitor fails.
	 */
	private static String logEvent(Context context, String field, List<String> args) throws MatrixException {
		ObjectNode data = KernelData.data(context);
		JsonNode monitor = data.path("eventmonitors").path(args.get(1));
		if (!monitor.isObject()) {
			throw new MatrixException("Event monitor '" + args.get(1) + "' does not exist");
		}
		for (JsonNode object : data.path(field)) {
			if (args.get(0).equals(object.path("physicalid").asText()) || args.get(0).equals(object.path("id").asText())) {
				String vault = KernelWhere.value(object, field.equals("connections") ? "from.vault" : "vault");
				((ObjectNode) monitor).put(vault, monitor.path(vault).asInt() + 1);
				return "";
			}
		}
		throw new MatrixException("No " + field.substring(0, field.length() - 1) + " with id " + args.get(0));
	}

	/** Business objects of the type, name and revision patterns that the where clause keeps, a row each: type, name, revision, physicalid. */
	private static String dumpBusinessObjects(Context context, List<String> args) throws MatrixException {
		select(args.get(4), "physicalid");
		List<String> lines = new ArrayList<>();
		for (JsonNode bo : KernelData.businessObjects(context, args.get(0), args.get(1), args.get(2), "*", args.get(3))) {
			lines.add(String.join(args.get(5), bo.path("type").asText(), bo.path("name").asText(), bo.path("revision").asText(),
					bo.path("physicalid").asText()));
		}
		return String.join("\n", lines);
	}

	/**
	 * Connections of the relationship type pattern that the where clause keeps, a row each with the
	 * selected value after three columns as in the business-object rows: type, from vault, id,
	 * physicalid.
	 */
	private static String dumpConnections(Context context, List<String> args) throws MatrixException {
		select(args.get(2), "physicalid");
		List<String> lines = new ArrayList<>();
		for (JsonNode connection : KernelData.connections(context, args.get(0), "*", args.get(1))) {
			lines.add(String.join(args.get(3), connection.path("type").asText(), KernelWhere.value(connection, "from.vault"),
					connection.path("id").asText(), connection.path("physicalid").asText()));
		}
		return String.join("\n", lines);
	}
}
