package com.lanvebex.search.service.client;

import com.lanvebex.search.service.client.beans.SearchServiceConnection;
import com.lanvebex.search.service.client.beans.User;
import com.lanvebex.search.service.client.util.ClientResponse;
import com.lanvebex.search.service.client.util.ClientUtils;
import com.lanvebex.search.service.client.util.HTTPRequestType;
import com.lanvebex.search.service.client.util.SearchServiceClient;

/**
 * Submits a GET service request to the SearchService endpoint sendidxdatemsg
 */
public class CallSendIndexingdateMessaging {

	public CallSendIndexingdateMessaging() {
	}

	/**
	 * submits a GET service request to the SearchService endpoint sendidxdatemsg
	 * @param args no arguments expected
	 */
	public static void main(String[] args) {
		String result = "";
		int httpErrorCode = 0;

		// check input parameters
		if (args.length != 0) {
			// Any argument at all is rejected; the endpoint and credentials come only from fixed
			// files.
			System.err.println(
					"Usage : /usr/local/MatrixRMI/scripts/mxmrun.sh search_service_client com.lanvebex.search.service.client.CallSendIndexingdateMessaging");
			System.exit(1);
		}

		try {
			String pwd = ClientUtils.getFirstLineFromFile("/opt/data/scripts/SXI/pwd.txt");
			String user = "ENOVIA_CLOUD";
			String baseUrl = "http://" + ClientUtils.getFirstLineFromFile("/opt/data/scripts/SXI/LB7.txt") + ":7024/enovia";
			
			// 1- Creating a user with username/password
			User userOb = new User(user, pwd);

			// 2- Create SearchServiceConnection object
			SearchServiceConnection serviceConnectionOb = new SearchServiceConnection(baseUrl,
					"/resources/searchservice/sendidxdatemsg/", "60000", "120000");


			// 3- create and submit the http service request
			ClientResponse clientResponseOb = SearchServiceClient.submitServiceRequest(userOb, serviceConnectionOb,
					HTTPRequestType.GET.toString());

			// 4- print the result to the console
			result = clientResponseOb.getResponse();
			
			// Only exactly 200 counts as success; any other status, including other 2xx codes,
			// ends with failure.
			httpErrorCode = clientResponseOb.getStatusCode();
			if (httpErrorCode != SearchServiceClient.HTTPRESPONSE_OK_STATUS) {
				System.out.println("Submitted http service request was not successful!!!");
				if (result != null) {
					System.out.println("Result : " + result);
				}
				// System.exit(-1) reaches a POSIX shell as status 255, the same as the exception
				// path.
				System.exit(-1);
			}

			System.out.println("Submitted http service request was successful!!!");
			// On 200, a null body prints as "Result : null".
			System.out.println("Result : " + result);

			System.exit(0);

		} catch (Exception e) {
			// A missing or unreadable host or password file also ends here.
			e.printStackTrace();
			System.exit(-1);
		}
	}
}
