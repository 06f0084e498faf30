/*
 * Tests the client and web endpoint that send each tenant's latest indexing date to a message
 * broker. Each test first writes a pod properties file and a search data JSON file of tenant
 * documents into a temporary folder. The first test runs the service in this JVM with an embedded
 * broker and runs the client three times, checking what each run publishes. The second test starts
 * a separate host JVM and checks that a pod id without the first test's prefix gets "skipped" and
 * publishes nothing. The written flag, shared between the test and the cleanup, decides whether
 * the properties file is deleted.
 */
package com.lanvebex.search.service.msg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lanvebex.search.service.WebServiceRun;
import com.lanvebex.search.service.client.CallSendIndexingdateMessaging;

import host.WebHost;
import jakarta.jms.Connection;
import jakarta.jms.MessageConsumer;
import jakarta.jms.Session;
import jakarta.jms.TextMessage;

/**
 * sendidxdatemsg: the latest indexing date of each tenant in the search data, sent to the broker
 * of the web service. The sender reads /etc/nuodbVMConfig.properties once per JVM, so the test
 * makes it (when absent) before the service loads the sender, and removes only the file it wrote.
 */
class IndexingDateMessagingTest {

	private static final Path PROPERTIES = Paths.get("/etc/nuodbVMConfig.properties");
	/**
	 * Format arguments are the url, tenant and indexing date; the other fields are the same in
	 * every document.
	 */
	private static final String DOC = "{\"url\":\"%s\",\"availability\":\"internalDate\",\"mxobjecttype\":\"eno:internal\","
			+ "\"bovault\":\"allvaultsacl\",\"tenant\":\"%s\",\"mxindexingdate\":\"%s\"}";

	@TempDir
	Path dir;
	private Path searchData;
	private boolean written;

	@BeforeEach
	void properties() throws IOException {
		// A pre-existing file makes the test skipped rather than failed, so it is never
		// overwritten, and written stays false so cleanup leaves it in place.
		assumeFalse(Files.exists(PROPERTIES), PROPERTIES + " exists: its pod id is not the test's");
		searchData = dir.resolve("searchapi.json");
		// This only reaches code in this JVM; the second test passes the same path to its child
		// JVM with -D, since a child process does not inherit system properties.
		System.setProperty("searchapi.data", searchData.toString());
	}

	@AfterEach
	void removeProperties() throws IOException {
		if (written) {
			Files.deleteIfExists(PROPERTIES);
		}
	}

	private void writeProperties(String podId) throws IOException {
		// Set before the write so that a write that fails after creating the file still gets the
		// file deleted; deleteIfExists tolerates a file that was never made.
		written = true;
		// The test asserts that pod_id comes back as the message's id property, datacenter as the
		// "dc1" part of the destination, and service_def_name as each entry's IndexSource.
		Files.writeString(PROPERTIES, "pod_id=" + podId + "\nservice_def_name=search-indexing\ndatacenter=dc1\n");
	}

	@Test
	void theLatestDateOfEachChangedTenantGoesToTheDatacenterTopic() throws Exception {
		writeProperties("EV6MT_pod1");
		// T1 has two dates, and only the later one, 1796119200000, is expected; T2's single date
		// is sent; the PlatformAdm document appears in no expected message.
		writeSearchData(doc("1", "T1", "1796115600000"), doc("2", "T1", "1796119200000"), doc("3", "T2", "1796112000000"),
				doc("4", "PlatformAdm", "1796122800000"));
		// The connect URI is read from the broker's connector rather than assumed from the
		// argument.
		BrokerService broker = WebHost.startBroker(0);
		// The port and context path must match those the client calls, so the path is read from
		// the client's source.
		try (WebServiceRun service = new WebServiceRun("kernel-test.json", 7024, clientContextPath());
				Connection connection = new ActiveMQConnectionFactory(broker.getTransportConnectors().get(0).getConnectUri()).createConnection()) {
			service.firstLine(WebServiceRun.SXI.resolve("LB7.txt"), "localhost");
			connection.start();
			Session session = connection.createSession();
			// A non-durable topic subscriber only gets messages published after it exists, so it
			// is created before any client run; the wildcard covers every virtual topic.
			MessageConsumer consumer = session.createConsumer(session.createTopic("VirtualTopic.>"));

			WebServiceRun.Result result = WebServiceRun.run(CallSendIndexingdateMessaging.class);
			assertEquals(0, result.exitCode, result.output);
			assertTrue(result.output.contains("Result : thanks for playing"), result.output);
			TextMessage message = (TextMessage) consumer.receive(10000);
			assertEquals("EV6MT_pod1", message.getStringProperty("id"));
			assertTrue(message.getJMSDestination().toString().endsWith(".eventapp.dc1.publishEvent"), message.getJMSDestination().toString());
			assertEquals(Set.of("T1=1796119200000", "T2=1796112000000"), sent(message));

			// Document 4 is dropped and T2 gains a later date: T1's latest date is unchanged, so
			// only T2 is expected, with 1796126400000.
			writeSearchData(doc("1", "T1", "1796115600000"), doc("2", "T1", "1796119200000"), doc("3", "T2", "1796112000000"),
					doc("5", "T2", "1796126400000"));
			assertEquals(0, WebServiceRun.run(CallSendIndexingdateMessaging.class).exitCode);
			assertEquals(Set.of("T2=1796126400000"), sent((TextMessage) consumer.receive(10000)));
			// Nothing changed since: no message at all.
			assertEquals(0, WebServiceRun.run(CallSendIndexingdateMessaging.class).exitCode);
			// Waits 2 seconds; null means that run published nothing.
			assertNull(consumer.receive(2000));
		} finally {
			// Runs after the service and connection are closed by the try-with-resources.
			broker.stop();
		}
	}

	@Test
	void aPodWithoutTheKnownPrefixesIsSkipped() throws Exception {
		writeProperties("OTHER_pod1");
		writeSearchData(doc("1", "T1", "1796115600000"));
		// Both ports are taken up front because the child JVM needs them on its command line.
		int port = freePort();
		int brokerPort = freePort();
		Path kernel = Paths.get(getClass().getResource("/kernel-test.json").toURI());
		// The child runs with the same Java and classpath. Its stdout and stderr go together to
		// host.log in the temporary folder.
		Process host = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), "-Dmatrix.data=" + kernel, "-Dsearchapi.data=" + searchData,
				"-Dwebhost.port=" + port, "-Dwebhost.brokerPort=" + brokerPort, WebHost.class.getName())
				.redirectErrorStream(true).redirectOutput(dir.resolve("host.log").toFile()).start();
		try {
			HttpResponse<String> answer = null;
			// Polls up to 60 times, 500 ms apart (about 30 seconds), and stops at the first
			// answer; an IOException is taken to mean the host is not yet listening.
			for (int i = 0; i < 60 && answer == null; i++) {
				try {
					answer = sendIndexingDates(port);
				} catch (IOException notYetStarted) {
					Thread.sleep(500);
				}
			}
			// This first answer comes before any subscriber exists, so the call is repeated below
			// with one in place to check that nothing is published.
			assertEquals("skipped", answer.body());
			try (Connection connection = new ActiveMQConnectionFactory("tcp://localhost:" + brokerPort).createConnection()) {
				connection.start();
				Session session = connection.createSession();
				MessageConsumer consumer = session.createConsumer(session.createTopic("VirtualTopic.>"));
				assertEquals("skipped", sendIndexingDates(port).body());
				assertNull(consumer.receive(2000));
			}
		} finally {
			host.destroy();
			// Waits for the child to exit before cleanup removes the properties file.
			host.waitFor();
		}
	}

	private static HttpResponse<String> sendIndexingDates(int port) throws Exception {
		// A Basic credential is "user:password" in Base64 of its UTF-8 bytes.
		String basic = Base64.getEncoder().encodeToString("agent:set by the test".getBytes(StandardCharsets.UTF_8));
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:" + port
				+ "/resources/searchservice/sendidxdatemsg")).header("Authorization", "Basic " + basic).build(),
				HttpResponse.BodyHandlers.ofString());
	}

	/** @return the context path that the client names after its port */
	private static String clientContextPath() throws IOException {
		Matcher path = Pattern.compile(":7024(/[^\"]*)\"").matcher(Files.readString(
				Paths.get("008_client/src/main/java/com/lanvebex/search/service/client/CallSendIndexingdateMessaging.java")));
		assertTrue(path.find());
		return path.group(1);
	}

	private static String doc(String id, String tenant, String date) {
		return String.format(DOC, "internal/" + id, tenant, date);
	}

	private void writeSearchData(String... docs) throws IOException {
		// Rewrites the whole file on each call, with every document under the single key
		// "search1:10010".
		Files.writeString(searchData, "{\"search1:10010\":[" + String.join(",", docs) + "]}");
	}

	private static Set<String> sent(TextMessage message) throws Exception {
		Set<String> dates = new HashSet<>();
		// path() yields an empty node for a missing "indexCompleted", so such a message gives an
		// empty set.
		for (JsonNode entry : new ObjectMapper().readTree(message.getText()).path("indexCompleted")) {
			assertEquals("search-indexing", entry.path("IndexSource").asText());
			// Entries become "tenant=date" strings, so the comparison with the expected set
			// ignores their order.
			dates.add(entry.path("TenantID").asText() + "=" + entry.path("IndexingDate").asText());
		}
		return dates;
	}

	private static int freePort() throws IOException {
		// Port 0 lets the system pick a port that is free at this moment; it is released when the
		// socket closes.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}
}
