package com.lanvebex.search.index.processor.clazz;

import com.exalead.cloudview.consolidationapi.processors.IConsolidationDocument;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Base for processors that filter documents by type: a blacklist checked first, then an allow set
 * built from config and supplemental types, where an empty allow set accepts every type.
 */
public abstract class AbstractConsolidationProcessor {


    /**
     * Enable/disable logging
     */
    private final boolean verbose;

    /**
     * DocumentTypes which can be processed
     */
    private final Set<String> processedDocumentTypes;

    /**
     * Logger instance linked to consumer class
     */
    private final Logger logger;


    /**
     * Constructor without supplemental document types
     * 
     * @param logger the logger instance
     * @param config the processor config
     */
    public AbstractConsolidationProcessor(final Logger logger, final BaseProcessorConfig config) {
        this(logger, config, Collections.<String> emptySet());
    }


    /**
     * Constructor with custom supplemental document types
     * 
     * @param logger the logger instance
     * @param config the processor config
     * @param supplementalDocumentTypes supplemental document types
     */
    public AbstractConsolidationProcessor(final Logger logger, final BaseProcessorConfig config, final Set<String> supplementalDocumentTypes) {
        // config must not be null; logger is used without a check by the log and warn methods.
        this.verbose = config.isVerbose();
        this.logger = logger;

        final String[] configuredPros = config.getProcessedDocumentTypes();
        final Set<String> pros;
        // Both sources merge into one set and duplicates collapse; when both are null or empty the
        // set stays empty, which means every type is accepted.
        if ((supplementalDocumentTypes != null && supplementalDocumentTypes.size() > 0) || (configuredPros != null && configuredPros.length > 0)) {
            pros = new HashSet<>();
            if (supplementalDocumentTypes != null) {
                pros.addAll(supplementalDocumentTypes);
            }
            if (configuredPros != null) {
                for (final String object : configuredPros) {
                    pros.add(object);
                }
            }
        }
        else {
            pros = Collections.emptySet();
        }
        // Fixed at construction; getProcessedDocumentTypes() returns this read-only set.
        this.processedDocumentTypes = Collections.unmodifiableSet(pros);
    }


    /**
     * Check if the given document can be processed
     * 
     * @param consolidationDocument the document
     * @return <code>true</code> or <code>false</code>
     */
    @SuppressWarnings("unchecked")
    protected final boolean canProcessDocument(final IConsolidationDocument consolidationDocument) {
        // Fetched on every check, so a subclass may return a changing set; null or empty skips the
        // blacklist.
        final Set<String> blackListedDocuments = getBlacklistedDocumentTypes();
        // test blacklist document first
        if (blackListedDocuments != null && !blackListedDocuments.isEmpty()) {
            // Any blacklisted type in the inheritance chain rejects the document, even when
            // another type in the chain is in the allow set.
            for (final String docType : (List<String>) (List<?>) consolidationDocument.getTypeInheritance()) {
                if (blackListedDocuments.contains(docType)) {
                    return false;
                }
            }
        }

        // accept every document type when no processed document type is configured
        boolean result = this.processedDocumentTypes.isEmpty();

        if (!result) {
            // iterate over the super types
            for (final String docType : (List<String>) (List<?>) consolidationDocument.getTypeInheritance()) {
                // One matching type in the inheritance chain is enough to accept the document.
                if (this.processedDocumentTypes.contains(docType)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }


    /**
     * Add your blacklisted document types
     * 
     * @return the black listed document types
     */
    protected Set<String> getBlacklistedDocumentTypes() {
        return Collections.emptySet();
    }


    /**
     * Get the allowed document types wanted for processing
     * 
     * @return the allowed document types
     */
    protected final Set<String> getProcessedDocumentTypes() {
        return this.processedDocumentTypes;
    }


    /**
     * @return <code>true</code> if logging is allowed
     */
    protected final boolean canLog() {
        // log() writes at info level once either verbose is set or debug is enabled.
        return this.verbose || this.logger.isDebugEnabled();
    }


    /**
     * log the given message
     * 
     * @param message the message
     */
    protected final void log(final String message) {
        if (canLog()) {
            this.logger.info(message);
        }
    }


    /**
     * warn the given message
     * 
     * @param message the message
     */
    protected final void warn(final String message) {
        // Warnings are not gated by verbose or the debug level.
        this.logger.warn(message);
    }


    /**
     *
     * Warn the message with stack trace
     * 
     * @param message the message
     * @param throwable the cause
     */
    protected final void warn(final String message, final Throwable throwable) {
        this.logger.warn(message, throwable);
    }

}
