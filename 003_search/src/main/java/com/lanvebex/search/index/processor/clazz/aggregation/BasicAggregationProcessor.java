package com.lanvebex.search.index.processor.clazz.aggregation;

import com.exalead.cloudview.consolidationapi.processors.IAggregationDocument;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesAggregationHandler;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesAggregationProcessor;
import com.exalead.mercury.component.CVComponentDescription;
import com.exalead.mercury.component.CVComponentLabel;
import com.exalead.mercury.component.config.CVComponentConfigClass;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Copies the given meta, directive or part of all documents returned by the given graph matching expression.
 */
@CVComponentLabel("Basic Aggregation Processor")
@CVComponentDescription("Add/set meta(s), directive(s) or part(s) from documents at the end of paths returned by the given graph matching expression")
@CVComponentConfigClass(configClass = BasicAggregationProcessorConfig.class)
public class BasicAggregationProcessor extends AbstractAggregationProcessor implements IJavaAllUpdatesAggregationProcessor {

	/** The processor configuration. */
	private final BasicAggregationProcessorConfig config;

	/**
	 * Constructor.
	 * 
	 * @param config
	 */
	public BasicAggregationProcessor(BasicAggregationProcessorConfig config) {
		super(Logger.getLogger(BasicAggregationProcessor.class), config);
		// Kept with its concrete type so the rule accessors can be used in onProcess.
		this.config = Objects.requireNonNull(config, "config");
	}

	/**
	 * For each {@link com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesAggregationHandler#matchPathEnd match} of the {@link BasicAggregationProcessorConfig graph matching
	 * expression} from the given aggregation document, copies meta values returned by the source meta specified in corresponding match, into the target meta associated, as well as the configured
	 * directives and parts.
	 * 
	 * @param document The document to process
	 */
	@Override
	public void onProcess(IJavaAllUpdatesAggregationHandler handler, IAggregationDocument document, String tenant) throws Exception {
		// Rules run in their configured order. Each rule runs its own graph match on the same
		// document.
		for (AggregationRuleConfig aggregationRuleConfig : config.getAggregationRules()) {
			// Gets all match results as string array for the meta bindings
			// Note: we need to add dependent meta as meta binding to be able to
			// get the content of the match when we add the meta
			String[] metaBindings = getMatchDependentMetas(aggregationRuleConfig.getMetaRules());
			// Directives are only fetched when a directive rule exists, and parts only when
			// copyParts is set, which keeps the matches light.
			boolean fetchDirectives = aggregationRuleConfig.getDirectiveRules() != null && aggregationRuleConfig.getDirectiveRules().length > 0;

			for (IAggregationDocument matchedDocument : handler.matchPathEnd(document, aggregationRuleConfig.getGraphMatchingExpression(), fetchDirectives, aggregationRuleConfig.isCopyParts(), metaBindings)) {
				// A null array of meta rules is allowed and simply skips meta copying.
				if (aggregationRuleConfig.getMetaRules() != null) {
					// Apply each meta rule to the matched document
					for (MetaAggregationRuleConfig metaRule : aggregationRuleConfig.getMetaRules()) {
						// With overwriteTarget set, the target meta is cleared once for each
						// matched document. With several matches, only the values from the last
						// match remain.
						applyMetaAggregationRuleConfig(metaRule, matchedDocument, document);
					}
				}

				if (fetchDirectives) {
					// Apply each directive rule to the matched document
					for (DirectiveAggregationRuleConfig directiveRule : aggregationRuleConfig.getDirectiveRules()) {
						applyDirectiveAggregationRuleConfig(directiveRule, matchedDocument, document);
					}
				}

				if (aggregationRuleConfig.isCopyParts()) {
					copyParts(matchedDocument, document);
				}
			}
		}
	}

	/**
	 * Applies the given {@code metaConfig}, copying meta values from the document matching the given graph query.
	 *
	 * @param metaConfig
	 * @param EndPointDoc The document from which the meta values are copied
	 * @param doc The document to which the meta values are copied
	 */
	protected void applyMetaAggregationRuleConfig(MetaAggregationRuleConfig metaConfig, IAggregationDocument EndPointDoc, IAggregationDocument doc) {
		// Uses the full copy, so slash unescaping runs before the prefix is added.
		copyMetaValues(EndPointDoc, metaConfig.getSourceMeta(), doc, metaConfig.getTargetMeta(), metaConfig.isOverwriteTarget(), metaConfig.isUnescapeSlashOnCopiedValues(),
				metaConfig.getPrefixOnCopiedValues());
	}

	/**
	 * Applies the given {@code directiveAggregationRuleConfig}, copying directive values from the document matching the given graph query.
	 *
	 * @param directiveAggregationRuleConfig
	 * @param endPointDocument The document from which the directive values are copied
	 * @param document The document to which the directive values are copied
	 */
	protected void applyDirectiveAggregationRuleConfig(DirectiveAggregationRuleConfig directiveAggregationRuleConfig, IAggregationDocument endPointDocument, IAggregationDocument document) {
		String sourceDirective = directiveAggregationRuleConfig.getSourceDirective();
		String targetDirective = directiveAggregationRuleConfig.getTargetDirective();

		// If the target directive need to be overwritten, delete it
		if (directiveAggregationRuleConfig.isOverwriteTarget()) {
			if (canLog()) {
				log("Overwrite enabled, delete directive '" + targetDirective + "' on document '" + document.getUri() + "'");
			}

			// As with metas, this is cleared once per matched document. With several matches, only
			// the last match's directive values remain.
			document.deleteDirective(targetDirective);
		}

		// Now copy the source directive to the target directive
		List<String> values = endPointDocument.getDirectives(sourceDirective);
		// A missing or empty source directive adds nothing, but any overwrite above has already
		// cleared the target.
		if (values != null && !values.isEmpty()) {
			if (canLog()) {
				log("Add directive '" + targetDirective + "' with values '" + values.toString() + "' on document '" + document.getUri() + "' from directive '" + sourceDirective + "' of document '"
						+ endPointDocument.getUri() + "'");
			}

			// Appends to the target directive.
			document.withDirectives(targetDirective, values);
		}
	}

	/**
	 * Copies all parts from source document to the target document, if any.
	 *
	 * @param source The source document 
	 * @param target The target document
	 */
	protected void copyParts(final IAggregationDocument source, final IAggregationDocument target) {
		// Every part name is copied under the same name and appended; this path has no overwrite
		// option.
		for (Map.Entry<String, List<String>> partEntry : source.getAllParts()) {
			List<String> partsUri = partEntry.getValue();
			if (partsUri != null && !partsUri.isEmpty()) {
				if (canLog()) {
					log("Copy '" + partsUri.size() + "' part(s) '" + partEntry.getKey() + "' on document '" + target.getUri() + "' from document '" + source.getUri() + "'");
				}

				target.withParts(partEntry.getKey(), partsUri);
			}
		}
	}

	/**
	 * Applies the given {@code partAggregationRuleConfig}, copying parts from the document matching the given graph query, if any.
	 *
	 * @param partAggregationRuleConfig
	 * @param endPointDocument The document from which the source parts are copied
	 * @param document The document to which the parts are copied
	 */
	protected void applyPartAggregationRuleConfig(PartAggregationRuleConfig partAggregationRuleConfig, IAggregationDocument endPointDocument, IAggregationDocument document) {
		String sourcePart = partAggregationRuleConfig.getSourcePart();
		String targetPart = partAggregationRuleConfig.getTargetPart();

		// If the target parts need to be overwritten, delete them
		if (partAggregationRuleConfig.isOverwriteTarget()) {
			if (canLog()) {
				log("Overwrite enabled, delete parts '" + targetPart + "' on document '" + document.getUri() + "'");
			}

			document.deleteParts(targetPart);
		}

		List<String> sourcePartUrisList = endPointDocument.getParts(sourcePart);
		if (sourcePartUrisList != null) {
			if (canLog()) {
				log("Add parts '" + targetPart + "' on document '" + document.getUri() + "' from parts '" + sourcePart + "' of document '" + endPointDocument.getUri() + "'");
			}

			document.withParts(targetPart, sourcePartUrisList);
		}
	}

	/**
	 * Gets the source meta(s) referred in given aggregation rules.
	 * 
	 * @param metaRules The aggregation rules.
	 * @return This method returns the source meta(s) referred in given aggregation rules
	 */
	protected static String[] getMatchDependentMetas(MetaAggregationRuleConfig[] metaRules) {
		// A set removes duplicate source metas when several rules read the same one. For example,
		// rules reading a, b and a give two bindings. A null rules array gives an empty array.
		final Set<String> metas = new HashSet<String>();

		if (metaRules != null) {
			for (MetaAggregationRuleConfig rule : metaRules) {
				metas.add(rule.getSourceMeta());
			}
		}

		return metas.toArray(new String[metas.size()]);
	}

}
