package com.lanvebex.search.service.client;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

import com.lanvebex.search.service.WebServiceRun;

/** The web service over the test's kernel data, started once for the clients' tests of a class. */
abstract class ServiceClientsBase {

	static WebServiceRun service;

	@BeforeAll
	static void start() throws Exception {
		service = new WebServiceRun("kernel-test.json");
	}

	@AfterAll
	static void stop() throws Exception {
		if (service != null) {
			service.close();
		}
	}
}
