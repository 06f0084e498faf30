package com.lanvebex.search.service.client.util;

/**
 * A bean class that represents a response of invoking a REST web service
 * 
 */
public class ClientResponse {

	private int httpStatusCode;
	/**
	 * Held by reference, not copied, so later appends to the same builder show up in getResponse.
	 */
	private StringBuilder response;

	/**
	 * Constructor that takes the http Status Code and Response built when invoking the service/URL.
	 * 
	 * @param httpStatusCode
	 *            the http status code returned after invoking a service/URL.
	 * @param response
	 *            The Response built when invoking a service/URL.
	 */
	public ClientResponse(int httpStatusCode, StringBuilder response) {
		this.httpStatusCode = httpStatusCode;
		this.response = response;
	}

	/**
	 * Returns the HTTP URL Response status code
	 * 
	 * @return http status code after executing the service
	 */
	public int getStatusCode() {
		return httpStatusCode;
	}

	/**
	 * Returns the HTTP URL Response returned by the service as large string
	 * 
	 * @return http response string
	 */
	public String getResponse() {
		// Throws NullPointerException if the instance was built with a null builder.
		return response.toString();
	}
}
