/* Stand-in for a search servers' query: the members the project calls. */
package com.exalead.searchapi.xmlv10.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearchQuery {

	final String id;

	String query = "";

	final Map<String, List<String>> parameters = new LinkedHashMap<>();

	public SearchQuery(String id) {
		this.id = id;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	/** Replaces the values of the parameter. */
	public void setParameter(String name, String value) {
		parameters.remove(name);
		addParameter(name, value);
	}

	/** Adds a value to the parameter. */
	public void addParameter(String name, String value) {
		parameters.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
	}

	/** @return the last value of the parameter, or the default when it is not set */
	String getParameter(String name, String byDefault) {
		List<String> values = parameters.get(name);
		return values == null ? byDefault : values.get(values.size() - 1);
	}

	List<String> getParameters(String name) {
		return parameters.getOrDefault(name, List.of());
	}
}
