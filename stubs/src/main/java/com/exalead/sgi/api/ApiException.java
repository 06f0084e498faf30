/* Stand-in for the graph-index client's failure: an HTTP code and a message. */
package com.exalead.sgi.api;

public class ApiException extends Exception {

	private final int code;

	public ApiException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
