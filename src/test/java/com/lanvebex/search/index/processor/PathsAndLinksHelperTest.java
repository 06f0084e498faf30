/*
 * Checks the round trip between the writers and the parsers. PathsHelper and LinksHelper read path
 * and link metas from a consolidation document and render each group as one string.
 * StructureNavigation and CrossServiceLinkNavigation parse that string back into objects. The
 * documents are built with MapDocument, so meta names can be written unescaped. The expected
 * strings fix the exact token layout, so any change to a writer must be matched by its parser and
 * by these strings. Further cases show that optional attribute metas may be left out, but a value
 * count that disagrees with the paths, or an unknown element kind, makes extraction throw.
 */
package com.lanvebex.search.index.processor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.search.index.config.LatticeType;
import com.lanvebex.search.index.helper.CrossServiceLinkNavigation;
import com.lanvebex.search.index.helper.SemanticRelation;
import com.lanvebex.search.index.helper.StructureNavigation;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** Paths and links as 001_com writes them into the index, and as 005_index's navigation parses them back. */
class PathsAndLinksHelperTest {

	/**
	 * Unescaped base meta name. The id and attribute metas are formed by appending suffixes to it,
	 * and MapDocument escapes each full name.
	 */
	private static final String P = "paths[SemanticRelation].path";

	@Test
	void pathsWithAllMetasAreWrittenInTheIndexFormatAndParsedBack() {
		// Two paths are built. The first has two elements, instance i1 then reference r1; the
		// second has only i2. Each value of the .id and attribute metas lines up with a path by
		// position.
		MapDocument doc = new MapDocument("d1", "eno:bo")
				.meta(P, "x^connection,VPMInstance,i1,m1,a,f,l^businessobject,VPMReference,r1,m2,a,f,l",
						"x^connection,VPMInstance,i2,m3,a,f,l")
				.meta(P + ".id", "p1", "p2").meta(P + ".attribute[Role]", "Ref", "Inst")
				.meta(P + ".attribute[Semantics]", "Ref3", "Ref4").meta(P + ".attribute[IDRel]", "7", "8")
				.meta(P + ".attribute[AppIndex]", "2", "");
		// Paths are grouped under the relation name taken from the bracket of the meta name.
		Map<String, List<Path>> paths = PathsHelper.extractPathsFromConsolidationDocument(doc);
		assertEquals(Set.of("semanticrelation"), paths.keySet()); // meta names are lowercased by the escape
		String cv = PathsHelper.transformPathToCloudViewFormat(paths.get("semanticrelation"));
		// Trace of the first path: its Role, Semantics, IDRel and AppIndex give the R_, S_, I_ and
		// A_ tokens. LT_BO matches its last element, a businessobject, and PS … PE encloses the
		// element physical ids. Sep separates it from the second path. The second path gets LT_REL
		// because its only element is a connection, and no A_ token because its AppIndex is empty.
		assertEquals("R_Ref S_Ref3 I_7 A_2 LT_BO PS i1 r1 PE Sep R_Inst S_Ref4 I_8 LT_REL PS i2 PE", cv);

		List<StructureNavigation.ParsedSemanticRelation> parsed = StructureNavigation.parseCvResult(cv);

		// Splitting on Sep gives one parsed relation per path.
		assertEquals(2, parsed.size());
		SemanticRelation first = parsed.get(0).sr;
		// Parse problems are collected per relation instead of thrown; the message shows them if
		// the check fails.
		assertTrue(parsed.get(0).errors.isEmpty(), parsed.get(0).errors.toString());
		assertEquals(List.of("Ref", "Ref3", "7", "2"), List.of(first.role, first.category, first.idRel, first.appIndex));
		assertEquals(List.of("i1", "r1"), first.pathElements.stream().map(e -> e.phyid).toList());
		// Element 1 is r1, written as businessobject in the path string.
		assertEquals(LatticeType.BUSINESSOBJECT, first.pathElements.get(1).latticeType);
		// The second path had no A_ token, and it parses back as an empty string rather than null.
		assertEquals("", parsed.get(1).sr.appIndex);
	}

	@Test
	void optionalPathMetasMayBeAbsentButNotIncoherent() {
		// Only the path and its id are given, so the output holds just the lattice token and the
		// elements.
		MapDocument doc = new MapDocument("d2", "eno:bo").meta(P, "x^businessobject,Part,p1,m1,a,f,l").meta(P + ".id", "id1");
		assertEquals("LT_BO PS p1 PE", PathsHelper.transformPathToCloudViewFormat(
				PathsHelper.extractPathsFromConsolidationDocument(doc).get("semanticrelation")));
		// meta() adds to the same document. Two Role values against one path make extraction throw
		// rather than pick one of them.
		doc.meta(P + ".attribute[Role]", "a", "b");
		assertThrows(RuntimeException.class, () -> PathsHelper.extractPathsFromConsolidationDocument(doc));
		// folder is not an accepted element kind in a path string, so extraction throws.
		MapDocument bad = new MapDocument("d3", "eno:bo").meta(P, "x^folder,Part,p1,m1,a,f,l").meta(P + ".id", "id1");
		assertThrows(RuntimeException.class, () -> PathsHelper.extractPathsFromConsolidationDocument(bad));
		// Sizes of an optional attribute without its interface flags leave the attribute out.
		MapDocument noFlags = new MapDocument("d5", "eno:bo").meta(P, "x^businessobject,Part,p1,m1,a,f,l").meta(P + ".id", "id1")
				.meta(P + ".attribute[PGPShowExtension.V_PGP_Show]", "true").meta(P + ".attribute[PGPShowExtension.V_PGP_Show].size", "1");
		// The value and size metas are present, but without the .interface flag meta the attribute
		// is dropped, and the output equals the plain case above.
		assertEquals("LT_BO PS p1 PE", PathsHelper.transformPathToCloudViewFormat(
				PathsHelper.extractPathsFromConsolidationDocument(noFlags).get("semanticrelation")));
		// A path without the interface takes neither a value nor a size from the paths after it.
		MapDocument flags = new MapDocument("d6", "eno:bo")
				.meta(P, "x^businessobject,Part,p1,m1,a,f,l", "x^businessobject,Part,p2,m1,a,f,l", "x^businessobject,Part,p3,m1,a,f,l")
				.meta(P + ".id", "i1", "i2", "i3").meta(P + ".interface[PGPShowExtension]", "true", "false", "true")
				.meta(P + ".attribute[PGPShowExtension.V_PGP_Show]", "Shown", "Hidden").meta(P + ".attribute[PGPShowExtension.V_PGP_Show].size", "1", "1");
		// Trace: the interface flags are true, false, true, and there are two values, each with
		// size 1. p1 takes Shown, p2 takes nothing, and p3 takes Hidden. Values are used only by
		// paths whose flag is true, in order.
		assertEquals("PGP_SHOW_`Shown` LT_BO PS p1 PE Sep LT_BO PS p2 PE Sep PGP_SHOW_`Hidden` LT_BO PS p3 PE", PathsHelper.transformPathToCloudViewFormat(
				PathsHelper.extractPathsFromConsolidationDocument(flags).get("semanticrelation")));
	}

	@Test
	void linksOfABusinessObjectAreGroupedByTypeWrittenAndParsedBack() {
		// Two CAD links. The plain links.link metas are positional. The appdata and attribute
		// metas are addressed by type and link id, so only l1 carries them.
		MapDocument doc = new MapDocument("d4", "eno:bo").meta("links.link", "CAD", "CAD")
				.meta("links.link.id", "l1", "l2").meta("links.link.owner.physicalid", "o1", "o2")
				.meta("links.link.service", "svc", "svc").meta("links.link.uri", "u1", "u2")
				.meta("links[CAD].link[l1].appdata", "<d/>").meta("links[CAD].link[l1].attribute[color]", "red");
		// Links are grouped by link type, the value of links.link.
		Map<String, List<Link>> links = LinksHelper.extractLinksFromConsolidationDocument(doc);
		String cv = LinksHelper.transformLinkToCloudViewFormat(links.get("CAD"));
		// Fields are joined by @@SXI@@ and links by " @@SXISep@@ ". Appdata and attributes sit
		// inside their own tags, and l2 ends at its U_ field because it has neither.
		assertEquals("ID_l1@@SXI@@LT_CAD@@SXI@@O_o1@@SXI@@OL_BO@@SXI@@S_svc@@SXI@@U_u1@@SXI@@<SXI_APPDATA><d/></SXI_APPDATA>"
				+ "@@SXI@@<SXI_LINK_ATTR>color:=red</SXI_LINK_ATTR> @@SXISep@@ "
				+ "ID_l2@@SXI@@LT_CAD@@SXI@@O_o2@@SXI@@OL_BO@@SXI@@S_svc@@SXI@@U_u2", cv);

		List<CrossServiceLinkNavigation.ParsedCrossServiceLink> parsed = CrossServiceLinkNavigation.parseCvResult(cv);

		assertEquals(2, parsed.size());
		assertTrue(parsed.get(0).errors.isEmpty(), parsed.get(0).errors.toString());
		assertEquals(List.of("l1", "CAD", "o1", "svc", "u1", "<d/>"), List.of(parsed.get(0).link.getLinkId(), parsed.get(0).link.getLinkType(),
				parsed.get(0).link.getOwnerPhysicalId(), parsed.get(0).link.getService(), parsed.get(0).link.getUri(), parsed.get(0).link.getAppData()));
		// l2 still parses although it has no trailing tagged fields.
		assertEquals("u2", parsed.get(1).link.getUri());

		// An unclosed app data is an error of its link, not of the whole parse.
		List<CrossServiceLinkNavigation.ParsedCrossServiceLink> unclosed = CrossServiceLinkNavigation.parseCvResult("ID_l3@@SXI@@LT_CAD@@SXI@@<SXI_APPDATA><d/>");
		// Fields before the unclosed tag are still read, so the link keeps its id, and the problem
		// is recorded as one error on that link.
		assertEquals("l3", unclosed.get(0).link.getLinkId());
		assertEquals(1, unclosed.get(0).errors.size());
	}
}
