/*
 * Starts each matrixservice client as a child JVM through WebServiceRun.run against the shared
 * service, then checks its exit code and any file it writes. Some tests instead send Basic-auth
 * GET requests straight to the service. The service runs in this JVM, so a test can edit
 * KernelData.root() here, and the next client request sees the change without a restart.
 */
package com.lanvebex.search.service.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lanvebex.search.service.WebServiceRun;

import matrix.db.KernelData;

/** The clients of /resources/matrixservice against the web service over the test's kernel data. */
class MatrixServiceClientsTest extends ServiceClientsBase {

	@Test
	void listAccessListExitsWithTheCountModifiedAfterTheDate() throws Exception {
		// The client reports its answer as an exit code: the count of lists modified after the
		// date, here 2 for T1.
		WebServiceRun.Result result = WebServiceRun.run(ListAccessList.class, service.baseUrl, "T1", "11/15/2026 12:00:00 PM");
		assertEquals(2, result.exitCode, result.output);
		// 256 changes can't pass as an exit status: they give 255, not 0.
		ArrayNode acls = ((ObjectNode) KernelData.root().path("tenants").get(1)).putArray("accesslists");
		for (int i = 0; i < 256; i++) {
			acls.addObject().put("name", "acl-" + i).put("modified", "12/1/2026 9:30:00 AM");
		}
		assertEquals(255, WebServiceRun.run(ListAccessList.class, service.baseUrl, "T2", "11/15/2026 12:00:00 PM").exitCode);
	}

	@Test
	void eventsDetectionWritesTheActiveTenants(@TempDir Path dir) throws Exception {
		Path tenants = dir.resolve("tenants.txt");
		// Tenants mode writes one active tenant per line; T2 is expected to be absent.
		assertEquals(0, WebServiceRun.run(EventsDetection.class, service.baseUrl, tenants.toString(), "Tenants").exitCode);
		assertEquals(List.of("T1", "T3"), Files.readAllLines(tenants));
	}

	@Test
	void clearStatsPurgesTheArchiveVaultEventsOnlyWhereTheVaultExists(@TempDir Path dir) throws Exception {
		Path events = dir.resolve("events.txt");
		assertEquals(0, WebServiceRun.run(EventsDetection.class, service.baseUrl, events.toString(), "GetEvents").exitCode);
		// GetEvents writes "tenant,count" lines, one per tenant.
		assertEquals(List.of("T1,9", "T3,1"), Files.readAllLines(events));
		// Purging exits 0 even for a tenant whose count then stays the same.
		assertEquals(0, WebServiceRun.run(ClearStats.class, service.baseUrl, "T3", "purge").exitCode);
		assertEquals(0, WebServiceRun.run(ClearStats.class, service.baseUrl, "T1", "purge").exitCode);
		WebServiceRun.run(EventsDetection.class, service.baseUrl, events.toString(), "GetEvents");
		// Only T1 drops, from 9 to 5; T3 stays at 1.
		assertEquals(List.of("T1,5", "T3,1"), Files.readAllLines(events));
	}

	@Test
	void checkProgPresenceFindsTheProgramOfTheTenantOnly() throws Exception {
		assertEquals(0, WebServiceRun.run(CheckProgPresence.class, service.baseUrl, "T1").exitCode);
		// Exit code 1 means the tenant has no such program.
		assertEquals(1, WebServiceRun.run(CheckProgPresence.class, service.baseUrl, "T2").exitCode);
	}

	@Test
	void queriesSelectTheIdsModifiedAfterTheTimeUpToTheLimit() throws Exception {
		// aftertime takes epoch milliseconds. SimpleDateFormat parses in the JVM's default time
		// zone, the same zone the service runs in.
		long after = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).parse("11/15/2026 12:00:00 PM").getTime();
		String bus = "/resources/matrixservice/querybusinessobject/type/Part/name/*/revision/*/aftertime/" + after;
		// Without /limit only the first match comes back; /limit/5 admits both matches.
		assertEquals("businessobject Part P-100 A\n    id = 1.1", get(bus, "agent@@T1", service.password).body());
		assertEquals("businessobject Part P-100 A\n    id = 1.1\nbusinessobject Part P-102 B\n    id = 1.3",
				get(bus + "/limit/5", "agent@@T1", service.password).body());
		String rel = "/resources/matrixservice/queryconnection/type/EBOM/aftertime/" + after;
		assertEquals("connection EBOM\n    id = 2.1", get(rel, "agent@@T1", service.password).body());
		assertEquals("connection EBOM\n    id = 2.1\nconnection EBOM\n    id = 2.2", get(rel + "/limit/5", "agent@@T1", service.password).body());
	}

	@Test
	void anUnknownActionOrARefusedSignInAnswersTheJsonError() throws Exception {
		HttpResponse<String> unknown = get("/resources/matrixservice/bogus", "agent@@T1", service.password);
		// An unknown action answers 500 with a JSON body whose message names the action.
		assertEquals(500, unknown.statusCode());
		assertTrue(unknown.body().startsWith("{\"errorMessage\":"), unknown.body());
		assertTrue(unknown.body().contains("Invalid Matrix Action: bogus") && unknown.body().endsWith("\"errorCode\":\"500\"}"));
		HttpResponse<String> refused = get("/resources/matrixservice/vault", "agent@@T1", "wrong");
		// A wrong password also answers 500, not 401, and the body carries the refusal.
		assertEquals(500, refused.statusCode());
		assertTrue(refused.body().contains("Sign-in refused"), refused.body());
	}

	private static HttpResponse<String> get(String path, String user, String password) throws Exception {
		// The Basic scheme sends base64 of "user:password".
		String basic = Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(service.baseUrl + path))
				.header("Authorization", "Basic " + basic).build(), HttpResponse.BodyHandlers.ofString());
	}
}
