package com.lanvebex.search.index.processor;

import com.exalead.cloudview.consolidationapi.processors.IConsolidationDocument;
import com.lanvebex.search.index.processor.clazz.RuleProcessorUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A made-up consolidation document: metas by (unescaped) name, and one type. */
class MapDocument implements IConsolidationDocument {
	private final String uri;
	private final String type;
	private final Map<String, List<String>> metas = new LinkedHashMap<>();

	MapDocument(String uri, String type) {
		this.uri = uri;
		this.type = type;
	}

	MapDocument meta(String name, String... values) {
		metas.computeIfAbsent(RuleProcessorUtil.escapeFieldName(name), k -> new ArrayList<>()).addAll(List.of(values));
		return this;
	}

	public String getUri() { return uri; }
	public boolean isOfType(String t) { return type.equals(t); }
	public Set<String> getMetaNames() { return metas.keySet(); }
	public List<String> getMetas(String name) { return metas.getOrDefault(name, Collections.emptyList()); }
	public String getMeta(String name) { List<String> v = getMetas(name); return v.isEmpty() ? null : v.get(0); }
}
