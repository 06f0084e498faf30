/*
 * Checked exception for the search service, built either from a message or by wrapping a cause.
 */
package com.lanvebex.search.service.exception;

public class MatrixSearchServiceException extends Exception {

	private static final long serialVersionUID = 124536382140428550L;

	public MatrixSearchServiceException(String message) {
		super(message);
	}

	public MatrixSearchServiceException(Throwable cause) {
		super(cause);
	}

}
