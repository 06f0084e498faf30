package com.lanvebex.search.index.processor;

import com.lanvebex.search.index.processor.clazz.RuleProcessorUtil;

import host.ConsolidationDocument;

import java.util.List;

/** A made-up consolidation document whose metas are given by their unescaped names. */
class MapDocument extends ConsolidationDocument {

	MapDocument(String uri, String type) {
		super(uri, type);
	}

	MapDocument meta(String name, String... values) {
		withMeta(RuleProcessorUtil.escapeFieldName(name), List.of(values));
		return this;
	}
}
