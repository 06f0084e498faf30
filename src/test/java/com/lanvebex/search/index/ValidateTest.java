package com.lanvebex.search.index;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import static com.lanvebex.search.index.ValidateRuns.differences;
import static com.lanvebex.search.index.ValidateRuns.only;
import static com.lanvebex.search.index.ValidateRuns.runValidate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lanvebex.search.index.validate.queries.CompareHelper;

import matrix.db.Context;

/**
 * Validate and CompareHelper as kernel programs over the README's database
 * (stubs/data/validate-kernel.json) and search server (validate-searchapi.json), which differ by
 * known objects, connections and access lists.
 */
class ValidateTest {

	/** The access-list lines that differ, in every run: acl-review's pass, acl-release only in the database, acl-old only in the index. */
	private static final List<String> ACL_DIFFERENCES = List.of("1.1.2 owner all acl-reviewT1/0 is missing from index",
			"1.1.2 owner read acl-reviewT1/0 was deleted from database", "1.1.3 public read acl-releaseT1/0 is missing from index",
			"1.1.9 public read acl-oldT1/0 was deleted from database");

	@Test
	void runEndsByItselfAndItsZipNamesWhatDiffers(@TempDir Path dir) throws Exception {
		assertEquals(0, runValidate(dir, kernel(dir), ValidateRuns.SEARCH).exitValue());

		List<String> logs = zipLines(dir);
		Set<String> expected = new TreeSet<>(List.of("P101 was deleted from database", "P102 is missing from index",
				"P104 is missing from index", "P105 is missing from index", "HP2 was deleted from database", "D0 was deleted from database",
				"D9 was deleted from database", "C2 is missing from index"));
		expected.addAll(ACL_DIFFERENCES);
		assertEquals(expected, differences(logs));
		assertTrue(logs.containsAll(List.of("Part = 2 ; 4", "Hardware Part = 2 ; 1", "Document = 3 ; 1", "EBOM = 1 ; 2",
				"ACL(access.pass counts) = 4 ; 4")), logs.toString());
	}

	@Test
	void dateWindowAndVaultLeaveOutWhatLiesOutside(@TempDir Path dir, @TempDir Path singleTypeDir) throws Exception {
		System.setProperty("searchapi.data", ValidateRuns.SEARCH);
		// A run of a single type, which validates no access list, does not turn that off for the next run.
		System.setProperty("matrix.data", kernel(singleTypeDir).toString());
		try (Context context = Context.programSession("creator@@T1")) {
			Validate.mxMain(context, new String[] { "type", "Part" });
		}
		System.setProperty("matrix.data", kernel(dir).toString());
		try (Context context = Context.programSession("creator@@T1")) {
			Validate.mxMain(context, new String[] { "vault", "vplm", "start", "11/1/2026 12:00:00 AM", "end", "11/30/2026 11:59:59 PM",
					"mode", "modified" });
		}
		// P104 was modified after the window, D0 before it, HP1 and HP2 are in another vault;
		// P105 was originated before the window but modified in it.
		Set<String> expected = new TreeSet<>(List.of("P101 was deleted from database", "P102 is missing from index",
				"P105 is missing from index", "D9 was deleted from database", "C2 is missing from index"));
		expected.addAll(ACL_DIFFERENCES);
		assertEquals(expected, differences(zipLines(dir)));
		assertEquals("11/30/2026 11:59:59 PM", Files.readString(dir.resolve("trace/index/validate/T1/validate_tracker.txt")));
	}

	@Test
	void helpPrintsUsageAndAnOddArgumentCountFails() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
		try {
			Validate.mxMain(null, new String[] { "-HELP" });
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString(StandardCharsets.UTF_8).startsWith("Help documentation validate command:"));
		assertThrows(IllegalArgumentException.class, () -> Validate.mxMain(null, new String[] { "vault", "vplm", "type" }));
	}

	@Test
	void compareHelperReportsEachIdOfTwoFiles(@TempDir Path dir) throws Exception {
		System.setProperty("matrix.data", kernel(dir).toString());
		Path db = Files.write(dir.resolve("db.txt"), List.of("c", "e"));
		Path index = Files.write(dir.resolve("index.txt"), List.of("a", "c", "d"));
		try (Context context = Context.programSession("creator@@T1")) {
			CompareHelper.mxMain(context, new String[] { db.toString(), index.toString() });
		}
		// e sorts after every index id left, so it is reported once they run out.
		Path out = dir.resolve("trace/index/validate/T1");
		assertEquals(List.of("e"), Files.readAllLines(only(out, "tmp_boRepairIds_sgi_")));
		assertEquals(List.of("a", "d"), Files.readAllLines(only(out, "tmp_boDeleteIds_sgi_")));
		assertEquals(List.of("BUSINESSOBJECT TYPES:", "test", "a was deleted from database", "d was deleted from database", "e is missing from index"),
				Files.readAllLines(only(out, "validate_searchindex_objects_sgi_")));
	}

	private static Path kernel(Path dir) throws IOException {
		return ValidateRuns.kernel(dir, data -> {
		});
	}

	/** @return the lines of every file in the run's zip */
	private static List<String> zipLines(Path dir) throws IOException {
		return ValidateRuns.zipLines(only(dir.resolve("trace/index/validate/T1"), "validate_1"), "");
	}
}
