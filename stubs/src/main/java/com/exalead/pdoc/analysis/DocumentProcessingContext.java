/* Stand-in for the analysis chain's processing context, which the project only passes on. */
package com.exalead.pdoc.analysis;

public class DocumentProcessingContext {
}
