package com.lanvebex.search.service.client.beans;

/**
 * A bean class that represents connection to the search service
 * 
 */
public class SearchServiceConnection {
	/**
	 * Constants
	 */
	private static final String CONST_SLASH = "/";//$NON-NLS-1$

	/**
	 * Class Variables (e.g.,:
	 * http(s)://<server>:<port>/3dspace)
	 */
	private String webappUrl;
	/**
	 * Example: "/resources/v1/search"
	 */
	private String serviceUrl;
	/**
	 * Connection Time out in milliseconds
	 */
	private int connectionTimeOutInMS;
	/**
	 * Read Time out in milliseconds
	 */
	private int readTimeOutInMS;

	/**
	 * Used when a timeout string is null or empty. Text that is not a number makes
	 * Integer.parseInt throw NumberFormatException instead.
	 */
	private static final int DEFAULT_CONNECTION_TIMEOUT_IN_MS = 60000;
	private static final int DEFAULT_READ_TIMEOUT_IN_MS = 60000;

	/**
	 * 
	 * @param webApplicationUrl :
	 *            Web Application URL
	 * @param serviceOnlyUrl :
	 *            only the service portion of the URL.
	 * 
	 */
	public SearchServiceConnection(String webApplicationUrl, String serviceOnlyUrl) {
		// Defaults go in as strings so they take the same parse path as caller-supplied values:
		// 60000 ms, i.e. 60 seconds for each timeout.
		this(webApplicationUrl, serviceOnlyUrl, Integer.toString(DEFAULT_CONNECTION_TIMEOUT_IN_MS), Integer
                .toString(DEFAULT_READ_TIMEOUT_IN_MS));
	}

	/**
	 * 
	 * @param webApplicationUrl :
	 *            Web Application URL
	 * @param serviceOnlyUrl :
	 *            only the service portion of the URL.
	 * @param connectionTimeOut :
	 *            time to wait for connection in milli seconds
	 * @param readTimeOut :
	 *            time to wait for response in milli seconds
	 * 
	 */
	public SearchServiceConnection(String webApplicationUrl, String serviceOnlyUrl, String connectionTimeOut,
                                   String readTimeOut) {
		// if web application URL is not null and not empty and end with '/' then remove it from the value.
		// and assign the resultant string into the webappUrl.
		if (webApplicationUrl != null && !webApplicationUrl.isEmpty()) {
			// A null or empty web application URL leaves webappUrl null.
			this.webappUrl = webApplicationUrl;
			if (webappUrl.endsWith(CONST_SLASH)) {
				this.webappUrl = this.webappUrl.substring(0, this.webappUrl.length() - 1);
			}
		}
		// if service only URL is not null and not empty and doesn't start with '/' then add the '/' character.
		// and assign the resultant string into the serviceUrl.
		if (serviceOnlyUrl != null && !serviceOnlyUrl.isEmpty()) {
			this.serviceUrl = serviceOnlyUrl;
			if (!serviceOnlyUrl.startsWith(CONST_SLASH)) {
				this.serviceUrl = CONST_SLASH + serviceOnlyUrl;
			}
		}
		// if connection time out in ms is not null and not empty then parse the int value.
		// otherwise assign default connection timeout.
		// and assign the resultant int value into the connectionTimeOutInMS.
		this.connectionTimeOutInMS = (connectionTimeOut != null && !connectionTimeOut.isEmpty()) ? Integer
                .parseInt(connectionTimeOut) : DEFAULT_CONNECTION_TIMEOUT_IN_MS;
		// if read time out in ms is not null and not empty then parse the int value.
		// otherwise assign default read timeout value.
		// and assign the resultant int value into the readTimeOutInMS.
		this.readTimeOutInMS = (readTimeOut != null && !readTimeOut.isEmpty()) ? Integer.parseInt(readTimeOut)
                : DEFAULT_READ_TIMEOUT_IN_MS;
	}

	/**
	 * @return the webappUrl
	 */
	public String getWebappUrl() {
		return webappUrl;
	}

	/**
	 * @param webAppUrl the web Application base url to set
	 */
	public void setWebappUrl(String webAppUrl) {
		// The value is stored as given, without the trailing-slash trimming the constructor
		// applies.
		this.webappUrl = webAppUrl;
	}

	/**
	 * @return the serviceUrl
	 */
	public String getServiceUrl() {
		return serviceUrl;
	}

	/**
	 * @param serviceUrl the service portion of the URL to set
	 */
	public void setServiceUrl(String serviceUrl) {
		// The value is stored as given, without the leading slash the constructor adds.
		this.serviceUrl = serviceUrl;
	}

	/**
	 * @return the connectionTimeOutInMS
	 */
	public int getConnectionTimeOutInMS() {
		return connectionTimeOutInMS;
	}

	/**
	 * @param connectionTimeOutInMS the connectionTimeOutInMS to set
	 */
	public void setConnectionTimeOutInMS(int connectionTimeOutInMS) {
		// No check is made here. HttpURLConnection treats 0 as an infinite timeout and rejects
		// negative values when the timeout is applied.
		this.connectionTimeOutInMS = connectionTimeOutInMS;
	}

	/**
	 * @return the readTimeOutInMS
	 */
	public int getReadTimeOutInMS() {
		return readTimeOutInMS;
	}

	/**
	 * @param readTimeOutInMS the readTimeOutInMS to set
	 */
	public void setReadTimeOutInMS(int readTimeOutInMS) {
		this.readTimeOutInMS = readTimeOutInMS;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "SearchServiceConnection [webappUrl=" + webappUrl + ", serviceUrl=" + serviceUrl
                                    + ", connectionTimeOutInMs=" + connectionTimeOutInMS + ", readTimeOutInMS="
                                    + readTimeOutInMS + "]";
	}

}
