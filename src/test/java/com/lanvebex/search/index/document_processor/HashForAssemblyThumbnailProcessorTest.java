package com.lanvebex.search.index.document_processor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.exalead.pdoc.analysis.DocumentProcessingContext;

import host.ConsolidationDocument;

import java.util.List;

import org.junit.jupiter.api.Test;

class HashForAssemblyThumbnailProcessorTest {

	private static final String PID = "00112233445566778899AABBCCDDEEFF";

	@Test
	void hashesTheBusinessObjectFieldsOfAnAvailableDocumentOnly() throws Exception {
		ConsolidationDocument available = new ConsolidationDocument("eno:bo:At1", "eno:bo:VPMReference", "eno:bo");
		available.setMeta("availability", List.of("1", "2"));
		available.setMeta("physicalid", PID);
		available.setMeta("mxobjecttype", "BUSINESSOBJECT");
		available.setMeta("majorid", "MAJ1");
		available.setMeta("tenant", "t1");
		ConsolidationDocument other = available.copy();
		other.setMeta("availability", "1");
		HashForAssemblyThumbnailProcessor p = new HashForAssemblyThumbnailProcessor(new HashForAssemblyThumbnailProcessor.ProcessorConfig());
		p.process(new DocumentProcessingContext(), available);
		p.process(new DocumentProcessingContext(), other);
		long expected = 1125899906842597L;
		for (char c : (PID + "MAJ1" + "t1").toCharArray()) {
			expected = 31 * expected + c;
		}
		assertEquals(List.of(Long.toString(expected)), available.getMetas("hashforassemblythumbnail"));
		assertNull(other.getMeta("hashforassemblythumbnail"));
	}
}
