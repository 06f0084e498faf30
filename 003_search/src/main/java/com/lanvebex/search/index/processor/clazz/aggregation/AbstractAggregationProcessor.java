package com.lanvebex.search.index.processor.clazz.aggregation;

import com.lanvebex.search.index.processor.clazz.AbstractConsolidationProcessor;
import com.lanvebex.search.index.processor.clazz.BaseProcessorConfig;
import com.lanvebex.search.index.processor.clazz.RuleProcessorUtil;
import com.exalead.cloudview.consolidationapi.processors.IAggregationDocument;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesAggregationHandler;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesAggregationProcessor;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.apache.log4j.Logger;

/**
 * Abstract class for all aggregation processors.
 */
abstract class AbstractAggregationProcessor extends AbstractConsolidationProcessor implements IJavaAllUpdatesAggregationProcessor {

	/** The aggregation document type used in the {@link IJavaAllUpdatesAggregationProcessor process} method. */
	private static final String AGGREGATION_DOCUMENT_TYPE = "";

	/**
	 * Constructor.
	 *
	 * @param log The logger
	 * @param config The configuration
	 */
	public AbstractAggregationProcessor(Logger log, BaseProcessorConfig config) {
		// Delegates with an empty, unmodifiable set of processed document types.
		this(log, config, Collections.<String> emptySet());
	}

	/**
	 * Constructor.
	 *
	 * @param log The logger
	 * @param config The configuration
	 * @param processedDocumentTypes The list of allowed document types
	 */
	public AbstractAggregationProcessor(final Logger log, BaseProcessorConfig config, Set<String> processedDocumentTypes) {
		super(log, config, processedDocumentTypes);
	}

	/**
	 * This method always returns the empty string.
	 *
	 * @return {@link #AGGREGATION_DOCUMENT_TYPE}
	 * @see IJavaAllUpdatesAggregationProcessor#getAggregationDocumentType()
	 */
	@Override
	public final String getAggregationDocumentType() {
		return AGGREGATION_DOCUMENT_TYPE;
	}

	/**
	 * This method checks if the document can be processed considering the parameters and then performs the default actions:
	 * <ul>
	 * <li>check if the document has a valid tenant meta</li>
	 * <li>call the subclass specific processing code ({@link #onProcess(IJavaAllUpdatesAggregationHandler, IAggregationDocument, String)})</li>
	 * </ul>
	 *
	 * @param handler
	 * @param document
	 */
	@Override
	public final void process(final IJavaAllUpdatesAggregationHandler handler, final IAggregationDocument document) throws Exception {
		// Documents that fail this check are only logged and are never passed to onProcess.
		if (canProcessDocument(document)) {
			String tenant = document.getMeta("tenant");
			// A null or empty tenant stops processing with a warning. Because of this, onProcess
			// always receives a non-empty tenant.
			if (tenant == null || tenant.isEmpty()) {
				warn("Ignore document '" + document.getUri() + "': unexpected null or empty tenant meta");
				return;
			} else if (canLog()) {
				// The type list is only formatted when logging is on, so the string work is
				// skipped otherwise.
				String docType = Arrays.toString(document.getTypeInheritance().toArray(new String[0]));

				log("Processing document '" + document.getUri() + "' [documentTypes='" + docType + "', tenant='" + tenant + "']");
			}

			onProcess(handler, document, tenant);
		} else if (canLog()) {
			String docType = Arrays.toString(document.getTypeInheritance().toArray(new String[0]));
			String allowedTypesAsStr = Arrays.toString(getProcessedDocumentTypes().toArray(new String[0]));
			String blacklistedTypesAsStr = Arrays.toString(getBlacklistedDocumentTypes().toArray(new String[0]));
			log("Skip processing of document '" + document.getUri() + "' [documentTypes='" + docType
					+ ", processedDocumentsTypes='" + allowedTypesAsStr + "', blacklistedDocumentTypes='" + blacklistedTypesAsStr + "']");
		}
	}

	/**
	 * Concrete implementation of the processing.
	 *
	 * @param handler
	 * @param document
	 * @param tenant
	 * @throws Exception
	 */
	protected abstract void onProcess(IJavaAllUpdatesAggregationHandler handler, IAggregationDocument document, String tenant) throws Exception;

	/**
	 * Appends the specified value to the specified meta of the given document.
	 *
	 * @param document
	 * @param meta
	 * @param value
	 */
	protected final void withMeta(IAggregationDocument document, String meta, String value) {
		// Appends the value; existing values of the meta are kept.
		document.withMeta(meta, value);
		if (canLog()) {
			log("Appended to meta '" + meta + "' the value '" + value + "' for document '" + document.getUri() + "'");
		}
	}

	/**
	 * Appends the specified values to the specified meta of the given document.
	 *
	 * @param document
	 * @param meta
	 * @param values
	 */
	protected final void withMeta(IAggregationDocument document, String meta, Iterable<String> values) {
		document.withMeta(meta, values);
		if (canLog()) {
			String asStr = StreamSupport.stream(values.spliterator(), false).collect(Collectors.joining(","));
			log("Appended to meta '" + meta + "' the values '" + asStr + "' for document '" + document.getUri() + "'");
		}
	}

	/**
	 * Assign the specified value to the specified meta of the given document.
	 *
	 * @param document
	 * @param meta
	 * @param value
	 */
	protected final void setMeta(IAggregationDocument document, String meta, String value) {
		// Replaces all existing values of the meta.
		document.setMeta(meta, value);
		if (canLog()) {
			log("Set meta '" + meta + "' to '" + value + "' for document '" + document.getUri() + "'");
		}
	}

	/**
	 * Assign the specified values to the specified meta of the given document.
	 *
	 * @param document
	 * @param meta
	 * @param values
	 */
	protected final void setMeta(IAggregationDocument document, String meta, Iterable<String> values) {
		document.setMeta(meta, values);
		if (canLog()) {
			String asStr = StreamSupport.stream(values.spliterator(), false).collect(Collectors.joining(","));
			log("Set meta '" + meta + "' to '" + asStr + "' for document '" + document.getUri() + "'");
		}
	}

	/**
	 * Deletes the specified meta from the given document.
	 * <p>
	 * Note: this method checks if the meta exists before trying to delete it
	 *
	 * @param document
	 * @param meta
	 */
	protected final void deleteMeta(IAggregationDocument document, String meta) {
		// A meta that is not present is skipped without logging.
		if (document.hasMeta(meta)) {
			document.deleteMeta(meta);
			if (canLog()) {
				log("Delete meta '" + meta + "' for document '" + document.getUri() + "'");
			}
		}
	}

	/**
	 * Appends the specified value to the specified meta of the given document only if the value is not already present.
	 *
	 * @param document
	 * @param meta
	 * @param value
	 */
	protected final void appendMetaIfValueMissing(IAggregationDocument document, String meta, String value) {
		// Values are gathered into a set. When the meta is rewritten, duplicates collapse and the
		// original order is lost. For example, existing [a, a, b] plus c is rewritten as a, b and
		// c in set order.
		Set<String> values = null;
		List<String> metas = document.getMetas(meta);
		if (metas != null) {
			values = new HashSet<>(metas);
		} else {
			values = new HashSet<>();
		}
		// Writes only when the value is new. If the value is already present, the meta is left
		// untouched, duplicates included.
		if (values.add(value)) {
			document.setMeta(meta, values);
			if (canLog()) {
				String asStr = StreamSupport.stream(values.spliterator(), false).collect(Collectors.joining(","));
				log("Set meta '" + meta + "' to '" + asStr + "' for document '" + document.getUri() + "'");
			}
		}
	}

	/**
	 * Copies all values of given source meta from source document to the given target meta on the target document.
	 *
	 * @param sourceDocument The document from which values of the source meta are copied
	 * @param sourceMeta The name of the source meta whose values are copied
	 * @param targetDocument The document to which the values are copied
	 * @param targetMeta The name of the target meta to which the values are copied
	 * @param overwriteTarget The flag indicating if the target meta needs to be overwritten or appended
	 */
	protected final void copyMetaValues(IAggregationDocument sourceDocument, String sourceMeta, IAggregationDocument targetDocument, String targetMeta, boolean overwriteTarget) {
		// Copies values as they are, with no slash unescaping and no prefix.
		copyMetaValues(sourceDocument, sourceMeta, targetDocument, targetMeta, overwriteTarget, false, null);
	}

	/**
	 * Copies all values of given source meta from source document to the given target meta on the target document after performing optional operations on the values.
	 *
	 * @param sourceDocument The document from which values of the source meta are copied
	 * @param sourceMeta The name of the source meta whose values are copied
	 * @param targetDocument The document to which the values are copied
	 * @param targetMeta The name of the target meta to which the values are copied
	 * @param overwriteTarget The flag indicating if the target meta needs to be overwritten or appended
	 * @param unescapeSlashOnCopiedValues The flag indicating if slash characters need to be unescaped after being copied See {@link
	 *            RuleProcessorUtil#unEscapeSlash(String)}
	 * @param prefixOnCopiedValues The prefix value that needs to be added at the beginning of the values copied
	 */
	protected final void copyMetaValues(IAggregationDocument sourceDocument, String sourceMeta, IAggregationDocument targetDocument, String targetMeta, boolean overwriteTarget,
			boolean unescapeSlashOnCopiedValues, String prefixOnCopiedValues) {
		// The target is cleared before the source is read. With overwrite on and a missing or
		// empty source meta, the target therefore ends up with no values.
		if (overwriteTarget) {
			if (canLog()) {
				log("Overwrite enabled, delete meta '" + targetMeta + "' on document '" + targetDocument.getUri() + "'");
			}

			targetDocument.deleteMeta(targetMeta);
		}

		List<String> values = sourceDocument.getMetas(sourceMeta);
		if (values != null && !values.isEmpty()) {
			// Unescaping runs before prefixing, so the prefix itself is never unescaped.
			if (unescapeSlashOnCopiedValues) {
				values = values.stream().map(s -> RuleProcessorUtil.unEscapeSlash(s)).collect(Collectors.toList());
			}

			// A null or empty prefix leaves the values unchanged. For example, prefix "x_" on [a,
			// b] gives [x_a, x_b].
			if (prefixOnCopiedValues != null && !prefixOnCopiedValues.isEmpty()) {
				values = values.stream().map(s -> prefixOnCopiedValues + s).collect(Collectors.toList());
			}

			if (canLog()) {
				log("Add meta '" + targetMeta + "' with values '" + values.toString() + "' on document '" + targetDocument.getUri() + "' from meta '" + sourceMeta + "' of document '"
						+ sourceDocument.getUri() + "'");
			}

			// Appends the values; without overwrite, earlier values on the target are kept.
			targetDocument.withMeta(targetMeta, values);
		}
	}

	/**
	 * Search document paths which partially match the given expression from the given document, and tells whether any path was obtained. See {@link IJavaAllUpdatesAggregationHandler#matchPathEnd}
	 * for details.
	 *
	 * @param handler The java aggregation handler
	 * @param document The aggregation document
	 * @param expression The expression which partially matches some graph paths
	 * @return Returns {@code true} if one of the graph path from the given document matches the given expression, otherwise returns {@code false}
	 */
	protected final static boolean hasMatches(IJavaAllUpdatesAggregationHandler handler, IAggregationDocument document, String expression) {
		// Only the number of matches is used; the matched documents themselves are discarded.
		List<IAggregationDocument> paths = handler.matchPathEnd(document, expression);
		return paths.size() > 0;
	}

}
