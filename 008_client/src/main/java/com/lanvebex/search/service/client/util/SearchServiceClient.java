package com.lanvebex.search.service.client.util;

import com.lanvebex.search.service.client.beans.SearchServiceConnection;
import com.lanvebex.search.service.client.beans.User;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * A data exploration search service client
 * 
 */
public class SearchServiceClient {

	/**
	 * Constants
	 */

	// Value represents that the client accepts json response (for the service request).
	private static final String ACCEPTED_FORMAT_JSON = "application/json"; //$NON-NLS-1$
	private static final String CONST_ACCEPT = "Accept"; //$NON-NLS-1$
	private static final String CONST_AUTHORIZATION = "Authorization"; //$NON-NLS-1$
	private static final String CONST_AUTH_BASIC = "Basic"; //$NON-NLS-1$
	private static final String CONST_SPACE = " "; //$NON-NLS-1$
	private static final String CONST_NEWLINE = "\n"; //$NON-NLS-1$
	/**
	 * http response codes
	 */
	public static final int HTTPRESPONSE_OK_STATUS = 200;
	/**
	 * This status is set on the client side when reading the response times out, whether or not
	 * the server ever sent a 408.
	 */
	public static final int HTTPRESPONSE_TIMEOUT_STATUS = 408;
	public static final int HTTPRESPONSE_INTERNAL_SERVER_ERROR_STATUS = 500;

	/**
	 * A utility method that sends a request to invoke search service using HTTPUrlConnection and gets the
	 * ClientResponse
	 * 
	 * @param user : user instance with credentials necessary for authentication
	 * @param searchServiceConnection : search service connection that contains the webapp URL, service URL,
	 *            connection timeout and read timeout values in milli seconds.
	 * @param httpMethod : http Operation
	 * @return ClientResponse returns the http Status Code after Executing the service and http Response
	 *         built for the URL.
	 * @throws SocketTimeoutException, Exception
	 */
	public static ClientResponse submitServiceRequest(User user,
                                                      SearchServiceConnection searchServiceConnection,
                                                      String httpMethod) throws Exception {
		// create a http url connection for web application url + service URL
		HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(searchServiceConnection.getWebappUrl()
                + searchServiceConnection.getServiceUrl()).openConnection();
		// set accept format to accept json.
		httpURLConnection.setRequestProperty(CONST_ACCEPT, ACCEPTED_FORMAT_JSON);
		// set as the connection requires basic authentication using encoded authentication (i.e., username and
		// password tokens)
		httpURLConnection.setRequestProperty(CONST_AUTHORIZATION, CONST_AUTH_BASIC + CONST_SPACE
                + user.getEncodedAuthenticationInfo());

		// set connection timeout and read timeout
		httpURLConnection.setConnectTimeout(searchServiceConnection.getConnectionTimeOutInMS());
		httpURLConnection.setReadTimeout(searchServiceConnection.getReadTimeOutInMS());

		StringBuilder stringBuilder = null;
		/**
		 * For the supported request types (GET, POST, DELETE, PUT), set the method and connect.
		 */
		HTTPRequestType requestType = HTTPRequestType.getRequestType(httpMethod);
		// Only these four constants reach the network. Any other value falls to default and throws
		// before anything is sent.
		switch (requestType) {
			case GET:
			case POST:
			case DELETE:
			case PUT:
				// set the HTTP Method that supports in the instance
				httpURLConnection.setRequestMethod(requestType.toString());
				// connect to url
				httpURLConnection.connect();
				// 500 also stands for any client-side failure in getResponseCode, so callers
				// cannot tell it apart from a real server 500.
				int httpResponseStatus = HTTPRESPONSE_INTERNAL_SERVER_ERROR_STATUS;
				// connect() above runs outside this try, so a connect timeout propagates as an
				// exception rather than becoming 408. Here only failures while reading the status
				// are caught.
				try {
					// gets the status code after executing the http URL connection
					httpResponseStatus = httpURLConnection.getResponseCode();
				} catch (SocketTimeoutException e) {
					// error case
					httpResponseStatus = HTTPRESPONSE_TIMEOUT_STATUS;
					System.err
							.println("SocketTimeoutException while submitting request to url: "
                                    + searchServiceConnection.getWebappUrl() + searchServiceConnection.getServiceUrl()
                                    + "; User: " + user.getUserName() + "; Request type: " + httpMethod
                                    + "; Exception: " + e); //$NON-NLS-1$ //$NON-NLS-2$
				} catch (Exception e) {
					// The exception is logged but not rethrown. The caller sees only the status
					// code.
					httpResponseStatus = HTTPRESPONSE_INTERNAL_SERVER_ERROR_STATUS;
					// any other failure is reported as an internal server error and logged
					System.err.println("Exception while submitting request to url: "
                                                + searchServiceConnection.getWebappUrl()
                                                + searchServiceConnection.getServiceUrl() + "; User: "
                                                + user.getUserName() + "; Request type: " + httpMethod
                                                + "; Exception: " + e); //$NON-NLS-1$ //$NON-NLS-2$
				}
				// Construct the http response string based on http response status code.
				stringBuilder = (httpResponseStatus == HTTPRESPONSE_OK_STATUS) ? readStream(httpURLConnection
                        .getInputStream()) : readStream(httpURLConnection.getErrorStream());
				// disconnect the client url connection.
				httpURLConnection.disconnect();
				// Only 200 selects the input stream. Other codes, including other 2xx, read the
				// error stream. That stream is null when there is no error body, and then
				// readStream returns an empty builder, so the response is never null.
				return new ClientResponse(httpResponseStatus, stringBuilder);
			default:
				throw new Exception("SearchServiceClient doesn't support the HTTP Operation: " + httpMethod.toString());
		}

	}

	/**
	 * Read the given input stream.
	 * 
	 * @param inputStream the input stream to read
	 * @return the resulted string out of reading the input stream.
	 */
	private static StringBuilder readStream(InputStream inputStream) {
		StringBuilder stringBuilder = new StringBuilder();
		if (inputStream == null) {
			// no need to read the string.
			return stringBuilder;
		}
		// No charset is given, so the body is decoded with the platform default charset.
		InputStreamReader reader = new InputStreamReader(inputStream);
		BufferedReader bufReader = new BufferedReader(reader);
		String line;
		// A newline goes only between lines, so there is no trailing newline, and any CRLF in the
		// body comes back as a bare "\n".
		boolean firstLine = true;
		try {
			while ((line = bufReader.readLine()) != null) {
				// Add a new line between two lines(line by line) in the response.
				if (!firstLine) {
					stringBuilder.append(CONST_NEWLINE);
				} else {
					firstLine = false;
				}
				stringBuilder.append(line);
			}
		} catch (IOException e) {
			// An IOException mid-read is printed and the partial body read so far is returned.
			e.printStackTrace();
		} finally {
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return stringBuilder;
	}

	public static void main(String[] args) throws Exception {
		// Exactly five arguments are required, in this order: webapp URL, service URL, user name,
		// password, HTTP method.
		if (args != null && args.length == 5) {
			final String webapp = args[0];
			final String service = args[1];
			final String username = args[2];
			final String password = args[3];
			final String httpmethod = args[4];
			final ClientResponse clientResponse = SearchServiceClient.submitServiceRequest(new User(username,
                    password), new SearchServiceConnection(webapp, service, "60000", "120000"), httpmethod);
			System.out.println(clientResponse.getStatusCode());
			System.out.println(clientResponse.getResponse().toString());
			// On a non-200 status the code and body are still printed before the error line.
			if (clientResponse.getStatusCode() != HTTPRESPONSE_OK_STATUS) {
				System.err.println("Unable to connect to the server");
			}
		} else {
			throw new Exception(
                    "Invalid number of arguments. Proper Usage: java com.lanvebex.search.service.client.SearchServiceClient <webappUrl> <serviceUrl> <username> <password> <requesttype>");
		}

	}

}
