/*
 * Forms the shared entry point for transformation processors: process filters documents with
 * canProcessDocument from the consolidation base, requires a non-empty tenant meta, then passes
 * the document and tenant to the subclass's onProcess. The protected helpers change metas on the
 * document and, when logging is enabled, log each change with the document URI.
 * getTransformationDocumentType returns an empty string and is final, so subclasses cannot change
 * it.
 */
package com.lanvebex.search.index.processor.clazz.transformation;

import com.lanvebex.search.index.processor.clazz.AbstractConsolidationProcessor;
import com.lanvebex.search.index.processor.clazz.BaseProcessorConfig;
import com.exalead.cloudview.consolidationapi.processors.IMutableTransformationDocument;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesTransformationHandler;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesTransformationProcessor;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.apache.log4j.Logger;

abstract class AbstractTransformationProcessor extends AbstractConsolidationProcessor
		implements IJavaAllUpdatesTransformationProcessor {

	public AbstractTransformationProcessor(Logger logger, BaseProcessorConfig config) {
		// Delegates with no additional document types.
		this(logger, config, Collections.emptySet());
	}
	
    public AbstractTransformationProcessor(Logger logger, BaseProcessorConfig config, Set<String> additionalDocumentTypes) {
        super(logger, config, additionalDocumentTypes);
    }

	@Override
	public final String getTransformationDocumentType() {
		return "";
	}

	@Override
	public final void process(IJavaAllUpdatesTransformationHandler handler, IMutableTransformationDocument document)
			throws Exception {
		// Rejected documents are skipped without a trace unless logging is on; both type lists are
		// turned into strings only in that case.
		if (!canProcessDocument(document)) {
			if (canLog()) {
				String documentTypes = Arrays.toString(document.getTypeInheritance().toArray(new String[0]));
				String processedDocumentTypes = Arrays.toString(getProcessedDocumentTypes().toArray(new String[0]));
				log("Skip processing of document '" + document.getUri() + "' "
						+ "[documentTypes='"  + documentTypes + ", "
						+ "processedDocumentsTypes='" + processedDocumentTypes + "']");
			}
			return;
		}
		// A missing or empty tenant is logged as a warning whatever canLog returns, and the
		// document is left untouched, since onProcess receives the tenant as an argument.
		String tenant = document.getMeta("tenant");
		if (tenant == null || tenant.isEmpty()) {
			warn("Ignore document '" + document.getUri() + "': unexpected null or empty tenant meta");
			return;
		}
		if (canLog()) {
			String documentTypes = Arrays.toString(document.getTypeInheritance().toArray(new String[0]));
			log("Processing document '" + document.getUri() + "' "
					+ "[documentTypes='"  + documentTypes + "', "
					+ "tenant='" + tenant + "']");
		}
		onProcess(handler, document, tenant);
	}
	
	protected abstract void onProcess(IJavaAllUpdatesTransformationHandler handler, IMutableTransformationDocument document,
			String tenant) throws Exception;
	
	protected final void setMeta(IMutableTransformationDocument document, String metaName, String metaValue) {
		document.setMeta(metaName, metaValue);
		if (canLog()) {
			log("Set meta '" + metaName + "' to '" + metaValue + "' "
					+ "for document '" + document.getUri() + "'");
		}
	}
	
	/**
	 * The iterable is traversed a second time for the log message, so it must support being
	 * iterated more than once.
	 */
	protected final void setMeta(IMutableTransformationDocument document, String metaName, Iterable<String> metaValues) {
		document.setMeta(metaName, metaValues);
		if (canLog()) {
			String metaValuesAsString = StreamSupport.stream(metaValues.spliterator(), false)
					.collect(Collectors.joining(","));
			log("Set meta '" + metaName + "' to '" + metaValuesAsString + "' "
					+ "for document '" + document.getUri() + "'");
		}
	}
	
	/**
	 * Deletes only when the meta is present, so no log line is written for an absent meta.
	 */
	protected final void deleteMeta(IMutableTransformationDocument document, String metaName) {
		if (document.hasMeta(metaName)) {
			document.deleteMeta(metaName);
			if (canLog()) {
				log("Delete meta '" + metaName + "' "
						+ "for document '" + document.getUri() + "'");
			}
		}
	}
	
	/**
	 * Adds metaValue without creating a duplicate and writes only when it was new. Example: values
	 * [a, b] plus c give the set {a, b, c}, which is written back; plus a gives no change and no
	 * write. A write also collapses existing duplicates and may reorder values, since a HashSet
	 * keeps no order.
	 */
	protected final void appendMetaIfValueMissing(IMutableTransformationDocument document,
			String metaName, String metaValue) {
		List<String> metaValues = document.getMetas(metaName);
		Set<String> metaValuesAsSet;
		if (metaValues != null) {
			metaValuesAsSet = new HashSet<>(metaValues);
		} else {
			metaValuesAsSet = new HashSet<>();
		}
		boolean hasChange = metaValuesAsSet.add(metaValue);
		if (hasChange) {
			document.setMeta(metaName, metaValuesAsSet);
			if (canLog()) {
				String metaValueAsString = StreamSupport.stream(metaValuesAsSet.spliterator(), false)
						.collect(Collectors.joining(","));
				log("Set meta '" + metaName + "' to '" + metaValueAsString + "' "
						+ "for document '" + document.getUri() + "'");
			}
		}
	}
}
