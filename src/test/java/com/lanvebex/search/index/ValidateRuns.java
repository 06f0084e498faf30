package com.lanvebex.search.index;

import static org.junit.jupiter.api.Assertions.assertEquals;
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
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

/** The validation tests' runs: their database copies, a run in a JVM of its own, and what a run's zip names. */
public final class ValidateRuns {

	/** The validation data of the README's runs: the database and the search servers. */
	private static final String KERNEL = "stubs/data/validate-kernel.json";
	public static final String SEARCH = Paths.get("stubs/data/validate-searchapi.json").toAbsolutePath().toString();

	private ValidateRuns() {
	}

	/**
	 * @param editor changes the copy
	 * @return a new copy of the validation's database whose trace and cache folders are under dir
	 */
	public static Path kernel(Path dir, Consumer<ObjectNode> editor) throws IOException {
		ObjectMapper mapper = new ObjectMapper();
		ObjectNode data = (ObjectNode) mapper.readTree(Paths.get(KERNEL).toFile());
		data.putObject("environment").put("MX_TRACE_FILE_PATH", dir.resolve("trace").toString()).put("MX_FLASH_PATH", dir.toString());
		editor.accept(data);
		Path copy = Files.createTempFile(dir, "kernel", ".json");
		mapper.writeValue(copy.toFile(), data);
		return copy;
	}

	/** @return the absolute path of a test resource file */
	public static String resource(String name) {
		return Paths.get("src/test/resources", name).toAbsolutePath().toString();
	}

	/** Runs Validate as a kernel program of creator@@T1 in a JVM of its own, its output in dir/out.txt, and waits until it ends by itself. */
	public static Process runValidate(Path dir, Path kernel, String searchData) throws Exception {
		Process run = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), "-Dmatrix.data=" + kernel, "-Dsearchapi.data=" + searchData, "host.RunProgram",
				"creator@@T1", Validate.class.getName()).redirectErrorStream(true).redirectOutput(dir.resolve("out.txt").toFile()).start();
		assertTrue(run.waitFor(60, TimeUnit.SECONDS), "the run ends by itself");
		return run;
	}

	/** @return the lines of the zip's files whose names contain the part */
	public static List<String> zipLines(Path zipFile, String namePart) throws IOException {
		List<String> lines = new ArrayList<>();
		try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(zipFile))) {
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				if (entry.getName().contains(namePart)) {
					lines.addAll(List.of(new String(zip.readAllBytes(), StandardCharsets.UTF_8).split("\n")));
				}
			}
		}
		return lines;
	}

	public static Set<String> differences(List<String> lines) {
		return lines.stream().filter(l -> l.endsWith(" is missing from index") || l.endsWith(" was deleted from database"))
				.collect(Collectors.toCollection(TreeSet::new));
	}

	/** @return the one file of the folder whose name starts with the prefix */
	public static Path only(Path folder, String prefix) throws IOException {
		try (Stream<Path> files = Files.list(folder)) {
			List<Path> found = files.filter(f -> f.getFileName().toString().startsWith(prefix)).collect(Collectors.toList());
			assertEquals(1, found.size(), prefix + " in " + folder);
			return found.get(0);
		}
	}
}
