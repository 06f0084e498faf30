/* Stand-in for the analysis chain's base of custom document processors. */
package com.exalead.pdoc.analysis;

import com.exalead.mercury.component.config.CVComponentConfig;
import com.exalead.pdoc.ProcessableDocument;

public abstract class CustomDocumentProcessor {

	protected final CVComponentConfig config;

	public CustomDocumentProcessor(CVComponentConfig config) throws Exception {
		this.config = config;
	}

	public abstract void process(DocumentProcessingContext context, ProcessableDocument document) throws Exception;
}
