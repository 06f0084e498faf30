package com.lanvebex.search.index.processor.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.search.index.config.Config;
import com.lanvebex.search.index.graph.SDCGraphDescriptorV1;
import com.lanvebex.search.index.processor.AggregationRuleProcessor;
import com.lanvebex.search.index.processor.clazz.BaseProcessorConfig;
import com.lanvebex.search.index.processor.clazz.transformation.TypeLineageTransformationProcessor;
import com.lanvebex.search.index.processor.bean.CopyMetaDefinition;
import com.lanvebex.search.index.processor.bean.FlatteningMetaDataConfig;
import com.lanvebex.search.index.processor.bean.PushableTypeConfig;
import com.lanvebex.search.index.rule.generator.json.JsonRuleGenerator;

import host.ConsolidationDocument;
import host.DeployRules;
import host.TransformationHandler;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonObject;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import matrix.db.Context;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Rules generated from the data model of src/test/resources/rules-kernel-test.json: T1 indexes with
 * the shared data model, T2 with its customization of it.
 */
class RuleGenerationTest {

	@TempDir
	static Path dir;

	@BeforeAll
	static void kernel() throws Exception {
		System.setProperty("matrix.data", Path.of(RuleGenerationTest.class.getResource("/rules-kernel-test.json").toURI()).toString());
		System.setProperty("mami.root", dir.resolve("mami").toString());
	}

	@AfterAll
	static void clear() {
		System.clearProperty("matrix.data");
		System.clearProperty("mami.root");
	}

	private static JsonArray rules(Path folder, String file) throws Exception {
		return Json.createReader(new StringReader(Files.readString(folder.resolve(file)))).readArray();
	}

	private static String byType(JsonArray rules, String key) {
		return rules.getValuesAs(JsonObject.class).stream().map(r -> r.getString("documentType") + "=" + r.get(key))
				.sorted().collect(Collectors.joining(" "));
	}

	@Test
	void aTenantsRulesAreWrittenAsJsonFilesAndDictionaries() throws Exception {
		Path folder = dir.resolve("T1");
		List<String> files;
		try (Context context = new Context("creator@@T1", "creator")) {
			files = DeployRules.writeRules(context, folder.toString());
		}
		assertEquals("eno:bo:Part=[{\"path\":\"-eno:from[eno:co:EBOM].eno:to[eno:bo]\",\"fields\":\"child_95_names\\u00078\"}]"
				+ " eno:co:EBOM=[{\"path\":\"eno:from[eno:bo]\",\"fields\":\"parent_95_name\\u00078\"}]",
				byType(rules(folder, "FlatteningMetaAggregationProcessor.json"), "mappings"));
		// NAME is a basic: no simple meta for it, ORIGINATOR is on every business object
		assertEquals("eno:bo:Part=[{\"path\":\"\",\"fields\":\"material\\u00078\"}] eno:bo=[{\"path\":\"\",\"fields\":\"originator\\u00078\"}]",
				byType(rules(folder, "SimpleMetaTransformationProcessor.json"), "mappings"));
		assertEquals(List.of("name:parent_95_name\u00078,child_95_names\u00078"), Files.readAllLines(folder.resolve("Dictionary_Flattening_Meta.txt")));
		assertTrue(Files.readAllLines(folder.resolve("Dictionary_Simple_Meta.txt")).contains("attribute_91_material_93_:material\u00078"));
		assertFalse(files.contains("CustomSDCTypeTransformationProcessor.json")); // no sdctype constant, no file
	}

	@Test
	void theDeployedZipIsReadBackByTheConsolidationResourceProcessors() throws Exception {
		Path folder = dir.resolve("deploy");
		try (Context context = new Context("creator@@T1", "creator")) {
			assertTrue(DeployRules.deploy("T1", folder.toString(), DeployRules.writeRules(context, folder.toString())));
		}
		Map<String, Map<String, String>> dictionary = new MetaDictionaryResourceProcessor("Dictionary_Flattening_Meta.txt").process();
		FlatteningMetaDataConfig part = new FlatteningMetaDataConfigJSONResourceProcessor("FlatteningMetaAggregationProcessor.json", dictionary,
				new HashMap<>()).process().get("T1").get("eno:bo:Part");
		assertEquals(Map.of("-eno:from[eno:co:EBOM].eno:to[eno:bo]", List.of(new CopyMetaDefinition("name", "child_95_names", 8))),
				part.getAllPathMappings());
		Map<String, PushableTypeConfig> push = new PushableTypesJSONResourceProcessor("PushToCVIndexAggregationProcessor.json").process().get("T1");
		assertTrue(push.get("eno:bo:Part").isIndexed());
		assertEquals(List.of("Obsolete"), push.get("eno:bo:Part").getExcludePolicies());
		assertFalse(push.get("eno:bo:Secret").isIndexed()); // hidden type, hidden types excluded
		assertFalse(push.get("eno:co:EBOM").isIndexed()); // relationships not indexed
	}

	@Test
	void aDeployedLineageGivesAMiddleTypeItsRootTypeAsParent() throws Exception {
		Path folder = dir.resolve("lineage");
		try (Context context = new Context("creator@@T1", "creator")) {
			DeployRules.deploy("T1", folder.toString(), DeployRules.writeRules(context, folder.toString()));
		}
		CVResourceShareListener.getInstance().newGenerationAvailable("SXIConsolidationServerRules", 1);
		ConsolidationDocument part = new ConsolidationDocument("eno:bo:HP1", "eno:bo:Hardware Part");
		part.withMeta("tenant", "T1");
		new TypeLineageTransformationProcessor(new BaseProcessorConfig()).process(new TransformationHandler(), part);
		assertEquals(List.of("eno:bo:Hardware Part", "eno:bo:Part", "eno:bo"), part.getTypeInheritance());
	}

	@Test
	void aCustomizedTenantGetsRulesForItsCustomizedTypesOnly() throws Exception {
		Path folder = dir.resolve("T2");
		try (Context context = new Context("creator@@T2", "creator")) {
			DeployRules.writeRules(context, folder.toString());
		}
		assertEquals("eno:bo:Assembly=[{\"path\":\"-eno:to[eno:co:EBOM].eno:from[eno:bo]\",\"fields\":\"parent_95_names\\u00078\"}]",
				byType(rules(folder, "FlatteningMetaAggregationProcessor.json"), "mappings"));
		assertEquals("eno:bo:Assembly=\"true\"", byType(rules(folder, "PushToCVIndexAggregationProcessor.json"), "index"));
		assertFalse(Files.exists(folder.resolve("SimpleMetaTransformationProcessor.json")));
	}

	@Test
	void personFullNameAndGroupTitleRulesComeFromTheFieldsSdcCodes() throws Exception {
		try (Context context = new Context("creator@@T1", "creator")) {
			AggregationRuleProcessor processor = new AggregationRuleProcessor(context, Config.getInstance(context),
					new JsonRuleGenerator(new SDCGraphDescriptorV1()));
			String fullNames = processor.createPersonFullNameRule().stream().map(r -> r.getRule().build().toString()).collect(Collectors.joining(" "));
			assertTrue(fullNames.contains("{\"documentType\":\"eno:bo:Part\",\"fields\":[\"material\"]}"), fullNames);
			assertTrue(fullNames.contains("{\"documentType\":\"eno:bocid\",\"fields\":[\"owner_95_fullname\"]}"), fullNames);
			assertEquals("[{\"documentType\":\"eno:bo:Part\",\"fields\":[\"material\"]}]",
					processor.createGroupTitleRule().stream().map(r -> r.getRule().build().toString()).toList().toString());
		}
	}
}
