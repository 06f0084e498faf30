/*
 * Runs HashForAssemblyThumbnailProcessor on two copies of one business-object document that differ
 * only in their availability meta. The copy with availability 1 and 2 receives exactly one
 * hashforassemblythumbnail value, while the copy with availability 1 alone receives none.
 */
package com.lanvebex.search.index.document_processor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.exalead.pdoc.analysis.DocumentProcessingContext;

import host.ConsolidationDocument;

import java.util.List;

import org.junit.jupiter.api.Test;

class HashForAssemblyThumbnailProcessorTest {

	/**
	 * Fixed 32-character hex physical id, so the expected hash stays the same on every run.
	 */
	private static final String PID = "00112233445566778899AABBCCDDEEFF";

	@Test
	void hashesTheBusinessObjectFieldsOfAnAvailableDocumentOnly() throws Exception {
		ConsolidationDocument available = new ConsolidationDocument("eno:bo:At1", "eno:bo:VPMReference", "eno:bo");
		available.setMeta("availability", List.of("1", "2"));
		available.setMeta("physicalid", PID);
		available.setMeta("mxobjecttype", "BUSINESSOBJECT");
		available.setMeta("majorid", "MAJ1");
		available.setMeta("tenant", "t1");
		// The copy keeps physicalid, mxobjecttype, majorid and tenant, and setMeta then replaces
		// the two-value availability list with the single value 1, so availability is the only
		// difference between the two documents.
		ConsolidationDocument other = available.copy();
		other.setMeta("availability", "1");
		// One processor instance handles both documents, so the missing hash on the second
		// document cannot come from a different configuration.
		HashForAssemblyThumbnailProcessor p = new HashForAssemblyThumbnailProcessor(new HashForAssemblyThumbnailProcessor.ProcessorConfig());
		p.process(new DocumentProcessingContext(), available);
		p.process(new DocumentProcessingContext(), other);
		// 31-based string hash from the seed 1125899906842597 over physicalid, majorid and tenant, in
		// that order (the other fields are absent)
		assertEquals(List.of("1722340600840417693"), available.getMetas("hashforassemblythumbnail"));
		// Null means the meta was never written, not that it was written empty.
		assertNull(other.getMeta("hashforassemblythumbnail"));
	}
}
