package com.lanvebex.search.service.client.beans;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * A bean class that represents the user a request to the search service is sent for
 */
public class User {
	private final String userName;
	private final String password;

	public User(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * @return the Basic authentication token: user:password in Base64
	 */
	public String getEncodedAuthenticationInfo() {
		return Base64.getEncoder().encodeToString((userName + ":" + password).getBytes(StandardCharsets.UTF_8));
	}
}
