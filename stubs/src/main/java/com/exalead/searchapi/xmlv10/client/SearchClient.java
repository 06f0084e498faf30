/* Stand-in for a client of the search servers: the members the project calls. */
package com.exalead.searchapi.xmlv10.client;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.core.KeywordTokenizer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.StoredField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.store.ByteBuffersDirectory;

/**
 * Answers from the documents that the JSON file named by the system property "searchapi.data"
 * holds for this client's host:port: { "host:port": [ { "url": "...", "meta": "value" or
 * ["value", ...], ... }, ... ] }. The file is read at each query.
 */
public class SearchClient implements AutoCloseable {

	private static final String ORD = "#ord";

	private static final String ALL = "text";

	/** Each meta value is one term, lowercased; query terms are lowercased alike. */
	private static final Analyzer ANALYZER = new Analyzer() {
		@Override
		protected TokenStreamComponents createComponents(String field) {
			Tokenizer source = new KeywordTokenizer();
			// Each whole value stays one term, where the search servers split text into words, so
			// here a query word matches only a meta value equal to it apart from case; for
			// example, "blue" does not match the value "dark blue".
			return new TokenStreamComponents(source, new LowerCaseFilter(source));
		}

		@Override
		protected TokenStream normalize(String field, TokenStream in) {
			return new LowerCaseFilter(in);
		}
	};

	/** field>=value, field>value, field<=value, field<value; quoted phrases are skipped. */
	private static final Pattern COMPARISON = Pattern.compile("\"[^\"]*\"|([\\w.]+)\\s*(<=|>=|<|>)\\s*(\"[^\"]*\"|[^\\s()\"]+)");

	private final String hostPort;

	SearchClient(String hostPort) {
		this.hostPort = hostPort;
	}

	/**
	 * Every step runs locally on the data file, read afresh at each call, where the real client
	 * sends the query to the search server at the client's URL.
	 */
	public SearchAnswer getResults(SearchQuery query) {
		List<String> urls = new ArrayList<>();
		List<Map<String, List<String>>> docs = new ArrayList<>();
		String data = System.getProperty("searchapi.data");
		if (data == null) {
			throw new IllegalStateException("No search data: the system property searchapi.data is not set");
		}
		try {
			JsonNode set = new ObjectMapper().readTree(new File(data)).path(hostPort);
			for (JsonNode node : set) {
				Map<String, List<String>> metas = new LinkedHashMap<>();
				for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext();) {
					Map.Entry<String, JsonNode> e = it.next();
					List<String> values = new ArrayList<>();
					if (e.getValue().isArray()) {
						e.getValue().forEach(v -> values.add(v.asText()));
					} else {
						values.add(e.getValue().asText());
					}
					metas.put(e.getKey(), values);
				}
				List<String> url = metas.remove("url");
				urls.add(url == null ? null : url.get(0));
				docs.add(metas);
			}
			List<Integer> matches = search(docs, query.query);
			String sort = query.getParameter("sort", null);
			if (sort != null) {
				String meta = sort.startsWith("-") ? sort.substring(1) : sort;
				Comparator<Integer> bySort = Comparator.comparing(i -> first(docs.get(i).get(meta)), Comparator.nullsLast(Comparator.naturalOrder()));
				matches.sort(sort.startsWith("-") ? bySort.reversed() : bySort);
			}
			Map<String, Map<String, Integer>> facets = new HashMap<>();
			for (String meta : query.getParameters("facet")) {
				Map<String, Integer> counts = new HashMap<>();
				for (int i : matches) {
					for (String value : new LinkedHashSet<>(docs.get(i).getOrDefault(meta, List.of()))) {
						counts.merge(value, 1, Integer::sum);
					}
				}
				Map<String, Integer> sorted = new LinkedHashMap<>();
				counts.entrySet().stream()
						.sorted(Map.Entry.<String, Integer>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()))
						.forEach(e -> sorted.put(e.getKey(), e.getValue()));
				facets.put(meta, sorted);
			}
			int start = Integer.parseInt(query.getParameter("start", "0"));
			int count = Integer.parseInt(query.getParameter("hf", "10"));
			int end = count < 0 ? matches.size() : (int) Math.min(matches.size(), (long) start + count);
			String metaList = query.getParameter("use_logic_hit_metas", null);
			Set<String> wanted = metaList == null ? null : new LinkedHashSet<>(Arrays.asList(metaList.split(",")));
			List<Hit> hits = new ArrayList<>();
			for (int i : matches.subList(Math.min(start, end), end)) {
				Map<String, Meta> metas = new LinkedHashMap<>();
				docs.get(i).forEach((name, values) -> {
					if (wanted == null || wanted.contains(name)) {
						List<MetaValue> metaValues = new ArrayList<>();
						values.forEach(v -> metaValues.add(new MetaValue(v)));
						metas.put(name, new Meta(metaValues));
					}
				});
				hits.add(new Hit(urls.get(i), metas));
			}
			return new SearchAnswer(hits, facets);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (ParseException e) {
			throw new IllegalArgumentException("Bad query: " + query.query, e);
		}
	}

	/** @return the positions of the documents that match the query, in document order */
	private static List<Integer> search(List<Map<String, List<String>>> docs, String queryText) throws IOException, ParseException {
		try (ByteBuffersDirectory directory = new ByteBuffersDirectory()) {
			try (IndexWriter writer = new IndexWriter(directory, new IndexWriterConfig(ANALYZER))) {
				for (int i = 0; i < docs.size(); i++) {
					Document doc = new Document();
					doc.add(new StoredField(ORD, i));
					for (Map.Entry<String, List<String>> meta : docs.get(i).entrySet()) {
						for (String value : meta.getValue()) {
							doc.add(new TextField(meta.getKey(), value, TextField.Store.NO));
							doc.add(new TextField(ALL, value, TextField.Store.NO));
						}
					}
					writer.addDocument(doc);
				}
			}
			try (DirectoryReader reader = DirectoryReader.open(directory)) {
				IndexSearcher searcher = new IndexSearcher(reader);
				QueryParser parser = new QueryParser(ALL, ANALYZER);
				parser.setAllowLeadingWildcard(true);
				List<Integer> matches = new ArrayList<>();
				for (ScoreDoc hit : searcher.search(parser.parse(toRanges(queryText)), Math.max(1, reader.maxDoc())).scoreDocs) {
					matches.add(searcher.storedFields().document(hit.doc).getField(ORD).numericValue().intValue());
				}
				// Hits keep file order unless a sort parameter is given, where the search servers
				// rank hits by relevance by default.
				matches.sort(null);
				return matches;
			}
		}
	}

	/** Writes each comparison of the query as the parser's range, e.g. a>="x" as a:["x" TO *]. */
	private static String toRanges(String queryText) {
		Matcher m = COMPARISON.matcher(queryText);
		StringBuilder sb = new StringBuilder();
		while (m.find()) {
			String range = m.group();
			if (m.group(1) != null) {
				String v = m.group(3);
				switch (m.group(2)) {
				case ">=": range = m.group(1) + ":[" + v + " TO *]"; break;
				case ">": range = m.group(1) + ":{" + v + " TO *]"; break;
				case "<=": range = m.group(1) + ":[* TO " + v + "]"; break;
				default: range = m.group(1) + ":[* TO " + v + "}"; break;
				}
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(range));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private static String first(List<String> values) {
		return values == null || values.isEmpty() ? null : values.get(0);
	}

	@Override
	public void close() {
	}
}
