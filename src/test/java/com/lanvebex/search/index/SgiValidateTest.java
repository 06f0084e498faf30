package com.lanvebex.search.index;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import matrix.db.Context;

/**
 * Validate on a cloud tenant whose graph-index (SGI) crawl is on (validate-sgi-kernel-test.json), against the
 * graph index of validate-sgi-searchapi-test.json, which differs from the database by known objects,
 * connections and access lists.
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
		Process run = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), "-Dmatrix.data=" + kernel(dir), "-Dsearchapi.data=" + resource("validate-searchapi-test.json"),
				"host.RunProgram", "creator@@T1", Validate.class.getName()).redirectErrorStream(true).redirectOutput(dir.resolve("out.txt").toFile())
				.start();
		assertTrue(run.waitFor(60, TimeUnit.SECONDS), "the run ends by itself");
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

	private static String resource(String name) {
		return Paths.get("src/test/resources", name).toAbsolutePath().toString();
	}

	/** @return a copy of the test's database whose trace and cache folders are under dir */
	private static Path kernel(Path dir) throws IOException {
		ObjectMapper mapper = new ObjectMapper();
		ObjectNode data = (ObjectNode) mapper.readTree(Paths.get(resource("validate-sgi-kernel-test.json")).toFile());
		data.putObject("environment").put("MX_TRACE_FILE_PATH", dir.resolve("trace").toString()).put("MX_FLASH_PATH", dir.toString());
		Path copy = dir.resolve("kernel.json");
		mapper.writeValue(copy.toFile(), data);
		return copy;
	}

	/** @return the lines of the SGI host's files in the run's zip */
	private static List<String> sgiLines(Path dir) throws IOException {
		Path zipFile;
		try (Stream<Path> files = Files.list(dir.resolve("trace/index/validate/T1"))) {
			List<Path> zips = files.filter(f -> f.getFileName().toString().startsWith("validate_1")).collect(Collectors.toList());
			assertEquals(1, zips.size(), zips.toString());
			zipFile = zips.get(0);
		}
		List<String> lines = new ArrayList<>();
		try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(zipFile))) {
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				if (entry.getName().contains("_sgi_")) {
					lines.addAll(List.of(new String(zip.readAllBytes(), StandardCharsets.UTF_8).split("\n")));
				}
			}
		}
		return lines;
	}

	private static Set<String> differences(List<String> lines) {
		return lines.stream().filter(l -> l.endsWith(" is missing from index") || l.endsWith(" was deleted from database"))
				.collect(Collectors.toCollection(TreeSet::new));
	}
}
