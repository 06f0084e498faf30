package com.calnera.search;

/**
 * A condition on the documents of the search servers, written in their query language.
 */
public abstract class SearchRefinement {

	/**
	 * @return the condition as a query of the search servers
	 */
	abstract String toQuery();

	/**
	 * @return the quoted value, its quotes and backslashes escaped; a value with * or ? is a
	 *         pattern and stays unquoted
	 */
	static String term(String value) {
		if (value.contains("*") || value.contains("?")) {
			return value.replaceAll("([\\s\"\\\\:()\\[\\]{}^~!+\\-&|/])", "\\\\$1");
		}
		return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
