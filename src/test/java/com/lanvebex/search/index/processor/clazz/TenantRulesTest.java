package com.lanvebex.search.index.processor.clazz;

import static com.lanvebex.search.index.processor.clazz.AggregationProcessorsTest.doc;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.search.index.processor.clazz.aggregation.FlatteningMetaAggregationProcessor;
import com.lanvebex.search.index.processor.clazz.aggregation.PushToCVIndexAggregationProcessor;
import com.lanvebex.search.index.processor.clazz.transformation.TypeLineageTransformationProcessor;

import host.AggregationHandler;
import host.ConsolidationDocument;
import host.TransformationHandler;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules of tenant t1, loaded through CVResourceShareListener from a zip in the resource-manager
 * folder, under the file names of 001_com's IndexingResourceConstants.
 */
class TenantRulesTest {

	@TempDir
	static Path mamiRoot;

	@BeforeAll
	static void writeRules() throws Exception {
		Path group = Files.createDirectories(mamiRoot.resolve("SXIConsolidationServerRules"));
		Map<String, String> files = Map.of(
				"PushToCVIndexAggregationProcessor.json", "[{\"documentType\": \"eno:bo:VPMReference\", \"index\": \"true\"},"
						+ " {\"documentType\": \"eno:bo:Scratch\", \"index\": \"false\"}]",
				"TypeLineageTransformationProcessor.json", "[{\"documentType\": \"eno:bo:Bolt\", \"lineage\": [\"eno:bo:Bolt\", \"eno:bo:VPMReference\", \"eno:bo\"]}]",
				"Dictionary_Flattening_Meta.txt", "name:parentname\u00078\n",
				"FlatteningMetaAggregationProcessor.json", "[{\"documentType\": \"eno:bo:VPMReference\", \"mappings\": [{\"path\":"
						+ " \"-eno:to[eno:co:PLMCoreInstance].eno:from[eno:bo:VPMReference]\", \"fields\": \"parentname\\u00078,hasparent\\u00078\"}]}]");
		try (OutputStream out = Files.newOutputStream(group.resolve("ConsolidationServerRules__t1"));
				ZipOutputStream zip = new ZipOutputStream(out)) {
			for (Map.Entry<String, String> file : files.entrySet()) {
				zip.putNextEntry(new ZipEntry(file.getKey()));
				zip.write(file.getValue().getBytes(StandardCharsets.UTF_8));
			}
		}
		System.setProperty("mami.root", mamiRoot.toString());
	}

	@Test
	void pushToCVIndexDiscardsATypeThatTheRulesDoNotIndex() throws Exception {
		PushToCVIndexAggregationProcessor p = new PushToCVIndexAggregationProcessor(new BaseProcessorConfig());
		ConsolidationDocument indexed = doc("eno:bo:Rt1", "eno:bo:VPMReference", "eno:bo");
		ConsolidationDocument scratch = doc("eno:bo:St1", "eno:bo:Scratch", "eno:bo");
		AggregationHandler kept = new AggregationHandler(List.of(indexed));
		AggregationHandler dropped = new AggregationHandler(List.of(scratch));
		p.process(kept, indexed);
		p.process(dropped, scratch);
		assertFalse(kept.isDiscarded());
		assertTrue(dropped.isDeleted() && dropped.isDiscarded());
	}

	@Test
	void typeLineageSetsTheSuperTypesOfTheExactType() throws Exception {
		ConsolidationDocument bolt = doc("eno:bo:Bt1", "eno:bo:Bolt", "eno:bo");
		new TypeLineageTransformationProcessor(new BaseProcessorConfig()).process(new TransformationHandler(), bolt);
		assertEquals(List.of("eno:bo:Bolt", "eno:bo:VPMReference", "eno:bo"), bolt.getTypeInheritance());
	}

	@Test
	void flatteningCopiesAlongThePathAndFlagsABusinessObjectEndByItsNames() throws Exception {
		ConsolidationDocument parent = doc("eno:bo:Pt1", "eno:bo:VPMReference", "eno:bo");
		parent.withMeta("name", "Bike");
		ConsolidationDocument child = doc("eno:bo:Ct1", "eno:bo:VPMReference", "eno:bo");
		ConsolidationDocument instance = doc("eno:co:It1", "eno:co:PLMCoreInstance", "eno:co")
				.addArc("eno:from", "eno:bo:Pt1").addArc("eno:to", "eno:bo:Ct1");
		FlatteningMetaAggregationProcessor p = new FlatteningMetaAggregationProcessor(new BaseProcessorConfig());
		List<ConsolidationDocument> all = List.of(parent, child, instance);
		p.process(new AggregationHandler(all), child);
		p.process(new AggregationHandler(all), parent);
		assertEquals(List.of("Bike"), child.getMetas("parentname"));
		// the path ends on a business object, so the existence flag carries its names, and no FALSE
		// is written where nothing matched
		assertEquals(List.of("Bike"), child.getMetas("hasparent"));
		assertFalse(parent.hasMeta("hasparent"));
	}
}
