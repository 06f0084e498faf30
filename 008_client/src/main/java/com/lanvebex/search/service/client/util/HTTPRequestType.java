package com.lanvebex.search.service.client.util;

/**
 * The HTTP methods the search service client sends; toString() is the method name.
 */
public enum HTTPRequestType {
	GET, POST, PUT, DELETE;

	/**
	 * @return the request type of the HTTP method name, in any case
	 * @throws IllegalArgumentException for a method that is not supported
	 */
	public static HTTPRequestType getRequestType(String httpMethod) {
		return valueOf(httpMethod.trim().toUpperCase());
	}
}
