package com.lanvebex.search.service;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jetty.server.Server;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import host.WebHost;

/**
 * The web service in this JVM over a fresh copy of the test's kernel data, and the clients run as
 * child JVMs. The clients' fixed files are made when absent and removed again (last made, first removed).
 */
public final class WebServiceRun implements AutoCloseable {

	public static final Path SXI = Paths.get("/opt/data/scripts/SXI");

	private final List<Path> created = new ArrayList<>();
	private final Server server;
	public final String baseUrl;
	public final String password;

	public WebServiceRun(String kernelData) throws Exception {
		this(kernelData, 0, "/");
	}

	/** @param port 0 for a free port */
	public WebServiceRun(String kernelData, int port, String contextPath) throws Exception {
		password = firstLine(SXI.resolve("pwd.txt"), "changeit");
		ObjectNode data = (ObjectNode) new ObjectMapper().readTree(getClass().getResource("/" + kernelData));
		((ObjectNode) data.withArray("users").get(0)).put("password", password);
		Path copy = Files.createTempFile("kernel", ".json");
		created.add(copy);
		new ObjectMapper().writeValue(copy.toFile(), data);
		System.setProperty("matrix.data", copy.toString());
		server = WebHost.start(port, contextPath);
		baseUrl = "http://localhost:" + WebHost.port(server) + (contextPath.equals("/") ? "" : contextPath);
	}

	/** @return the first line of the file, written with the value when the file is absent */
	public String firstLine(Path file, String value) throws IOException {
		if (!Files.exists(file)) {
			List<Path> dirs = new ArrayList<>();
			for (Path dir = file.getParent(); !Files.exists(dir); dir = dir.getParent()) {
				dirs.add(0, dir);
			}
			created.addAll(dirs);
			Files.createDirectories(file.getParent());
			Files.write(file, (value + "\n").getBytes(StandardCharsets.UTF_8));
			created.add(file);
		}
		return Files.readAllLines(file).get(0);
	}

	/** A client's exit code and output (stdout then stderr). */
	public static final class Result {
		public final int exitCode;
		public final String output;

		Result(int exitCode, String output) {
			this.exitCode = exitCode;
			this.output = output;
		}
	}

	public static Result run(Class<?> main, String... args) throws Exception {
		return run(Paths.get(System.getProperty("java.io.tmpdir")), main, args);
	}

	public static Result run(Path tmpdir, Class<?> main, String... args) throws Exception {
		List<String> command = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-Djava.io.tmpdir=" + tmpdir, "-cp", System.getProperty("java.class.path"), main.getName()));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return new Result(process.waitFor(), output);
	}

	@Override
	public void close() throws Exception {
		server.stop();
		for (int i = created.size() - 1; i >= 0; i--) {
			Files.deleteIfExists(created.get(i));
		}
	}
}
