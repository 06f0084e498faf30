/* Stand-in for the database kernel's where clauses: the forms the project builds, evaluated on one object of KernelData. */
package matrix.db;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;

import matrix.util.MatrixException;

/**
 * A where clause is a comparison, a parenthesised clause, "!" before a clause, or clauses joined
 * by AND (&amp;&amp;) or OR (||). A comparison is "selectable op value" with op one of ~~ (matches
 * the pattern, case ignored), !~~, ==, !=, &lt;, &lt;=, &gt;, &gt;= (dates in the kernel's normal
 * format compare as times), or "selectable MATCHLIST 'a,b' , ','" (the value is one of the list's
 * items, split at the separator); a value is 'text' or const'text', a quoted selectable on the left is
 * read as that selectable. Any other form fails. An empty clause keeps every object.
 */
public final class KernelWhere {

	private final List<String> tokens;
	private final JsonNode object;
	private int next;

	private KernelWhere(List<String> tokens, JsonNode object) {
		this.tokens = tokens;
		this.object = object;
	}

	/** @return whether the where clause keeps the object */
	public static boolean matches(JsonNode object, String where) throws MatrixException {
		if (where == null || where.trim().isEmpty()) {
			return true;
		}
		KernelWhere parser = new KernelWhere(tokenize(where), object);
		boolean result = parser.or();
		if (parser.next != parser.tokens.size()) {
			throw new MatrixException("Invalid where clause: " + where);
		}
		return result;
	}

	/**
	 * @return the value of a selectable of the object: its field of that name, "policy.name" the
	 *         field policy, "from.vault" the field fromvault, "attribute[X].value" the entry X of
	 *         the field attributes; "" when the object has none
	 */
	public static String value(JsonNode object, String selectable) {
		String s = selectable.trim();
		if (s.equals("policy.name")) {
			return object.path("policy").asText("");
		}
		if (s.equals("from.vault")) {
			return object.path("fromvault").asText("");
		}
		if (s.startsWith("attribute[") && s.endsWith("].value")) {
			return object.path("attributes").path(s.substring("attribute[".length(), s.length() - "].value".length())).asText("");
		}
		return object.path(s).asText("");
	}

	/** @return the value of each selectable of the object (see value), in the selectables' order */
	static Map<String, String> values(JsonNode object, List<String> selectables) {
		Map<String, String> values = new LinkedHashMap<>();
		for (String selectable : selectables) {
			values.put(selectable, value(object, selectable));
		}
		return values;
	}

	private boolean or() throws MatrixException {
		boolean result = and();
		while (peek("OR") || peek("||")) {
			next++;
			result |= and();
		}
		return result;
	}

	private boolean and() throws MatrixException {
		boolean result = unary();
		while (peek("AND") || peek("&&")) {
			next++;
			result &= unary();
		}
		return result;
	}

	private boolean unary() throws MatrixException {
		if (peek("!")) {
			next++;
			return !unary();
		}
		if (peek("(")) {
			next++;
			boolean result = or();
			expect(")");
			return result;
		}
		String left = operand();
		String op = take();
		String right = operand();
		String actual = value(object, left.startsWith("'") ? left.substring(1, left.length() - 1) : left);
		String wanted = right.startsWith("const'") ? right.substring(6, right.length() - 1) : right.substring(1, right.length() - 1);
		if (!right.endsWith("'")) {
			throw new MatrixException("Invalid value in where clause: " + right);
		}
		if (op.equalsIgnoreCase("MATCHLIST")) {
			expect(",");
			String separator = operand();
			return java.util.Arrays.asList(wanted.split(java.util.regex.Pattern.quote(separator.substring(1, separator.length() - 1)), -1)).contains(actual);
		}
		switch (op) {
		case "~~":
			return KernelData.matches(wanted.toLowerCase(Locale.ROOT), actual.toLowerCase(Locale.ROOT));
		case "!~~":
			return !KernelData.matches(wanted.toLowerCase(Locale.ROOT), actual.toLowerCase(Locale.ROOT));
		case "==":
			return actual.equals(wanted);
		case "!=":
			return !actual.equals(wanted);
		case "<":
			return compare(actual, wanted) < 0;
		case "<=":
			return compare(actual, wanted) <= 0;
		case ">":
			return compare(actual, wanted) > 0;
		case ">=":
			return compare(actual, wanted) >= 0;
		default:
			throw new MatrixException("Invalid operator in where clause: " + op);
		}
	}

	private static int compare(String actual, String wanted) throws MatrixException {
		if (actual.isEmpty()) {
			return -1;
		}
		return Long.compare(KernelData.parseDate(actual), KernelData.parseDate(wanted));
	}

	private String operand() throws MatrixException {
		String token = take();
		if (token.equals("(") || token.equals(")") || token.equals("!") || token.equalsIgnoreCase("AND") || token.equalsIgnoreCase("OR")) {
			throw new MatrixException("Invalid operand in where clause: " + token);
		}
		return token;
	}

	private boolean peek(String token) {
		return next < tokens.size() && tokens.get(next).equalsIgnoreCase(token);
	}

	private String take() throws MatrixException {
		if (next >= tokens.size()) {
			throw new MatrixException("Incomplete where clause");
		}
		return tokens.get(next++);
	}

	private void expect(String token) throws MatrixException {
		if (!token.equals(take())) {
			throw new MatrixException("Expected " + token + " in where clause");
		}
	}

	private static List<String> tokenize(String where) throws MatrixException {
		List<String> tokens = new ArrayList<>();
		int i = 0;
		while (i < where.length()) {
			char c = where.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
			} else if (c == '(' || c == ')') {
				tokens.add(String.valueOf(c));
				i++;
			} else if (where.startsWith("const'", i) || c == '\'') {
				int start = i;
				int close = where.indexOf('\'', where.indexOf('\'', i) + 1);
				if (close < 0) {
					throw new MatrixException("Unclosed quote in where clause: " + where);
				}
				tokens.add(where.substring(start, close + 1));
				i = close + 1;
			} else if (where.startsWith("!~~", i) || where.startsWith("&&", i) || where.startsWith("||", i)) {
				tokens.add(where.substring(i, i + (where.charAt(i) == '!' ? 3 : 2)));
				i += where.charAt(i) == '!' ? 3 : 2;
			} else if (where.startsWith("~~", i) || where.startsWith("==", i) || where.startsWith("!=", i) || where.startsWith("<=", i)
					|| where.startsWith(">=", i)) {
				tokens.add(where.substring(i, i + 2));
				i += 2;
			} else if (c == '!' || c == '<' || c == '>') {
				tokens.add(String.valueOf(c));
				i++;
			} else {
				int start = i;
				int depth = 0;
				while (i < where.length() && (depth > 0 || "()!=<>~'&| \t\n".indexOf(where.charAt(i)) < 0)) {
					depth += where.charAt(i) == '[' ? 1 : where.charAt(i) == ']' ? -1 : 0;
					i++;
				}
				tokens.add(where.substring(start, i));
			}
		}
		return tokens;
	}
}
