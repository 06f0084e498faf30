/*
 * Runs aggregation processors against in-memory document graphs. doc builds a document with tenant
 * t1. rel builds a relation whose eno:from and eno:to arcs name other documents by URI. run puts
 * every document into one AggregationHandler so the processor can follow arcs from its target.
 * Each test then reads the metas the processor wrote back onto the target document. The last test
 * shows that a document without a tenant meta is skipped with a warning, which is why doc always
 * sets one.
 */
package com.lanvebex.search.index.processor.clazz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.search.index.processor.clazz.aggregation.ContentStructurePrdAggregationProcessor;
import com.lanvebex.search.index.processor.clazz.aggregation.DS6WBookmarkHierarchyAggregationProcessor;
import com.lanvebex.search.index.processor.clazz.aggregation.LegacyMaterial2DThumbnailAggregationProcessor;
import com.lanvebex.search.index.processor.clazz.aggregation.PLMParamAggregationProcessor;
import com.lanvebex.search.index.processor.clazz.aggregation.XcadNameMappingAggregationProcessor;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesAggregationProcessor;

import host.AggregationHandler;
import host.ConsolidationDocument;

import java.io.StringWriter;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.Test;

/** Aggregation families, run as the host runs them: over made-up documents linked by arcs. */
class AggregationProcessorsTest {

	/**
	 * Every document gets tenant t1, since the processors skip a document without a tenant meta.
	 */
	static ConsolidationDocument doc(String uri, String... types) {
		ConsolidationDocument d = new ConsolidationDocument(uri, types);
		d.withMeta("tenant", "t1");
		return d;
	}

	/**
	 * The relation's own type comes first and eno:co is appended after it. The from and to values
	 * must equal other documents' URIs for the arcs to resolve.
	 */
	static ConsolidationDocument rel(String uri, String type, String from, String to) {
		return doc(uri, type, "eno:co").addArc("eno:from", from).addArc("eno:to", to);
	}

	/** Runs the processor on the document as the host does, against the whole document set. */
	static AggregationHandler run(IJavaAllUpdatesAggregationProcessor processor, ConsolidationDocument target,
			ConsolidationDocument... others) throws Exception {
		// Copied into an ArrayList because List.of is immutable and the add below would throw.
		List<ConsolidationDocument> all = new java.util.ArrayList<>(List.of(others));
		// The target is included so that arcs pointing back to it resolve within the handler.
		all.add(target);
		AggregationHandler handler = new AggregationHandler(all);
		processor.process(handler, target);
		return handler;
	}

	@Test
	void contentStructurePrdClassesEachReferenceByItsInstances() throws Exception {
		String[] ref = { "eno:bo:VPMReference", "eno:bo" };
		ConsolidationDocument root = doc("eno:bo:Rt1", ref), mid = doc("eno:bo:Mt1", ref), leaf = doc("eno:bo:Lt1", ref),
				alone = doc("eno:bo:At1", ref);
		// Chain Rt1 → Mt1 → Lt1 through two instances; At1 has no instance at all.
		ConsolidationDocument i1 = rel("eno:co:I1t1", "eno:co:PLMCoreInstance", "eno:bo:Rt1", "eno:bo:Mt1");
		ConsolidationDocument i2 = rel("eno:co:I2t1", "eno:co:PLMCoreInstance", "eno:bo:Mt1", "eno:bo:Lt1");
		ContentStructurePrdAggregationProcessor p = new ContentStructurePrdAggregationProcessor(new BaseProcessorConfig());
		// Each reference needs its own run, because a run writes metas only on its target; the
		// handler sees the full set every time.
		for (ConsolidationDocument d : List.of(root, mid, leaf, alone)) {
			run(p, d, root, mid, leaf, alone, i1, i2);
		}
		// The four classes follow the instances: Root has only outgoing ones, Intermediate has
		// both, Leaf has only incoming ones, and Standalone has none.
		assertEquals(List.of("Root"), root.getMetas("contentstructureprd"));
		assertEquals(List.of("Intermediate"), mid.getMetas("contentstructureprd"));
		assertEquals(List.of("Leaf"), leaf.getMetas("contentstructureprd"));
		assertEquals(List.of("Standalone"), alone.getMetas("contentstructureprd"));
	}

	@Test
	void plmParamWritesValueRangeAndSummaryMetas() throws Exception {
		ConsolidationDocument owner = doc("eno:custo:Pt1", "eno:custo:aggrPLMParameter");
		ConsolidationDocument param = doc("eno:bo:Xt1", "eno:bo:PlmParameter", "eno:bo");
		// Meta names are given already escaped: _46_ stands for '.'.
		param.withMeta("plmparam_46_itf", "DoubleParameter");
		param.withMeta("plmparam_46_title", "Len x");
		param.withMeta("plmparam_46_valueset", "TRUE");
		param.withMeta("plmparam_46_value", "1.5");
		param.withMeta("plmparam_46_minrangeprop", "1");
		param.withMeta("plmparam_46_min", "0.5");
		param.withMeta("plmparam_46_maxrangeprop", "0");
		param.withMeta("plmparam_46_max", "9");
		ConsolidationDocument usage = rel("eno:co:Ut1", "eno:co:ParameterUsage", "eno:custo:Pt1", "eno:bo:Xt1");
		run(new PLMParamAggregationProcessor(new BaseProcessorConfig()), owner, param, usage);
		// Name trace: the prefix plmparamdouble, the interface DoubleParameter and the title "Len
		// x", with its space escaped as _32_, then value, all joined by double underscores.
		assertEquals(List.of("1.5"), owner.getMetas("plmparamdouble__DoubleParameter__Len_32_x__value"));
		assertEquals(List.of("0.5"), owner.getMetas("plmparamdouble__DoubleParameter__Len_32_x__min"));
		// minrangeprop takes the plmparamint prefix while min keeps plmparamdouble.
		assertEquals(List.of("1"), owner.getMetas("plmparamint__DoubleParameter__Len_32_x__minrangeprop"));
		// maxrangeprop is 0, so max is not written; minrangeprop is 1, so min is.
		assertFalse(owner.hasMeta("plmparamdouble__DoubleParameter__Len_32_x__max"), "a max whose range is not valued stays out");
		// allplmparam joins ten fields with #SEP#: the kind, interface, title, an empty field,
		// valueset, value, minrangeprop, min, maxrangeprop and max. The max of 9 appears here even
		// though its own meta was left out.
		assertEquals(List.of("DOUBLE#SEP#DoubleParameter#SEP#Len x#SEP##SEP#TRUE#SEP#1.5#SEP#1#SEP#0.5#SEP#0#SEP#9"),
				owner.getMetas("allplmparam"));
	}

	@Test
	void legacyMaterialCopiesTheRenderingDomainThumbnailOnly() throws Exception {
		ConsolidationDocument mat = doc("eno:bo:Mt1", "eno:bo:CATMatReference", "eno:bo");
		ConsolidationDocument rendering = doc("eno:bo:Rt1", "eno:bo:MaterialDomainDS", "eno:bo");
		rendering.withMeta("physicalid", "PID-R");
		rendering.withMeta("bo_46_plmentity_46_v_95_discipline", "dsc_matref_rep_Rendering");
		rendering.withMeta("sdc_46_2dthb_46_name", "steel.jpg");
		ConsolidationDocument drafting = doc("eno:bo:Dt1", "eno:bo:ENOSTMatDomainDS", "eno:bo");
		drafting.withMeta("physicalid", "PID-D");
		drafting.withMeta("bo_46_plmentity_46_v_95_discipline", "dsc_matref_rep_Drafting");
		drafting.withMeta("sdc_46_2dthb_46_name", "hatch.jpg");
		run(new LegacyMaterial2DThumbnailAggregationProcessor(new BaseProcessorConfig()), mat, rendering, drafting,
				rel("eno:co:1t1", "eno:co:MaterialDomainInstance", "eno:bo:Mt1", "eno:bo:Rt1"),
				rel("eno:co:2t1", "eno:co:MaterialDomainInstance", "eno:bo:Mt1", "eno:bo:Dt1"));
		// Both domains are linked the same way, but only the one whose discipline is Rendering
		// gives its physical id and thumbnail name.
		assertEquals(List.of("PID-R"), mat.getMetas("2dthb_46_phyid"));
		assertEquals(List.of("steel.jpg"), mat.getMetas("2dthb_46_name"));
	}

	@Test
	void bookmarkHierarchyJoinsFolderNamesFromWorkspaceDown() throws Exception {
		ConsolidationDocument part = doc("eno:bo:Pt1", "eno:bo:VPMReference", "eno:bo");
		ConsolidationDocument sub = doc("eno:bo:St1", "eno:bo:Workspace Vault", "eno:bo");
		sub.withMeta("name", "Drawings");
		ConsolidationDocument top = doc("eno:bo:Tt1", "eno:bo:Workspace Vault", "eno:bo");
		top.withMeta("name", "Design");
		ConsolidationDocument ws = doc("eno:bo:Wt1", "eno:bo:Workspace", "eno:bo");
		ws.withMeta("name", "Bikes");
		// The part is reached from the sub vault St1 through a Vaulted Objects relation.
		ConsolidationDocument vaulted = rel("eno:co:Vt1", "eno:co:Vaulted Objects", "eno:bo:St1", "eno:bo:Pt1");
		vaulted.withMeta("name", "link");
		vaulted.withMeta("mxobjecttype", "RELATIONSHIP");
		// Chain: Wt1 via Data Vaults to Tt1, via Sub Vaults to St1, and via Vaulted Objects to the
		// part Pt1.
		run(new DS6WBookmarkHierarchyAggregationProcessor(new BaseProcessorConfig()), part, sub, top, ws, vaulted,
				rel("eno:co:SVt1", "eno:co:Sub Vaults", "eno:bo:Tt1", "eno:bo:St1"),
				rel("eno:co:DVt1", "eno:co:Data Vaults", "eno:bo:Wt1", "eno:bo:Tt1"));
		// The names are joined with '/' from the workspace down to the vault holding the part;
		// _58_ stands for ':' in the meta name.
		assertEquals(List.of("Bikes/Design/Drawings"), part.getMetas("ds6w_58_bookmarks"));
	}

	@Test
	void xcadNameMappingTakesTheFileNameOfTheMandatoryRepOnItsReference() throws Exception {
		ConsolidationDocument ref = doc("eno:bo:Rt1", "eno:bo:VPMReference", "eno:bo:PLMCoreReference", "eno:bo");
		ConsolidationDocument rep = doc("eno:bo:Xt1", "eno:bo:XCADModelRepReference", "eno:bo:PLMCoreRepReference", "eno:bo");
		rep.withMeta("attribute_91_lpabstractrepreference_46_v_95_ismandatory_93_", "true");
		// The file name is the fifth field of the Authoring descriptor; the AuthoringVisu entry
		// has no fifth field.
		rep.withMeta("attribute_91_streamdescriptors_93_", ",Authoring,SLDPRT,3,bracket.SLDPRT;,AuthoringVisu,CGR,3");
		run(new XcadNameMappingAggregationProcessor(new BaseProcessorConfig()), ref, rep,
				rel("eno:co:It1", "eno:co:PLMCoreRepInstance", "eno:bo:Rt1", "eno:bo:Xt1"));
		// The second run targets the rep, with only the reference in the set and no instance
		// between them.
		run(new XcadNameMappingAggregationProcessor(new BaseProcessorConfig()), rep, ref);
		assertEquals(List.of("bracket.SLDPRT"), ref.getMetas("xcadpersistencyfilename"));
		assertFalse(rep.hasMeta("xcadpersistencyfilename"), "a mandatory rep leaves the name to its reference");
	}

	@Test
	void documentWithoutTenantIsSkippedWithAWarning() throws Exception {
		StringWriter log = new StringWriter();
		// An appender on the processor class's logger captures the warning. It is removed in
		// finally so later tests log as before.
		Logger logger = Logger.getLogger(ContentStructurePrdAggregationProcessor.class);
		WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
		logger.addAppender(appender);
		try {
			// Built directly instead of through doc(), so it has no tenant meta.
			ConsolidationDocument noTenant = new ConsolidationDocument("eno:bo:Nt1", "eno:bo:VPMReference", "eno:bo");
			run(new ContentStructurePrdAggregationProcessor(new BaseProcessorConfig()), noTenant);
			assertFalse(noTenant.hasMeta("contentstructureprd"));
			assertTrue(log.toString().startsWith("WARN - Ignore document 'eno:bo:Nt1': unexpected null or empty tenant meta"), log.toString());
		} finally {
			logger.removeAppender(appender);
		}
	}
}
