/*
 * Stand-in for the consolidation host's aggregation handler: it answers path queries by walking
 * the arcs between the documents of the input set, and records a deletion or discard.
 *
 * Path expressions: steps joined by '.', each an arc type with an optional [document type] filter
 * (alternatives joined by '|'); a leading '-' walks the arc backwards. '(...)' groups steps, '*'
 * after a group repeats it zero or more times, and 'A|>B' takes B only when A matches nothing.
 */
package host;

import com.exalead.cloudview.consolidationapi.processors.IAggregationDocument;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesAggregationHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the input documents by URI and answers each query by parsing its path expression with the
 * recursive-descent Parser into Node walkers, then walking them from the start document. A start
 * not in the input set is used as given. matchPathEnd keeps the first view of each distinct last
 * document, and match keeps each non-empty path. deleteDocument and discard only set flags that
 * isDeleted and isDiscarded report.
 */
public class AggregationHandler implements IJavaAllUpdatesAggregationHandler {

	private final Map<String, ConsolidationDocument> documents = new LinkedHashMap<>();
	private boolean deleted;
	private boolean discarded;

	public AggregationHandler(List<ConsolidationDocument> documents) {
		documents.forEach(d -> this.documents.put(d.getUri(), d));
	}

	public boolean isDeleted() {
		return deleted;
	}

	public boolean isDiscarded() {
		return discarded;
	}

	@Override
	public List<IAggregationDocument> matchPathEnd(IAggregationDocument document, String expression) {
		return matchPathEnd(document, expression, false, false, new String[0]);
	}

	@Override
	public List<IAggregationDocument> matchPathEnd(IAggregationDocument document, String expression, String[] metaBindings) {
		return matchPathEnd(document, expression, false, false, metaBindings);
	}

	@Override
	public List<IAggregationDocument> matchPathEnd(IAggregationDocument document, String expression, boolean fetchDirectives,
			boolean fetchParts, String[] metaBindings) {
		Map<String, IAggregationDocument> ends = new LinkedHashMap<>();
		for (List<ConsolidationDocument> path : paths(document, expression)) {
			if (!path.isEmpty()) {
				ConsolidationDocument end = path.get(path.size() - 1);
				ends.putIfAbsent(end.getUri(), end.view(metaBindings, fetchDirectives, fetchParts));
			}
		}
		return new ArrayList<>(ends.values());
	}

	@Override
	public List<List<IAggregationDocument>> match(IAggregationDocument document, String expression) {
		List<List<IAggregationDocument>> result = new ArrayList<>();
		for (List<ConsolidationDocument> path : paths(document, expression)) {
			if (!path.isEmpty()) {
				result.add(new ArrayList<>(path));
			}
		}
		return result;
	}

	@Override
	public void deleteDocument() {
		deleted = true;
	}

	@Override
	public void discard() {
		discarded = true;
	}

	private List<List<ConsolidationDocument>> paths(IAggregationDocument start, String expression) {
		ConsolidationDocument from = documents.get(start.getUri());
		if (from == null) {
			from = (ConsolidationDocument) start;
		}
		Parser parser = new Parser(expression);
		Node node = parser.alternatives();
		if (parser.pos != expression.length()) {
			throw new IllegalArgumentException("Unexpected '" + expression.substring(parser.pos) + "' in path '" + expression + "'");
		}
		return node.walk(from);
	}

	private interface Node {
		/** @return the paths from the document, each the list of documents reached, the start excluded */
		List<List<ConsolidationDocument>> walk(ConsolidationDocument from);
	}

	private final class Step implements Node {
		final boolean backwards;
		final String arcType;
		final String[] filter;

		Step(boolean backwards, String arcType, String[] filter) {
			this.backwards = backwards;
			this.arcType = arcType;
			this.filter = filter;
		}

		@Override
		public List<List<ConsolidationDocument>> walk(ConsolidationDocument from) {
			List<ConsolidationDocument> reached = new ArrayList<>();
			if (backwards) {
				for (ConsolidationDocument d : documents.values()) {
					if (d.getArcs(arcType).contains(from.getUri())) {
						reached.add(d);
					}
				}
			} else {
				for (String uri : from.getArcs(arcType)) {
					if (documents.containsKey(uri)) {
						reached.add(documents.get(uri));
					}
				}
			}
			List<List<ConsolidationDocument>> paths = new ArrayList<>();
			for (ConsolidationDocument d : reached) {
				if (accepts(d)) {
					paths.add(List.of(d));
				}
			}
			return paths;
		}

		private boolean accepts(ConsolidationDocument d) {
			if (filter == null) {
				return true;
			}
			for (String type : filter) {
				if (d.isOfType(type)) {
					return true;
				}
			}
			return false;
		}
	}

	private static ConsolidationDocument last(List<ConsolidationDocument> path, ConsolidationDocument from) {
		return path.isEmpty() ? from : path.get(path.size() - 1);
	}

	private static List<List<ConsolidationDocument>> then(List<List<ConsolidationDocument>> paths, Node node,
			ConsolidationDocument from) {
		List<List<ConsolidationDocument>> next = new ArrayList<>();
		for (List<ConsolidationDocument> path : paths) {
			for (List<ConsolidationDocument> tail : node.walk(last(path, from))) {
				List<ConsolidationDocument> joined = new ArrayList<>(path);
				joined.addAll(tail);
				next.add(joined);
			}
		}
		return next;
	}

	private final class Parser {
		final String text;
		int pos;

		Parser(String text) {
			this.text = text;
		}

		/** A|>B|>C: the first that matches. */
		Node alternatives() {
			List<Node> choices = new ArrayList<>();
			choices.add(sequence());
			while (text.startsWith("|>", pos)) {
				pos += 2;
				choices.add(sequence());
			}
			return from -> {
				List<List<ConsolidationDocument>> paths = new ArrayList<>();
				for (int i = 0; i < choices.size() && paths.isEmpty(); i++) {
					paths = choices.get(i).walk(from);
				}
				return paths;
			};
		}

		Node sequence() {
			List<Node> elements = new ArrayList<>();
			elements.add(element());
			while (pos < text.length() && text.charAt(pos) == '.') {
				pos++;
				elements.add(element());
			}
			return from -> {
				List<List<ConsolidationDocument>> paths = List.of(List.of());
				for (Node element : elements) {
					paths = then(paths, element, from);
				}
				return paths;
			};
		}

		Node element() {
			if (pos < text.length() && text.charAt(pos) == '(') {
				pos++;
				Node group = alternatives();
				expect(')');
				if (pos < text.length() && text.charAt(pos) == '*') {
					pos++;
					return from -> repeat(group, from);
				}
				return group;
			}
			boolean backwards = pos < text.length() && text.charAt(pos) == '-';
			if (backwards) {
				pos++;
			}
			int start = pos;
			while (pos < text.length() && ".[()|*".indexOf(text.charAt(pos)) < 0) {
				pos++;
			}
			if (pos == start) {
				throw new IllegalArgumentException("Missing arc type at " + pos + " in path '" + text + "'");
			}
			String arcType = text.substring(start, pos);
			String[] filter = null;
			if (pos < text.length() && text.charAt(pos) == '[') {
				int close = text.indexOf(']', pos);
				if (close < 0) {
					throw new IllegalArgumentException("Missing ']' in path '" + text + "'");
				}
				filter = text.substring(pos + 1, close).split("\\|");
				pos = close + 1;
			}
			return new Step(backwards, arcType, filter);
		}

		/** Zero or more times; a path that comes back to a document it has passed stops there. */
		private List<List<ConsolidationDocument>> repeat(Node group, ConsolidationDocument from) {
			List<List<ConsolidationDocument>> all = new ArrayList<>();
			List<List<ConsolidationDocument>> frontier = List.of(List.of());
			while (!frontier.isEmpty()) {
				all.addAll(frontier);
				List<List<ConsolidationDocument>> next = new ArrayList<>();
				for (List<ConsolidationDocument> path : then(frontier, group, from)) {
					if (path.stream().distinct().count() == path.size() && !path.contains(from)) {
						next.add(path);
					}
				}
				frontier = next;
			}
			return all;
		}

		private void expect(char c) {
			if (pos >= text.length() || text.charAt(pos) != c) {
				throw new IllegalArgumentException("Expected '" + c + "' at " + pos + " in path '" + text + "'");
			}
			pos++;
		}
	}
}
