/*
 * Runs the repair programs against per-test copies of the kernel data and the search documents,
 * then checks two kinds of outcome: the event counters in the kernel data and the document URLs in
 * the search file. Before each test, copyData copies the search data into a fresh temporary folder
 * and points searchapi.data at it, then writes a kernel copy and points matrix.data at it. Every
 * test therefore starts from unchanged data, whatever the previous test repaired. The helpers
 * file, events, urls and lastZip connect the programs' arguments and outputs to these copies.
 */
package com.lanvebex.search.index.validate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calnera.search.index.validate.ValidateIndexAclAddsDeletes;
import com.calnera.search.index.validate.ValidateIndexDeletes;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lanvebex.search.index.Validate;
import com.lanvebex.search.index.ValidateRuns;
import com.lanvebex.search.index.validate.script.SgiRepairer;
import com.lanvebex.search.index.validate.script.SxiRepairer;

import matrix.db.Context;
import matrix.db.KernelData;

/**
 * The repair programs on copies of the validation's data (stubs/data/validate-kernel.json,
 * validate-searchapi.json): events land in the kernel data, deletions and access lists in the
 * search documents.
 */
class RepairTest {

	/**
	 * Shared by every urls call to parse search.json.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper();

	/**
	 * An instance field, so JUnit gives each test its own empty folder. It holds the search copy
	 * and the id files, and lastZip looks for validation traces under it.
	 */
	@TempDir
	Path dir;

	@BeforeEach
	void copyData() throws IOException {
		// The programs write into the file that searchapi.data names, so they change only this
		// copy and never the test resource.
		Files.copy(Paths.get(ValidateRuns.SEARCH), dir.resolve("search.json"));
		System.setProperty("searchapi.data", dir.resolve("search.json").toString());
		// An editor that does nothing writes an unchanged kernel copy. The autoclean test calls
		// kernel again to replace it with an edited one.
		kernel(data -> {
		});
	}

	@Test
	void repairIdsGetEventsAndIdsGoneFromTheDatabaseLeaveTheIndex() throws Exception {
		try (Context context = Context.programSession("creator@@T1")) {
			// X is unknown: the batch is aborted and each id retried alone.
			RepairIndex.mxMain(context, new String[] { "boRepairIds", file("P102", "P104", "X") });
			// Only P102 and P104 exist, so the unknown X costs the batch but adds no event: the
			// count is 2.
			assertEquals(2, events(context, "AdvancedSearch", "vplm"));
			// P101 is only in the index: deleted; P100 is still in the database: an event.
			RepairIndex.mxMain(context, new String[] { "boDeleteIds", file("P101", "P100") });
			// C1 (an EBOM) is still in the database.
			RepairIndex.mxMain(context, new String[] { "coDeleteIds", file("C1", "C9") });
			// The counter keeps growing within the session: 2 from the first run, plus P100, plus
			// C1, gives 4.
			assertEquals(4, events(context, "AdvancedSearch", "vplm"));
			assertEquals(0, events(context, "AdvancedSearch", "vplm_archive"));
		}
		// URLs are read after the session closes, from the search copy that the deletions changed.
		Set<String> urls = urls();
		assertTrue(urls.contains("eno:P100") && urls.contains("eno:C1") && !urls.contains("eno:P101"), urls.toString());
	}

	@Test
	void anEmptyDeleteFileChangesNothing() throws Exception {
		// Files.write with no ids makes a zero-byte file, so both programs have nothing to act on.
		Set<String> before = urls();
		try (Context context = Context.programSession("creator@@T1")) {
			RepairIndex.mxMain(context, new String[] { "boDeleteIds", file() });
			SxiRepairer.mxMain(context, new String[] { "coDeleteIds", file() });
			// The two vaults are summed so that an event in either one fails the test.
			assertEquals(0, events(context, "AdvancedSearch", "vplm") + events(context, "AdvancedSearch", "vplm_archive"));
		}
		assertEquals(before, urls());
	}

	@Test
	void sxiAndSgiRepairersRunTheirFiles() throws Exception {
		try (Context context = Context.programSession("creator@@T1")) {
			SgiRepairer.mxMain(context, new String[] { "boRepairIds", file("P102") });
			// SgiRepairer's events go to the er-crawler monitor, not AdvancedSearch.
			assertEquals(1, events(context, "er-crawler", "vplm"));
			// Access-list ids as the validation writes them, with a leading space; a repair sends them.
			SxiRepairer.mxMain(context, new String[] { "aclRepairIds", file(" acl-release", " acl-review") });
		}
		// Each access list gives documents named eno:acl:<name><tenant>/0/<suffix>. None has a
		// space, so the leading space of the ids never reaches the URL.
		assertTrue(urls().containsAll(List.of("eno:acl:acl-releaseT1/0/read", "eno:acl:acl-reviewT1/0/all", "eno:acl:acl-reviewT1/0/e")),
				urls().toString());
	}

	@Test
	void theRepairScriptsJavaCallsDeleteObjectsAndAccessLists() throws Exception {
		try (Context context = Context.programSession("creator@@T1")) {
			ValidateIndexDeletes.mxMain(context, new String[] { "true", "P101", "HP2" });
			// acl-old is gone from the database, acl-design still matches it.
			ValidateIndexAclAddsDeletes.mxMain(context, new String[] { "true", "acl-old", "acl-design" });
		}
		Set<String> urls = urls();
		// HP1 is not in the argument list and must survive the deletion of P101 and HP2.
		assertTrue(!urls.contains("eno:P101") && !urls.contains("eno:HP2") && urls.contains("eno:HP1"), urls.toString());
		assertTrue(!urls.contains("eno:acl:acl-oldT1/0/e") && urls.contains("eno:acl:acl-designT1/0/e"), urls.toString());
	}

	@Test
	void helpFormsPrintUsageAndAWrongKindFails() throws Exception {
		// Output is captured so the usage text can be checked. The finally block puts System.out
		// back even when an assertion fails.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
		try (Context context = Context.programSession("creator@@T1")) {
			RepairIndex.mxMain(context, new String[] { "help" });
			SxiRepairer.mxMain(context, new String[] { "-help" });
			SgiRepairer.mxMain(context, new String[] { "HELP" });
			// Splitting on the banner leaves an empty piece before the first banner, and one usage
			// text per help call after it.
			for (String usage : printed.toString(StandardCharsets.UTF_8).split("Running Validate Searchindex V2")) {
				assertTrue(usage.isEmpty() || usage.contains("File should contain physicalIds"), usage);
			}
			// An unknown kind such as "ids", or an empty file path, must throw rather than run.
			assertThrows(IllegalArgumentException.class, () -> RepairIndex.mxMain(context, new String[] { "ids", file() }));
			assertThrows(IllegalArgumentException.class, () -> SxiRepairer.mxMain(context, new String[] { "ids", file() }));
			assertThrows(IllegalArgumentException.class, () -> SgiRepairer.mxMain(context, new String[] { "boRepairIds", "" }));
		} finally {
			System.setOut(out);
		}
	}

	@Test
	void validateWithAutocleanLeavesTheIndexEqualToTheDatabase() throws Exception {
		// Without the objects that only the database has (their repair is an event for the crawler),
		// the differences are objects and connections gone from the database and access lists.
		kernel(data -> {
			// Removing these from the tenant before the copy is written leaves only differences
			// that autoclean can repair itself.
			removeIf((ArrayNode) data.path("businessobjects"), "P102", "P104", "P105");
			removeIf((ArrayNode) data.path("connections"), "C2");
		});
		try (Context context = Context.programSession("creator@@T1")) {
			Validate.mxMain(context, new String[] { "autoclean", "true" });
			// The first run's trace still lists what it cleaned, such as P101.
			assertTrue(differences(lastZip()).contains("P101 was deleted from database"));
			// A second plain validation must then find nothing; its trace is the newest one.
			Validate.mxMain(context, new String[] {});
		}
		assertEquals(Set.of(), differences(lastZip()));
	}

	/** Makes a copy of the test's database, its tenant changed by the editor, the session's database. */
	private void kernel(Consumer<ObjectNode> editor) throws IOException {
		// The editor receives only the first tenant object of the copy, so edits reach that tenant
		// alone.
		System.setProperty("matrix.data", ValidateRuns.kernel(dir,
				data -> editor.accept((ObjectNode) data.path("tenants").get(0))).toString());
	}

	private static void removeIf(ArrayNode objects, String... physicalIds) {
		// Walking backwards keeps the indexes still to be checked valid after a removal. Removing
		// index 2 of 4, for example, leaves 0 and 1 where they were.
		for (int i = objects.size() - 1; i >= 0; i--) {
			if (List.of(physicalIds).contains(objects.get(i).path("physicalid").asText())) {
				objects.remove(i);
			}
		}
	}

	private String file(String... ids) throws IOException {
		// Each call makes a new uniquely named file, with one id per line.
		return Files.write(Files.createTempFile(dir, "ids", ".txt"), List.of(ids)).toString();
	}

	private static int events(Context context, String monitor, String vault) throws Exception {
		// A monitor or vault absent from the data reads as 0, since asInt on a missing node gives
		// 0.
		return KernelData.data(context).path("eventmonitors").path(monitor).path(vault).asInt();
	}

	private Set<String> urls() throws IOException {
		Set<String> urls = new TreeSet<>();
		// A missing host key yields no documents and so an empty set. TreeSet keeps failure
		// messages in a stable order.
		for (JsonNode doc : MAPPER.readTree(dir.resolve("search.json").toFile()).path("localhost:19000")) {
			urls.add(doc.path("url").asText());
		}
		return urls;
	}

	private Path lastZip() throws IOException {
		try (Stream<Path> files = Files.list(dir.resolve("trace/index/validate/T1"))) {
			// Names are sorted and the last one kept. orElseThrow fails the test when validation
			// wrote no zip.
			return files.filter(f -> f.getFileName().toString().matches("validate_\\d+\\.zip")).sorted().reduce((a, b) -> b).orElseThrow();
		}
	}

	private static Set<String> differences(Path zip) throws IOException {
		return ValidateRuns.differences(ValidateRuns.zipLines(zip, ""));
	}
}
