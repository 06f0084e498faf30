/*
 * Holds the two settings shared by processors built on this class: a verbose switch and the
 * document types to process. Each value is set through an annotated setter that gives the property
 * its label, description and whether it is required, and METHODS names the same properties by
 * their accessor suffixes.
 */
package com.lanvebex.search.index.processor.clazz;

import com.exalead.config.bean.IsMandatory;
import com.exalead.config.bean.PropertyDescription;
import com.exalead.config.bean.PropertyLabel;
import com.exalead.mercury.component.config.CVComponentConfig;

import java.util.Arrays;
import java.util.List;

public class BaseProcessorConfig implements CVComponentConfig {

	/**
	 * Each entry is a getter/setter suffix of this class; BasicAggregationProcessorConfig puts
	 * these names ahead of its own.
	 */
	private static final String[] METHODS = {
			"ProcessedDocumentTypes", "Verbose", };
	private boolean verbose = false;
	private String[] processedDocumentTypes = null;

	/**
	 * Is Verbose.
	 * 
	 * @return the verbosity
	 */
	public boolean isVerbose() {
		return verbose;
	}

	/**
	 * Set verbose.
	 * 
	 * @param verbose
	 *            the verbosity to set
	 */
	@IsMandatory(false)
	@PropertyLabel(value = "Verbose")
	@PropertyDescription(value = "Enables logging for this processor")
	public void setVerbose(final boolean verbose) {
		this.verbose = verbose;
	}

	/**
	 * @return the processedDocumentTypes
	 */
	public String[] getProcessedDocumentTypes() {
		// Returns the stored array itself, so a caller that changes its elements changes this
		// config.
		return processedDocumentTypes;
	}

	/**
	 * @param processedDocumentTypes
	 *            the processedDocumentTypes to set
	 */
	@IsMandatory(false)
	@PropertyLabel(value = "Processed Document types")
	@PropertyDescription(value = "Specifies types to be processed by this processor (none means it will accept ALL documents)")
	public void setProcessedDocumentTypes(final String[] processedDocumentTypes) {
		this.processedDocumentTypes = processedDocumentTypes;
	}

	public static List<String> getMethodList() {
		// Arrays.asList gives a fixed-size view over METHODS, so add or remove on the result
		// throws; callers that need to extend it copy it first.
		return (Arrays.asList(METHODS));
	}

}
