/* Stand-in for the consolidation host's binary document part. */
package com.exalead.cloudview.consolidationapi.processors;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public interface IDocumentPart {

	Map<String, List<String>> getDirectives();

	InputStream getStream();

	long getStreamLength();
}
