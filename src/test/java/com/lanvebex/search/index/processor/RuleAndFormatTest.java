/*
 * Pins down small formatting helpers. RuleProcessorUtil escapes and unescapes field names to the
 * numeric-code form used for meta names, and formats meta values by type code. StructureGraph
 * builds document types and tenant URIs. StructureFormat picks the CGR file from a
 * stream-descriptor string. Each assertion fixes an exact output, including the empty-string and
 * null results for input that is rejected.
 */
package com.lanvebex.search.index.processor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.calnera.search.index.helper.StructureGraph;
import com.calnera.search.index.helper.StructureGraph.DocumentType;
import com.lanvebex.search.index.processor.clazz.RuleProcessorUtil;
import com.lanvebex.search.index.processor.clazz.RuleProcessorUtil.ConfigTypeCode;
import com.lanvebex.search.indexing.FileDesc;

import org.junit.jupiter.api.Test;

class RuleAndFormatTest {

	@Test
	void fieldNamesAreEscapedAndUnescaped() {
		// Trace: '[' becomes _91_, ']' becomes _93_ and '.' becomes _46_. Adjacent codes give a
		// double underscore, and the letter A comes out lowercased.
		assertEquals("paths_91_a_93__46_id", RuleProcessorUtil.escapeFieldName("paths[A].id"));
		assertEquals("a|b", RuleProcessorUtil.unEscapeFieldName("a_124_b"));
		assertEquals("x.y/z", RuleProcessorUtil.unEscapeFieldName("x_46_y_47_z"));
		// a character beyond Latin-1 is no forbidden character, whatever its low byte
		assertNotEquals(RuleProcessorUtil.escapeFieldName("~"), RuleProcessorUtil.escapeFieldName("\u017e"));
		// The character passes through unchanged, with no code substituted.
		assertEquals("\u012f", RuleProcessorUtil.escapeFieldName("\u012f"));
	}

	@Test
	void metaValuesAreFormattedByTypeCode() {
		// NUM truncates 3.9 to 3 rather than rounding it.
		assertEquals("3", RuleProcessorUtil.getFormattedMetaValue("f", ConfigTypeCode.NUM, "3.9"));
		assertEquals("TRUE", RuleProcessorUtil.getFormattedMetaValue("f", ConfigTypeCode.CLASSIFICATION_BOOLEAN, "True"));
		assertEquals("5.0", RuleProcessorUtil.getFormattedMetaValue("f", ConfigTypeCode.PARAMETRIC_REAL, "5"));
		// INTEGER rejects 3.0 and returns an empty string instead of throwing; an unknown type
		// code such as -1 does the same.
		assertEquals("", RuleProcessorUtil.getFormattedMetaValue("f", ConfigTypeCode.INTEGER, "3.0"));
		assertEquals("", RuleProcessorUtil.getFormattedMetaValue("f", -1, "x"));
	}

	@Test
	void typesAndTenantUrisAreBuilt() {
		assertEquals("eno:bo:VPMReference", StructureGraph.createType(DocumentType.BO, "VPMReference"));
		// An empty name gives the bare prefix, with no trailing colon.
		assertEquals("eno:bo", StructureGraph.createType(DocumentType.BO, ""));
		// REL maps to the co prefix, and the tenant path t1/abc is kept as given.
		assertEquals("eno:co:t1/abc", StructureGraph.createTenantURI(DocumentType.REL, "t1/abc", ""));
	}

	@Test
	void cgrFileIsFoundInVisuStreamsFirstThenInAuthoring() throws Exception {
		// Trace: descriptors are separated by ';' and their fields by commas. The AuthoringVisu
		// entry is chosen over the earlier Authoring entry, and its first field, EXTENDED, becomes
		// the _EXTENDED suffix of the name.
		FileDesc visu = StructureFormat.getCgrFileDesc("p1", ",Authoring,CGR,9;EXTENDED,AuthoringVisu,CGR,12");
		assertEquals("CGR", visu.getFormat());
		assertEquals("p1_EXTENDED.CGR", visu.getName());
		// The Web-prefixed visu entry is passed over in favour of the Authoring entry. Its
		// lowercase cgr is accepted, and the name has no suffix.
		assertEquals("p1.cgr", StructureFormat.getCgrFileDesc("p1", "Web,AuthoringVisu,CGR,1;,Authoring,cgr,9").getName());
		// A DerivedFromCollaborative visu entry on its own gives null rather than an exception.
		assertNull(StructureFormat.getCgrFileDesc("p1", "DerivedFromCollaborative,AuthoringVisu,CGR,1"));
		// The role Visu is neither Authoring nor AuthoringVisu, and it throws.
		assertThrows(IllegalArgumentException.class, () -> StructureFormat.getCgrFileDesc("p1", "Web,Visu,CGR,1"));
	}
}
