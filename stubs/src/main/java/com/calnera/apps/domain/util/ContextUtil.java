/* Stand-in for the platform API's session helper that pushes another user onto a database session and pops it. */
package com.calnera.apps.domain.util;

import matrix.db.Context;

/**
 * Pushes another user onto a database session and pops it again. The service pushes an empty
 * user, that is none: the session keeps its own user.
 */
public class ContextUtil {

	public static void pushContext(Context context, String user, String password, String vault) {
	}

	public static void popContext(Context context) {
	}

	private ContextUtil() {
	}
}
