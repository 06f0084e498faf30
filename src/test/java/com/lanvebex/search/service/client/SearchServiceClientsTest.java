/*
 * Starts each searchservice client as a child JVM against the shared service and reads its exit
 * code, its combined output, or the files it writes. SearchServiceClient is run directly to call
 * one route with a chosen method. Its output is the HTTP status on the first line followed by the
 * body, which is what the status helper and the error test read.
 */
package com.lanvebex.search.service.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lanvebex.search.service.WebServiceRun;
import com.lanvebex.search.service.client.util.SearchServiceClient;

/** The clients of /resources/searchservice against the web service over the test's kernel data. */
class SearchServiceClientsTest extends ServiceClientsBase {

	@Test
	void getSearchIndexStatusFlagsTheVaultWhoseIndexationLags() throws Exception {
		WebServiceRun.Result result = WebServiceRun.run(GetSearchIndexStatus.class, service.baseUrl, "T1");
		// Exit code 3 flags a lag: T1's tenant line reports 3600s, while its two vaults report OK.
		assertEquals(3, result.exitCode, result.output);
		assertTrue(result.output.contains("OK vault:eService Production delta=1200s"), result.output);
		assertTrue(result.output.contains("ERROR tenant: T1 delta=3600s"), result.output);
		assertTrue(result.output.contains("OK vault:vplm_archive delta=0s"), result.output);
		// An unknown tenant also exits with 3.
		assertEquals(3, WebServiceRun.run(GetSearchIndexStatus.class, service.baseUrl, "T9").exitCode);
	}

	@Test
	void ftsSearchStatusCountsAndMarksTheFailingTenants(@TempDir Path tmp) throws Exception {
		// This overload sets the child's java.io.tmpdir to tmp, so the marker files land where the
		// test can see them.
		WebServiceRun.Result result = WebServiceRun.run(tmp, FTSSearchStatus.class, service.baseUrl, "T1,T9");
		assertEquals(1, result.exitCode, result.output);
		assertTrue(result.output.contains("Ending FTSSearchStatus with rc=1"), result.output);
		// A count file is left only for the failing tenant T9.
		assertTrue(Files.exists(tmp.resolve("ftsSearchStatus_count_T9")));
		assertFalse(Files.exists(tmp.resolve("ftsSearchStatus_count_T1")));
	}

	@Test
	void printSearchIndexWritesTheFirstServerAttributes(@TempDir Path dir) throws Exception {
		Path out = dir.resolve("searchindex.txt");
		assertEquals(0, WebServiceRun.run(PrintSearchIndex.class, service.baseUrl, "T1", out.toString()).exitCode);
		// Only the first server's host and port are written, one attribute per line.
		assertEquals(List.of("host=search1", "port=10010"), Files.readAllLines(out));
	}

	@Test
	void indexingDoneNeedsTheLastIndexDateOfEachVault() throws Exception {
		assertEquals(0, WebServiceRun.run(IndexingDone.class, service.baseUrl, "T1").exitCode);
		// T2 has no vault "eService Production": its date is empty, not a number.
		assertEquals(3, WebServiceRun.run(IndexingDone.class, service.baseUrl, "T2").exitCode);
	}

	@Test
	void cloudIndexingClientChecksTheStateAndClearStatsEndsAStuckRun() throws Exception {
		assertEquals(0, WebServiceRun.run(CloudIndexingClient.class, service.baseUrl, "agent@@T1", "-checkStatus").exitCode);
		// Each tenant's indexing state maps to its own exit code: 0, 4 or 1 here.
		assertEquals(4, WebServiceRun.run(CloudIndexingClient.class, service.baseUrl, "agent@@T3", "-checkStatus").exitCode);
		assertEquals(1, WebServiceRun.run(CloudIndexingClient.class, service.baseUrl, "agent@@T2", "-checkStatus").exitCode);
		// clearStats ends T2's stuck run, so the same check then exits 0.
		assertEquals(0, WebServiceRun.run(ClearStats.class, service.baseUrl, "T2", "clearStats").exitCode);
		assertEquals(0, WebServiceRun.run(CloudIndexingClient.class, service.baseUrl, "agent@@T2", "-checkStatus").exitCode);
	}

	@Test
	void cloudIndexingClientStartsAPartialIndexation() throws Exception {
		// The status is read before and after the run. A changed last-indexation date shows that
		// the run actually started.
		String before = status("T3");
		assertEquals(0, WebServiceRun.run(CloudIndexingClient.class, service.baseUrl, "agent@@T3").exitCode);
		assertTrue(before.endsWith("last indexation: 12/1/2026 10:05:00 AM"), before);
		assertFalse(status("T3").endsWith("last indexation: 12/1/2026 10:05:00 AM"), status("T3"));
	}

	@Test
	void anActionThatTheRouteRefusesAnswersTheJsonError() throws Exception {
		// Arguments are the base URL, route, user, password and HTTP method; this route refuses
		// POST.
		WebServiceRun.Result result = WebServiceRun.run(SearchServiceClient.class, service.baseUrl, "/resources/searchservice/status",
				"agent@@T1", service.password, "POST");
		assertTrue(result.output.startsWith("500\n{\"errorMessage\":"), result.output);
		assertTrue(result.output.contains("Unsupported operation: status") && result.output.contains("\"errorCode\":\"500\"}"));
	}

	private static String status(String tenant) throws Exception {
		WebServiceRun.Result result = WebServiceRun.run(SearchServiceClient.class, service.baseUrl,
				"/resources/searchservice/status/vault/vplm", "agent@@" + tenant, service.password, "GET");
		// A status other than 200 fails the calling test at once, before its own assertion runs.
		assertTrue(result.output.startsWith("200\n"), result.output);
		// trim drops the trailing newline, so endsWith can match the last line.
		return result.output.trim();
	}
}
