/*
 * Tests Consolidate.run, which builds a processor from its class name and runs it over JSON
 * documents, optionally with a "config" object for the processor's configuration bean. The result
 * is one map per printed document, and the tests read its metas, directives and parts.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lanvebex.search.index.resource.IndexingResourceConstants;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The host's part: a processor built by class name with its configuration bean, run over a document file. */
class ConsolidateTest {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	@SuppressWarnings("unchecked")
	static Map<String, List<String>> metas(Map<String, Object> printed) {
		// Unchecked cast: a printed document's "metas" maps each meta name to its list of values.
		return (Map<String, List<String>>) printed.get("metas");
	}

	@Test
	void registeredFamilyThumbnailProcessorIsBuiltAndFindsTheThumbnailOfTheActiveItem() throws Exception {
		// The item links the representation to the reference, a rep instance links the reference
		// to a shape, and the thumbnail's eno:thumbnail arc points at that shape. The item is
		// marked as the active item.
		String input = """
				{"documents": [
				 {"uri": "eno:bo:REPt1", "type": ["eno:bo:XCADModelRepReference", "eno:bo"], "metas": {"tenant": ["t1"]}},
				 {"uri": "eno:co:ITEMt1", "type": ["eno:co:XCADItem", "eno:co"],
				  "metas": {"tenant": ["t1"], "attribute_91_xcaditem_46_is_95_activeitem_93_": ["true"]},
				  "arcs": {"eno:from": ["eno:bo:REPt1"], "eno:to": ["eno:bo:REFt1"]}},
				 {"uri": "eno:bo:REFt1", "type": ["eno:bo:VPMReference", "eno:bo"], "metas": {"tenant": ["t1"]}},
				 {"uri": "eno:co:RIt1", "type": ["eno:co:VPMRepInstance", "eno:co"], "metas": {"tenant": ["t1"]},
				  "arcs": {"eno:from": ["eno:bo:REFt1"], "eno:to": ["eno:bo:SHAPEt1"]}},
				 {"uri": "eno:bo:SHAPEt1", "type": ["eno:bo:3DShape", "eno:bo"], "metas": {"tenant": ["t1"]}},
				 {"uri": "eno:bo:THBt1", "type": ["eno:bo:Thumbnail", "eno:bo"],
				  "metas": {"tenant": ["t1"], "physicalid": ["THB1"], "sdc_46_3dthb_46_name": ["bracket.cgr"]},
				  "arcs": {"eno:thumbnail": ["eno:bo:SHAPEt1"]}}]}""";
		// The class name comes from the registered processor constant, not from a literal.
		List<Map<String, Object>> out = Consolidate.run(
				IndexingResourceConstants.AggregationProcessor.SOLIDWORKS_FAMILIES_2D_AND_3D_THUMBNAIL.getClassName(), MAPPER.readTree(input));
		// The thumbnail's physicalid and its name both reach the first printed document.
		assertEquals(List.of("THB1"), metas(out.get(0)).get("3dthb_46_phyid"));
		assertEquals(List.of("bracket.cgr"), metas(out.get(0)).get("3dthb_46_name"));
	}

	@Test
	void basicAggregationCopiesMetasDirectivesAndPartsAlongItsConfiguredPath() throws Exception {
		// The thumbnail Tt1 points at Pt1 with eno:thumbnail; the rule copies its name meta, its
		// mime directive and, with copyParts, its parts.
		String input = """
				{"config": {"aggregationRules": [{"graphMatchingExpression": "-eno:thumbnail", "copyParts": true,
				   "metaRules": [{"sourceMeta": "name", "targetMeta": "thbname", "unescapeSlashOnCopiedValues": true, "prefixOnCopiedValues": "x_"}],
				   "directiveRules": [{"sourceDirective": "mime", "targetDirective": "thbmime"}]}]},
				 "documents": [
				 {"uri": "eno:bo:Pt1", "type": ["eno:bo:VPMReference", "eno:bo"], "metas": {"tenant": ["t1"]}},
				 {"uri": "eno:bo:Tt1", "type": ["eno:bo:Thumbnail", "eno:bo"], "metas": {"tenant": ["t1"], "name": ["a_47_b.png"]},
				  "arcs": {"eno:thumbnail": ["eno:bo:Pt1"]}, "directives": {"mime": ["image/png"]}, "parts": {"thumbnail": ["p1"]}}]}""";
		Map<String, Object> part = Consolidate.run("com.lanvebex.search.index.processor.clazz.aggregation.BasicAggregationProcessor",
				MAPPER.readTree(input)).get(0);
		// "a_47_b.png" becomes "x_a/b.png": the copied value is unescaped, then the prefix "x_" is
		// added.
		assertEquals(List.of("x_a/b.png"), metas(part).get("thbname"));
		assertEquals(Map.of("thbmime", List.of("image/png")), part.get("directives"));
		// Parts keep their name; only metas and directives are renamed by rules.
		assertEquals(Map.of("thumbnail", List.of("p1")), part.get("parts"));
	}
}
