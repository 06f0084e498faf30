/*
 * Runs transformation processors one document at a time. doc builds a document with tenant t1 and
 * the fixed URI eno:bo:Dt1. run passes it through a fresh TransformationHandler. Most processors
 * change the document in place, so the checks read its metas or arcs afterwards. The
 * semantic-relation projection adds new documents, and those are read from the handler's yielded
 * list.
 */
package com.lanvebex.search.index.processor.clazz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.lanvebex.search.Constants;
import com.lanvebex.search.index.processor.clazz.transformation.Belchar2SlashTransformationProcessor;
import com.lanvebex.search.index.processor.clazz.transformation.DS6WDataSourceTransformationProcessor;
import com.lanvebex.search.index.processor.clazz.transformation.FilterPersonTransformationProcessor;
import com.lanvebex.search.index.processor.clazz.transformation.FilterShapeTransformationProcessor;
import com.lanvebex.search.index.processor.clazz.transformation.FormatCGRTransformationProcessor;
import com.lanvebex.search.index.processor.clazz.transformation.FormatStepCGRTransformationProcessor;
import com.lanvebex.search.index.processor.clazz.transformation.ProjectSemanticRelationTransformationProcessor;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesTransformationProcessor;

import host.ConsolidationDocument;
import host.TransformationHandler;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Transformation families, run as the host runs them: one document at a time. */
class TransformationProcessorsTest {

	/**
	 * 32-character hex physical id. Processors copy it into CGR file names and arc URIs, so the
	 * expected values are built from it.
	 */
	private static final String PID = "00112233445566778899AABBCCDDEEFF";
	/**
	 * Escaped name of attribute[streamdescriptors].
	 */
	private static final String STREAMS = "attribute_91_streamdescriptors_93_";

	/**
	 * Every document shares the URI eno:bo:Dt1, which the last test expects as the owner arc of
	 * the projected child.
	 */
	static ConsolidationDocument doc(String... types) {
		ConsolidationDocument d = new ConsolidationDocument("eno:bo:Dt1", types);
		d.withMeta("tenant", "t1");
		return d;
	}

	/**
	 * A fresh handler for each call keeps yielded documents from mixing between runs.
	 */
	static TransformationHandler run(IJavaAllUpdatesTransformationProcessor processor, ConsolidationDocument d) throws Exception {
		TransformationHandler handler = new TransformationHandler();
		processor.process(handler, d);
		return handler;
	}

	@Test
	void belchar2SlashRewritesEveryValueOfEveryMeta() throws Exception {
		ConsolidationDocument d = doc("eno:bo:VPMReference", "eno:bo");
		d.setMeta("title", List.of("a", "x_BELCHAR_y_BELCHAR_z"));
		run(new Belchar2SlashTransformationProcessor(new BaseProcessorConfig()), d);
		// Every marker in a value is replaced, and values without one are left as they are.
		assertEquals(List.of("a", "x/y/z"), d.getMetas("title"));
	}

	@Test
	void filterPersonWithholdsOnlyBannedNamesFromFullTextSearch() throws Exception {
		ConsolidationDocument banned = doc("eno:bo:Person", "eno:bo");
		// The name is padded with spaces and still counts as banned, while the plain User below is
		// kept.
		banned.setMeta("name", " User Agent ");
		banned.setMeta("availability", List.of("1", "fts"));
		ConsolidationDocument kept = doc("eno:bo:Person", "eno:bo");
		kept.setMeta("name", "User");
		kept.setMeta("availability", List.of("1", "fts"));
		run(new FilterPersonTransformationProcessor(new BaseProcessorConfig()), banned);
		run(new FilterPersonTransformationProcessor(new BaseProcessorConfig()), kept);
		// Only fts is removed; the other availability value stays.
		assertEquals(List.of("1"), banned.getMetas("availability"));
		assertEquals(List.of("1", "fts"), kept.getMetas("availability"));
	}

	@Test
	void filterShapeWithholdsShapesButNotPartsFromFullTextSearch() throws Exception {
		ConsolidationDocument shape = doc("eno:bo:VPMReference", "eno:bo");
		shape.setMeta(Constants.Meta.ATTRIBUTE_PLMENTITY_V_USAGE, "3DShape");
		shape.setMeta("availability", List.of("1", "fts"));
		ConsolidationDocument part = doc("eno:bo:VPMReference", "eno:bo");
		part.setMeta(Constants.Meta.ATTRIBUTE_PLMENTITY_V_USAGE, "3DPart");
		part.setMeta("availability", List.of("1", "fts"));
		run(new FilterShapeTransformationProcessor(new BaseProcessorConfig()), shape);
		run(new FilterShapeTransformationProcessor(new BaseProcessorConfig()), part);
		assertEquals(List.of("1"), shape.getMetas("availability"));
		assertEquals(List.of("1", "fts"), part.getMetas("availability"));
	}

	@Test
	void formatCGRNamesTheVisualizationStream() throws Exception {
		ConsolidationDocument d = doc("eno:bo:3DShape", "eno:bo");
		d.setMeta("physicalid", PID);
		d.setMeta(STREAMS, ",Authoring,CATPart,7;EXTENDED,AuthoringVisu,CGR,7");
		run(new FormatCGRTransformationProcessor(new BaseProcessorConfig()), d);
		// Name trace: physicalid, then '_' and the descriptor's first field EXTENDED, then .CGR;
		// the format comes from the third field.
		assertEquals(List.of(PID + "_EXTENDED.CGR"), d.getMetas("cgr_46_name"));
		assertEquals(List.of("CGR"), d.getMetas("cgr_46_format"));
	}

	@Test
	void formatStepCGRKeepsAnUpToDateStepCGRAndDropsAStaleOne() throws Exception {
		ConsolidationDocument fresh = doc("eno:bo:3DShape", "eno:bo");
		fresh.setMeta("physicalid", PID);
		// In the fresh document the Authoring stp number and the visu CGR number are both 5. In
		// the stale one below they are 6 and 5.
		fresh.setMeta(STREAMS, ",Authoring,stp,5;DerivedFromCollaborative,AuthoringVisu,CGR,5");
		ConsolidationDocument stale = doc("eno:bo:3DShape", "eno:bo");
		stale.setMeta("physicalid", PID);
		stale.setMeta(STREAMS, ",Authoring,stp,6;DerivedFromCollaborative,AuthoringVisu,CGR,5");
		stale.setMeta("stepcgr_46_name", "old.CGR");
		run(new FormatStepCGRTransformationProcessor(new BaseProcessorConfig()), fresh);
		run(new FormatStepCGRTransformationProcessor(new BaseProcessorConfig()), stale);
		assertEquals(List.of(PID + "_DerivedFromCollaborative.CGR"), fresh.getMetas("stepcgr_46_name"));
		// The stale case removes a name that was set before the run.
		assertFalse(stale.hasMeta("stepcgr_46_name"));
	}

	@Test
	void dataSourceArcPointsAtThePhysicalIdOfTheTargetIdentifier() throws Exception {
		ConsolidationDocument mapped = doc("eno:bo:CATMpgReference", "eno:bo");
		mapped.setMeta("attribute_91_catmpgreference_46_v_95_targetidentifier_93_", "ext:" + PID + ";v2");
		ConsolidationDocument unitTest = doc("eno:bo:CATMpgReference", "eno:bo");
		unitTest.setMeta("attribute_91_catmpgreference_46_v_95_targetidentifier_93_", "_UT_abc");
		run(new DS6WDataSourceTransformationProcessor(new BaseProcessorConfig()), mapped);
		run(new DS6WDataSourceTransformationProcessor(new BaseProcessorConfig()), unitTest);
		// The arc URI is eno:bo:, then the id, then the tenant. The part before ':' and the part
		// from ';' on are dropped.
		assertEquals(List.of("eno:bo:" + PID + "t1"), mapped.getArcs("eno:dataSource"));
		// The _UT_ prefix is stripped, leaving abc before the tenant.
		assertEquals(List.of("eno:bo:abct1"), unitTest.getArcs("eno:dataSource"));
	}

	@Test
	void projectSemanticRelationYieldsOneChildPerSingleElementPath() throws Exception {
		ConsolidationDocument d = doc("eno:co:VPMInstance", "eno:co");
		String path = "paths_91_semanticrelation_93__46_path";
		// A path with one element, a VPMReference business object with physical id PID9.
		d.setMeta(path, "Ref^businessobject,VPMReference,PID9,MAJ9,x,y,z");
		d.setMeta(path + "_46_id", "PATHID1");
		d.setMeta(path + "_46_attribute_91_role_93_", "Ref");
		d.setMeta(path + "_46_attribute_91_semantics_93_", "Cat");
		d.setMeta(path + "_46_attribute_91_idrel_93_", "IDR1");
		List<ConsolidationDocument> children = run(new ProjectSemanticRelationTransformationProcessor(new BaseProcessorConfig()), d)
				.getYielded();
		assertEquals(1, children.size());
		ConsolidationDocument child = children.get(0);
		// The child's URI is eno:pathsr:, then the path id, then the tenant.
		assertEquals("eno:pathsr:PATHID1t1", child.getUri());
		// Lineage runs from most to least specific: role and semantics together, role alone,
		// semantics alone, then the base type.
		assertEquals(List.of("eno:pathsr:role:Ref:semantics:Cat", "eno:pathsr:role:Ref", "eno:pathsr:semantics:Cat", "eno:pathsr"),
				child.getTypeInheritance());
		// The owner arc points at the source document's URI; the element arc is eno:bo:, then the
		// element's physical id, then the tenant.
		assertEquals(List.of("eno:bo:Dt1"), child.getArcs("eno:pathsr:owner"));
		assertEquals(List.of("eno:bo:PID9t1"), child.getArcs("eno:pathsr:element"));
	}
}
