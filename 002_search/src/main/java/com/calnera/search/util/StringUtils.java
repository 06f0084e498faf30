/*
 * Null-safe string checks: null and the empty string both count as empty.
 */
package com.calnera.search.util;

/**
 * Helpers on texts.
 */
public final class StringUtils {

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.isEmpty();
	}

	private StringUtils() {
	}
}
