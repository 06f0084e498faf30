/*
 * Checks whether a tenant's Matrix service knows a program named FTSFullIndexationNotification and
 * reports the answer as the process exit code. It takes a base URL and a tenant, logs in as
 * ENOVIA_CLOUD@@<tenant> with a password read from the first line of a file, and sends one GET to
 * the program-by-name resource. It exits 0 when that call returns the OK status and the body
 * mentions the program name, and 1 in every other case, including request errors and exceptions.
 * Progress lines go through ClientUtils.Trace with a flag set by a marker file under /tmp.
 */
package com.lanvebex.search.service.client;

import com.lanvebex.search.service.client.beans.SearchServiceConnection;
import com.lanvebex.search.service.client.beans.User;
import com.lanvebex.search.service.client.util.ClientResponse;
import com.lanvebex.search.service.client.util.ClientUtils;
import com.lanvebex.search.service.client.util.HTTPRequestType;
import com.lanvebex.search.service.client.util.SearchServiceClient;

import jakarta.json.Json;
import jakarta.json.JsonObject;

import java.io.File;
import java.io.StringReader;
import java.net.URLEncoder;

/**
 * Invoke Matrix service to check whether the program FTSFullIndexationNotification exists in a tenant
 */
public class CheckProgPresence {
	public CheckProgPresence() {
	}

	/**
	 * Invoke Matrix service to check whether the program FTSFullIndexationNotification exists in a tenant
	 * @param args base url and tenant
	 */
	public static void main(String[] args) {
		String result = "";
		String currentDate = "";
		long start = 0;
		long end = 0;
		// Starts at 1, and only the success branch below changes it to 0, so a caught exception or
		// an error response yields 1.
		int returnCode = 1; // 0 : prog presence, 1: prog not found

		boolean bTraces = false;

		// check input parameters
		if (args.length != 2) {
			System.err.println("Missing input parameters");
			// Exit code 1 here is the same value used for a program that was not found.
			System.exit(1);
		}
		// for debug purpose
		if (new File("/tmp/crawlerTraces").exists()) {
			// The flag is set only here and is passed to every Trace call.
			bTraces = true;
		}

		String baseUrl = args[0];
		String tenant = args[1];

		if (null == baseUrl || null == tenant) {
			System.err.println("Incorrect input parameters. Exiting");
			System.exit(1);
		}

		start = System.currentTimeMillis();

		// The tenant is appended after '@@' to the fixed account name; for example, tenant T1
		// gives ENOVIA_CLOUD@@T1.
		String user = "ENOVIA_CLOUD@@"+tenant;
		String pwd = "";
		try {
		pwd = ClientUtils.getFirstLineFromFile("/opt/data/scripts/SXI/pwd.txt");}
		catch (Exception e){
			// A failed read does not stop the run: pwd stays empty and the request is still sent
			// with it.
			System.err.println("Error while reading the password from file: /opt/data/scripts/SXI/pwd.txt Exception: "+e);
		}

		try {
			// check if prog services are installed
			currentDate = ClientUtils.getCurrentDate();
			ClientUtils.Trace(bTraces, currentDate+" start CheckProgPresence in tenant "+tenant+" ...");

			// URL-encoding leaves this name unchanged, since it holds only letters.
			String path = "/resources/matrixservice/prog/name/"+URLEncoder.encode("FTSFullIndexationNotification", "UTF-8");
			
			System.out.format("Client submitting service request to url: %s using user: %s; HTTP Request Type: %s\n", baseUrl+path, user, HTTPRequestType.GET.toString());
			ClientResponse clientResponseOb = SearchServiceClient.submitServiceRequest(new User(user, pwd), new SearchServiceConnection(baseUrl, path), HTTPRequestType.GET.toString());
			result = clientResponseOb.getResponse();
			int statusCode = clientResponseOb.getStatusCode();
			if (statusCode != SearchServiceClient.HTTPRESPONSE_OK_STATUS) {
				System.out.println("Submitted http service request was not successful!!!");
				// Analysis of result
				if (result != null && !result.isEmpty()) {
					try {
						JsonObject jsonObj = Json.createReader(new StringReader(result)).readObject();
						String errorMsg = jsonObj.getString("errorMessage");
						String errorCode = jsonObj.getString("errorCode");
						System.err.println(ClientUtils.getCurrentDate()+" - error while checking existence of program "+"FTSFullIndexationNotification" + "; Error Code: "
								+ errorCode + "; Error: " + errorMsg);
					} catch (Exception e) {
						System.err.println(ClientUtils.getCurrentDate()+" - error while checking existence of program "+"FTSFullIndexationNotification" + "; Error Code: "
								+ statusCode + "; Error: " + result);
					}
				}
				else
					System.err.println(ClientUtils.getCurrentDate()+" - error while checking existence of program "+"FTSFullIndexationNotification" + "; Error Code: "
							+ statusCode);
			} else {
				System.out.println("Submitted http service request was successful!!!");
				// Analysis of result
				if (result.contains("FTSFullIndexationNotification")){
					ClientUtils.Trace(bTraces, ClientUtils.getCurrentDate()+" CheckProgPresence: found prog "+"FTSFullIndexationNotification" + " in tenant "+tenant);
					returnCode = 0;
				}
				else {
					ClientUtils.Trace(bTraces, ClientUtils.getCurrentDate()+" CheckProgPresence: prog "+"FTSFullIndexationNotification"    + " not found in tenant "+tenant);
				}
			}
		}
		catch (Exception e) {
			// returnCode is still 1 on this path, because it becomes 0 only as the last step of
			// the try.
			ClientUtils.Trace(bTraces, "error in CheckProgPresence for tenant "+tenant+" : "+e.getMessage());
		}

		end = System.currentTimeMillis();

        // The elapsed milliseconds cover reading the password and the single request.
        ClientUtils.Trace(bTraces, ClientUtils.getCurrentDate()+" CheckProgPresence in tenant "+tenant+" ended with rc="+returnCode+" in ["+(end-start)+"] ms." );

		// Return 0 if everything was ok (prog present in the env) or 1 if there is an error (prog not present)
		System.exit(returnCode);
	}
}
