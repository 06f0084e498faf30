/* Stand-in for the graph index's data-query API: runs an ad hoc data query over the graph index. */
package com.exalead.sgi.api;

import com.exalead.apollo.dataquery.DataQuery;
import com.exalead.apollo.dataquery.DataQueryOutput;
import com.exalead.apollo.dataquery.Field;
import com.exalead.apollo.dataquery.GraphOutput;
import com.exalead.apollo.dataquery.GroupBy;
import com.exalead.apollo.dataquery.Operator;
import com.exalead.apollo.dataquery.Partitioner;
import com.exalead.apollo.dataquery.ResultSet;
import com.exalead.apollo.dataquery.Search;
import com.exalead.apollo.dataquery.TableView;
import com.exalead.apollo.dataquery.View;
import com.exalead.apollo.dataquery.request.ExecutionRequest;
import com.exalead.searchapi.xmlv10.client.SearchAPIVersion;
import com.exalead.searchapi.xmlv10.client.SearchClient;
import com.exalead.searchapi.xmlv10.client.SearchClientFactory;
import com.exalead.searchapi.xmlv10.client.SearchQuery;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * The graph index of a client is the list of items that the JSON file named by the system
 * property "searchapi.data" holds for the client URL's host:port, in the shape that the search
 * servers' stand-in reads (com.exalead.searchapi.xmlv10.client.SearchClient), which runs the
 * searches. Each item has a unique "url", its "class" and the "superclasses" it also belongs to.
 */
public class DataQueryEditApiClient {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	private static final Pattern DATE = Pattern.compile("LocalDateTime\\.of\\(date:\\s*Date\\.of\\(year:\\s*(\\d+),\\s*month:\\s*(\\d+),\\s*day:\\s*(\\d+)\\),"
			+ "\\s*hour:\\s*(\\d+),\\s*minute:\\s*(\\d+),\\s*second:\\s*(\\d+)\\)");

	private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("uuuu-MM-dd'T'HH:mm:ss");

	private final SgiHttpClient client;

	DataQueryEditApiClient(SgiHttpClient client) {
		this.client = client;
	}

	/**
	 * Runs the query's processing graph and answers with its result sets: CSV when the request
	 * has a serialization format, else JSON {"header": {"status"}, "body": {"outputs": {output:
	 * {"views": {view: {"data": [rows], "count"}}}}}}. A query that can't be run answers status
	 * "ERROR" with its "errorMessage" (in CSV: after the header, "status","errorMessage" and its
	 * values); a host:port without graph index fails with code 503.
	 */
	public <T> T executeAdHocDataQuery(DataQuery query, ExecutionRequest request, BodyHandler<T> handler) throws ApiException, IOException {
		client.intercept();
		String data = System.getProperty("searchapi.data");
		if (data == null) {
			throw new IllegalStateException("No graph-index data: the system property searchapi.data is not set");
		}
		URL url = client.url;
		String hostPort = url.getHost() + ":" + (url.getPort() != -1 ? url.getPort() : url.getDefaultPort());
		JsonNode items = MAPPER.readTree(new File(data)).get(hostPort);
		if (items == null) {
			throw new ApiException(503, "No graph index at " + hostPort);
		}
		Map<String, JsonNode> byUrl = new HashMap<>();
		items.forEach(item -> byUrl.put(item.path("url").asText(), item));
		boolean csv = request.serializationFormat != null;
		ObjectNode answer = MAPPER.createObjectNode();
		String body;
		try {
			Map<String, List<JsonNode>> graphOutputs = run(query, byUrl);
			answer.putObject("header").put("status", "SUCCESS");
			ObjectNode outputs = answer.putObject("body").putObject("outputs");
			for (ResultSet output : resultSets(query)) {
				List<JsonNode> rows = graphOutputs.get(output.linkToGraphOutput);
				if (rows == null) {
					throw new IllegalArgumentException("No graph output " + output.linkToGraphOutput);
				}
				ObjectNode views = outputs.putObject(output.name).putObject("views");
				for (View view : output.views) {
					ObjectNode table = views.putObject(view.name);
					table.putArray("data").addAll(view(output, view, rows));
					if (view.computeCount) {
						table.put("count", rows.size());
					}
				}
			}
			body = csv ? toCsv(query, answer) : answer.toString();
		} catch (IllegalArgumentException e) {
			answer.removeAll().putObject("header").put("status", "ERROR").put("errorMessage", e.getMessage());
			body = !csv ? answer.toString()
					: header(query) + "\"status\",\"errorMessage\"\n" + csvLine(List.of(answer.get("header").get("status"), answer.get("header").get("errorMessage")));
		}
		return handler.apply(body.getBytes(StandardCharsets.UTF_8));
	}

	/** @return the rows of each graph output, by name */
	private Map<String, List<JsonNode>> run(DataQuery query, Map<String, JsonNode> byUrl) throws IOException {
		Map<String, List<JsonNode>> operatorOutputs = new HashMap<>();
		for (Operator operator : query.processingGraph.operators) {
			if (operator instanceof Search) {
				operatorOutputs.put(operator.output.name, search((Search) operator, byUrl));
			} else {
				GroupBy groupBy = (GroupBy) operator;
				List<JsonNode> input = operatorOutputs.get(groupBy.input.linkTo);
				if (input == null) {
					throw new IllegalArgumentException("No operator output " + groupBy.input.linkTo);
				}
				operatorOutputs.put(operator.output.name, groupBy(groupBy, input));
			}
		}
		Map<String, List<JsonNode>> graphOutputs = new HashMap<>();
		for (GraphOutput output : query.processingGraph.graphOutputs) {
			graphOutputs.put(output.name, operatorOutputs.get(output.linkTo));
		}
		return graphOutputs;
	}

	/** @return the items of the search's item class (or a subclass) that match its expression */
	private List<JsonNode> search(Search search, Map<String, JsonNode> byUrl) throws IOException {
		String itemClass = search.variable.itemClass.value;
		String text = "(class:\"" + itemClass + "\" OR superclasses:\"" + itemClass + "\")";
		String expression = toQuery(search.expression, search.variable.name);
		if (!expression.isBlank()) {
			text += " AND (" + expression + ")";
		}
		SearchQuery query = new SearchQuery(search.id);
		query.setQuery(text);
		query.setParameter("hf", "-1");
		List<JsonNode> rows = new ArrayList<>();
		try (SearchClient searchClient = SearchClientFactory.createSearchClient(client.url.toString(), SearchAPIVersion.V6R2016X, new Properties())) {
			searchClient.getResults(query).getHits().forEach(hit -> rows.add(byUrl.get(hit.getUrl())));
		}
		return rows;
	}

	/**
	 * Writes a search expression in the syntax of SearchClient's query: var.field=="v" as
	 * field:"v", var.field<=x as field<=x (a range there), LocalDateTime.of(...) as
	 * "yyyy-MM-ddTHH:mm:ss". Quoted values are left as they are.
	 */
	private static String toQuery(String expression, String var) {
		Matcher date = DATE.matcher(expression);
		StringBuilder dates = new StringBuilder();
		while (date.find()) {
			LocalDateTime time = LocalDateTime.of(Integer.parseInt(date.group(1)), Integer.parseInt(date.group(2)), Integer.parseInt(date.group(3)),
					Integer.parseInt(date.group(4)), Integer.parseInt(date.group(5)), Integer.parseInt(date.group(6)));
			date.appendReplacement(dates, "\"" + ISO.format(time) + "\"");
		}
		date.appendTail(dates);
		Matcher field = Pattern.compile("\"[^\"]*\"|\\b" + Pattern.quote(var) + "\\.([\\w.]+)\\s*(==|<=|>=|<|>)").matcher(dates);
		StringBuilder sb = new StringBuilder();
		while (field.find()) {
			String replacement = field.group(1) == null ? field.group() : field.group(1) + (field.group(2).equals("==") ? ":" : field.group(2));
			field.appendReplacement(sb, Matcher.quoteReplacement(replacement));
		}
		field.appendTail(sb);
		return sb.toString();
	}

	/** @return one row per group of the partitioners' values, with each aggregator's count */
	private static List<JsonNode> groupBy(GroupBy groupBy, List<JsonNode> input) {
		Map<List<JsonNode>, Integer> counts = new LinkedHashMap<>();
		for (JsonNode row : input) {
			List<JsonNode> key = new ArrayList<>();
			for (Partitioner partitioner : groupBy.partitioners) {
				key.add(value(row, partitioner.expression, groupBy.input.name));
			}
			counts.merge(key, 1, Integer::sum);
		}
		List<JsonNode> rows = new ArrayList<>();
		counts.forEach((key, count) -> {
			ObjectNode group = MAPPER.createObjectNode();
			for (int i = 0; i < key.size(); i++) {
				group.set(groupBy.partitioners[i].name, key.get(i));
			}
			groupBy.aggregators.forEach(aggregator -> group.put(aggregator.name, count));
			rows.add(group);
		});
		return rows;
	}

	/** @return a table view's fields of each row, in its order; a raw view's rows as they are */
	private static List<JsonNode> view(ResultSet output, View view, List<JsonNode> rows) {
		if (!(view instanceof TableView)) {
			return rows;
		}
		List<JsonNode> data = new ArrayList<>();
		for (JsonNode row : rows) {
			ObjectNode line = MAPPER.createObjectNode();
			for (String name : ((TableView) view).fieldNames) {
				Field field = output.fields.stream().filter(f -> f.name.equals(name)).findFirst()
						.orElseThrow(() -> new IllegalArgumentException("No field " + name));
				line.set(name, value(row, field.expression, output.inputName));
			}
			data.add(line);
		}
		return data;
	}

	/** @return the value that var.field (or var.`field`) names in the row, null when it has none */
	private static JsonNode value(JsonNode row, String expression, String var) {
		if (!expression.startsWith(var + ".")) {
			throw new IllegalArgumentException("Unknown expression " + expression);
		}
		JsonNode value = row.get(expression.substring(var.length() + 1).replace("`", ""));
		return value == null ? NullNode.instance : value;
	}

	private static List<ResultSet> resultSets(DataQuery query) {
		List<ResultSet> resultSets = new ArrayList<>();
		for (DataQueryOutput output : query.outputs) {
			if (((ResultSet) output).enabled) {
				resultSets.add((ResultSet) output);
			}
		}
		return resultSets;
	}

	/** Each view: a header line with the column names, then one line per row. */
	private static String toCsv(DataQuery query, ObjectNode answer) {
		StringBuilder csv = new StringBuilder();
		for (ResultSet output : resultSets(query)) {
			for (View view : output.views) {
				JsonNode data = answer.path("body").path("outputs").path(output.name).path("views").path(view.name).path("data");
				List<String> columns = new ArrayList<>();
				if (view instanceof TableView) {
					columns.addAll(Arrays.asList(((TableView) view).fieldNames));
				} else if (!data.isEmpty()) {
					data.get(0).fieldNames().forEachRemaining(columns::add);
				}
				csv.append(csvLine(columns.stream().map(TextNode::valueOf).collect(Collectors.toList())));
				for (JsonNode row : data) {
					List<JsonNode> values = new ArrayList<>();
					columns.forEach(c -> values.add(row.path(c)));
					csv.append(csvLine(values));
				}
			}
		}
		return csv.toString();
	}

	/** @return the header line of the query's first table view, "" when it has none */
	private static String header(DataQuery query) {
		for (ResultSet output : resultSets(query)) {
			for (View view : output.views) {
				if (view instanceof TableView) {
					return csvLine(Arrays.stream(((TableView) view).fieldNames).map(TextNode::valueOf).collect(Collectors.toList()));
				}
			}
		}
		return "";
	}

	/** Each value quoted; a list as [a,b], no value as "". */
	private static String csvLine(List<JsonNode> values) {
		StringJoiner line = new StringJoiner(",", "", "\n");
		for (JsonNode value : values) {
			String text = value.isNull() || value.isMissingNode() ? "" : value.asText();
			if (value.isArray()) {
				StringJoiner list = new StringJoiner(",", "[", "]");
				value.forEach(v -> list.add(v.asText()));
				text = list.toString();
			}
			line.add("\"" + text.replace("\"", "\"\"") + "\"");
		}
		return line.toString();
	}
}
