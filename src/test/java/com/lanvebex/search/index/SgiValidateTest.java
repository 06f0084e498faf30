package com.lanvebex.search.index;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import static com.lanvebex.search.index.ValidateRuns.differences;
import static com.lanvebex.search.index.ValidateRuns.only;
import static com.lanvebex.search.index.ValidateRuns.resource;
import static com.lanvebex.search.index.ValidateRuns.runValidate;
import static com.lanvebex.search.index.ValidateRuns.zipLines;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fasterxml.jackson.databind.node.ObjectNode;

import matrix.db.Context;

/**
 * Validate on a cloud tenant whose graph-index (SGI) crawl is on (stubs/data/validate-kernel.json,
 * changed below), against the graph index of validate-sgi-searchapi-test.json, which differs from
 * the database by known objects, connections and access lists.
 */
class SgiValidateTest {

	@Test
	void sgiHostNamesWhatItsGraphIndexLacksOrHasTooMuch(@TempDir Path dir) throws Exception {
		System.setProperty("matrix.data", kernel(dir).toString());
		System.setProperty("searchapi.data", resource("validate-sgi-searchapi-test.json"));
		try (Context context = Context.programSession("creator@@T1")) {
			Validate.mxMain(context, new String[] { "server", "SGI" });
		}
		List<String> logs = sgiLines(dir);
		// The Obsolete part P103 is in the graph index too: its policy leaves it out of the search servers only.
		assertEquals(new TreeSet<>(List.of("P104 is missing from index", "P105 is missing from index", "P106 was deleted from database",
				"D2 was deleted from database", "C2 is missing from index", "1.1.3 public read acl-releaseT1/0 is missing from index",
				"1.1.9 public read acl-oldT1/0 was deleted from database", "1 *|*|*|*|*|*|* maybeyes <0x1>T1 is missing from index")),
				differences(logs));
		assertTrue(logs.containsAll(List.of("Part = 4 ; 5", "Hardware Part = 1 ; 1", "Document = 2 ; 1", "EBOM = 1 ; 2",
				"ACL(access.pass counts) = 3 ; 4")), logs.toString());
	}

	@Test
	void anSgiErrorIsLoggedAndReportedNotTakenForAnEmptyIndex(@TempDir Path dir) throws Exception {
		// The search servers' data holds no graph index for the SGI service's host:port: it answers 503.
		runValidate(dir, kernel(dir), ValidateRuns.SEARCH);
		String out = Files.readString(dir.resolve("out.txt"));
		assertTrue(out.contains("SGI connection failed with HTTP code: [503] with message No graph index at localhost:19500"), out);
		assertTrue(out.contains("\nValidate searchindex error for server type: Single Server CV"), out);
		assertEquals(Set.of(), differences(sgiLines(dir)));
	}

	@Test
	void serverSgiOnTheGlobalTenantIsRefused(@TempDir Path dir) throws Exception {
		System.setProperty("matrix.data", kernel(dir).toString());
		try (Context context = Context.programSession("creator")) {
			RuntimeException refused = assertThrows(RuntimeException.class, () -> Validate.mxMain(context, new String[] { "server", "sgi" }));
			assertEquals("SGI is not supported for global tenant", refused.getCause().getMessage());
		}
	}

	/**
	 * @return the validation's database with the SGI service in the search-index settings, the
	 * tenant's graph-index crawl on, and acl-design's public access as the graph index holds it
	 */
	private static Path kernel(Path dir) throws IOException {
		return ValidateRuns.kernel(dir, data -> {
			data.put("searchindex", data.path("searchindex").asText().replace("<DATAMODEL>",
					"<SERVICE name=\"semanticgraphindex\" url=\"http://localhost:19500\" />\n<DATAMODEL>"));
			ObjectNode tenant = (ObjectNode) data.path("tenants").get(0);
			tenant.putObject("monitorproperties").putObject("er-crawler").put("initialized_crawl", "true");
			((ObjectNode) tenant.path("accesslists").get(0).path("access")).put("Public", "read");
		});
	}

	/** @return the lines of the SGI host's files in the run's zip */
	private static List<String> sgiLines(Path dir) throws IOException {
		return zipLines(only(dir.resolve("trace/index/validate/T1"), "validate_1"), "_sgi_");
	}
}
