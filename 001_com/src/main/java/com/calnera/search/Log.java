package com.calnera.search;

import matrix.db.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

/**
 * Shared loggers of the indexing code. BLOGGER takes the business trace, OLOGGER the operational
 * errors. Each message carries the tenant it concerns as an slf4j marker.
 */
public final class Log {

	public static final Logger BLOGGER = LoggerFactory.getLogger("com.calnera.search.business");
	public static final Logger OLOGGER = LoggerFactory.getLogger("com.calnera.search.operation");

	/** Name of the MDC entry that holds the tenant of the current thread, when it is known. */
	private static final String MDC_TENANT = "tenant";

	private static final String NO_TENANT = "-";

	/**
	 * @return the marker of the tenant of the current thread (MDC entry "tenant"), "-" when none is set
	 */
	public static Marker getTenantMarker() {
		return getTenantMarker(MDC.get(MDC_TENANT));
	}

	/**
	 * @return the marker of the tenant the context is opened for
	 */
	public static Marker getTenantMarker(Context context) {
		return getTenantMarker(context == null ? null : context.getTenant());
	}

	/**
	 * @return the marker named after the tenant, "-" for a null or empty tenant
	 */
	public static Marker getTenantMarker(String tenant) {
		return MarkerFactory.getMarker(tenant == null || tenant.isEmpty() ? NO_TENANT : tenant);
	}

	private Log() {
	}
}
