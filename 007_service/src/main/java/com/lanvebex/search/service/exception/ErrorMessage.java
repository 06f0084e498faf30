package com.lanvebex.search.service.exception;

/**
 * The JSON body of an error response: {"errorMessage": ..., "errorCode": ...}.
 */
public class ErrorMessage {

	private final String errorMessage;
	private final String errorCode;

	public ErrorMessage(String errorMessage, String errorCode) {
		this.errorMessage = errorMessage;
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getErrorCode() {
		return errorCode;
	}
}
