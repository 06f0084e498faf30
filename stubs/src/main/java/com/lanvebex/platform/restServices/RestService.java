/* Stand-in for the platform's base of REST resources: the database session of a request's user. */
package com.lanvebex.platform.restServices;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.servlet.http.HttpServletRequest;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Base of the REST resources: opens a database session for the user of a request.
 */
public class RestService {

	private static final String BASIC = "Basic ";

	/**
	 * Signs the request's Basic user in to the database.
	 * 
	 * @param useAuthenticatedSecurityContext the resources pass false: the Basic credentials of the
	 *                                        request are used
	 * @return a new open context of that user, to be closed by the caller
	 * @throws MatrixException when the request has no Basic credentials or the sign-in is refused
	 */
	public Context getAuthenticatedContext(HttpServletRequest request, boolean useAuthenticatedSecurityContext)
			throws MatrixException {
		String authorization = request.getHeader("Authorization");
		if (authorization == null || !authorization.startsWith(BASIC)) {
			throw new MatrixException("The request has no Basic credentials");
		}
		String credentials;
		try {
			credentials = new String(Base64.getDecoder().decode(authorization.substring(BASIC.length()).trim()),
					StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			throw new MatrixException("Invalid Basic credentials", e);
		}
		int separator = credentials.indexOf(':');
		if (separator < 0) {
			throw new MatrixException("Invalid Basic credentials");
		}
		return new Context(credentials.substring(0, separator), credentials.substring(separator + 1));
	}
}
