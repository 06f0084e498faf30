/*
 * Command-line client that starts a partial search indexation for one tenant, or, when given a
 * third argument, only reports the indexation status as an exit code. main builds the user from
 * the tenant argument and reads the password from a file. In status-only mode it calls
 * isReadySimple once and exits with its code. Otherwise it calls isReady, which polls the status
 * endpoint until no run is reported, and only then POSTs to the partial endpoint. When isReady
 * gives up, it clears the stats with a further POST and main exits without submitting.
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
import jakarta.json.JsonReader;

import java.io.File;
import java.io.StringReader;

public class CloudIndexingClient {
	 
	 /**
	  * Maximum number of status polls in isReady. Each failed poll is followed by a 10 s sleep, so
	  * giving up takes at least 120 × 10 s = 20 minutes.
	  */
	 public static final int RETRIES = 120;
	   
      public static void main(String[] args) throws Exception {
		  boolean trace = false;
		  if(new File("/tmp/crawlerTraces").exists()) {
			  trace = true;
		  }
		  // args[0] = search service url
		  String searchServiceURLPath = args[0];
		  // args[1] = tenant and use as mentioned in properties file ("ENOVIA_CLOUD@@" + tenant)
		  String tenantConfigName = args[1];
		  String tenantSeparator = "@@";
		  // Takes everything after the first "@@" as the tenant, so "ENOVIA_CLOUD@@TENANT1" gives
		  // "TENANT1". The tenant is then prefixed again to build the login user.
		  String tenant = tenantConfigName.substring(tenantConfigName.indexOf(tenantSeparator) + tenantSeparator.length(), tenantConfigName.length());
		  String password = "";
		  String user = "ENOVIA_CLOUD@@" + tenant;
		  // A failed read is only logged, and the requests below then go out with the empty
		  // password.
		  try {
			  password = ClientUtils.getFirstLineFromFile("/opt/data/scripts/SXI/pwd.txt");
		  }
		  catch(Exception ex) {
			  System.err.println("Error while reading the password from file: /opt/data/scripts/SXI/pwd.txt Exception: " + ex);
		  }
		  // args[2] = -checkStatus if specified simply get status and stop
		  if (args.length==3) {
			  ClientUtils.Trace(trace, ClientUtils.getCurrentDate() + " | " + user + " parameter -checkStatus detected. Checking status only ...");
			  // isReadySimple returns only 0, 1, 3 or 4, so rc always ends up equal to status.
			  // Code 3 is already reported inside isReadySimple, so no message is printed for it
			  // here.
			  int status = isReadySimple(user, password, searchServiceURLPath, trace);
			  int rc=0;
			  if(status==0) {
				  ClientUtils.Trace(trace, ClientUtils.getCurrentDate() + " | " + user + " status : no partial indexation running" );
				  rc=0;
			  }
			  else if (status==1) {
				  System.out.println(ClientUtils.getCurrentDate() + " | " + user + " status : partial indexation already running. Exiting");
				  rc=1;
			  }
			  else if (status==3) {
				  rc=3;
			  }
			  else if (status==4) {
				  System.out.println(ClientUtils.getCurrentDate() + " | " + user + " status : partial indexation status is Stopped. Exiting");
				  rc=4;
			  }
			  System.exit(rc);
		  }
		  // isReady blocks, polling up to RETRIES times, until the status shows no running
		  // indexation; only then is the partial run POSTed.
		  if (isReady(user, password, searchServiceURLPath, trace)) {
			  try { 			  
				  ClientUtils.Trace(trace, ClientUtils.getCurrentDate() + " | " + user + " Starting searchindex mode partial...");

				  String uri = "/resources/searchservice/partial";
				  System.out.format("Client submitting service request to url: %s using user: %s; HTTP Request Type: %s\n",
						  (searchServiceURLPath+uri), user, HTTPRequestType.POST.toString());
				  // The fourth connection value is 4500000, far above the 120000 used for the
				  // status calls. The third value, 60000, is the same for every request in these
				  // clients.
				  ClientResponse response = SearchServiceClient.submitServiceRequest(
						  new User(user, password),
						  new SearchServiceConnection(searchServiceURLPath,
								  uri,
								  "60000",
								  "4500000"), //Default 75mn
								  HTTPRequestType.POST.toString());				  
				  String responseStr = response.getResponse();
				  // Every non-OK branch ends the JVM. It exits 2 when the failure looks like a
				  // 504: an errorCode containing "504", or HTTP status 504 when the body cannot be
				  // read as JSON. Otherwise it exits 1.
				  if(response.getStatusCode() != SearchServiceClient.HTTPRESPONSE_OK_STATUS) {
					  int rc = 1;
					  System.out.println("Submitted http service request was not successful!!!");
					  if (responseStr != null && !responseStr.isEmpty()) {
						  // If the body is not JSON or lacks either string field, the catch below
						  // logs the raw body and HTTP status instead and picks the exit code from
						  // the status.
						  try {
							  JsonReader jsonReader = Json.createReader(new StringReader(responseStr));
							  JsonObject object = jsonReader.readObject();  
							  String error = object.getString("errorMessage");  
							  String errorcode = object.getString("errorCode");
							  System.err.println(ClientUtils.getCurrentDate() + " | " + user + "request error caught json: " + error  + "; http error code: " + errorcode + ". Exiting");
							  if (errorcode!=null && errorcode.indexOf("504")!=-1) { rc=2; }
							  System.exit(rc);
						  }
						  catch(Exception ex) {					
							  System.err.println(ClientUtils.getCurrentDate() + " | " + user + "request error caught: " + responseStr  + "; http error code: " + response.getStatusCode() + ". Exiting");
							  if (response.getStatusCode()==504) { rc=2; }
							  System.exit(rc);
						  }
					  }
					  else {
						  System.err.println(ClientUtils.getCurrentDate() + " | " + user + "request error caught. Http error code: " + response.getStatusCode() +  ". Exiting");
						  System.exit(rc);
					  }
				  }
				  else {
					  System.out.println("Submitted http service request was successful!!!");
					  //print indexing/delta status
					  if(responseStr.trim().length() > 0) {
						  ClientUtils.Trace(trace, ClientUtils.getCurrentDate() + " | " + user + " response :" + responseStr);
					  }
				  }
			  } 
			  catch (Exception e) {  
				  // Exceptions from the submission are logged, and main ends with exit 1.
				  System.out.println(ClientUtils.getCurrentDate() + " | " + user + " Exception caught: " + e.getMessage());
				  System.exit(1);
			  }
			  finally {
				  // Every error path calls System.exit, which does not return, so this finally
				  // block is only reached after a successful submission.
				  ClientUtils.Trace(trace, ClientUtils.getCurrentDate() + " | " + user + " searchindex mode partial ended. Start cleanupCtx");
			  } 
		  }
		  else {
			  System.out.println(ClientUtils.getCurrentDate() + " | " + user + " an indexation seems to be already running");
		  }
		  ClientUtils.Trace(trace, ClientUtils.getCurrentDate() + " | " + user + " ending main with code 0. Exiting");
		  // Exit 0 covers success and the case where isReady gave up after clearing stats.
		  System.exit(0);
	  }

	  /**
	   * Queries the status endpoint once and maps the outcome to an exit code. It returns 3 for a
	   * non-OK response, an exception, or a body containing "Error"; 4 when the body contains
	   * "Stopped"; and 0 when the body lacks "Running". In every other case the initial 1 stays,
	   * meaning a run is in progress.
	   */
	  private static int isReadySimple(String user, String password, String searchServiceURLPath, boolean trace) {
		  ClientUtils.Trace(trace, ClientUtils.getCurrentDate() + " | " + user + " entering isReadySimple()...");
		  // Starts at 1 so that a 200 body containing "Running", with no "Error" or "Stopped",
		  // falls through every branch and reports a run in progress.
		  int rc=1;
			  try {
				  String uri = "/resources/searchservice/status";
				  System.out.format("Client submitting service request to url: %s using user: %s; HTTP Request Type: %s\n",
						  (searchServiceURLPath+uri), user, HTTPRequestType.GET.toString());
				  ClientResponse response = SearchServiceClient.submitServiceRequest(
						  new User(user, password),
						  new SearchServiceConnection(searchServiceURLPath,
								  uri,
								  "60000",
								  "120000"),
								  HTTPRequestType.GET.toString());
				  String responseStr=response.getResponse();
				  if(response.getStatusCode() != SearchServiceClient.HTTPRESPONSE_OK_STATUS) {
					  System.out.println("Submitted http service request was not successful!!!");
				  	  if (responseStr != null && !responseStr.isEmpty()) {
						  try {
							  JsonReader jsonReader = Json.createReader(new StringReader(responseStr));
							  JsonObject object = jsonReader.readObject();  
							  String error = object.getString("errorMessage");  
							  String errorcode = object.getString("errorCode");
							  System.err.println(ClientUtils.getCurrentDate() + " | " + user + " isReadySimple() status searchindex returned an error:" + error  + "; http error code: " + errorcode + ". Exiting !");
							  rc=3;	  				
						  }
						  catch(Exception ex) {					
					  			System.err.println(ClientUtils.getCurrentDate() + " | " + user + " isReadySimple() status searchindex returned http error code: " + response.getStatusCode()  + "; Error: " + responseStr + ". Exiting !");
					  			rc=3;
						  }
					  }
					  else {
						  System.err.println(ClientUtils.getCurrentDate() + " | " + user + " isReadySimple() status searchindex returned http error code: " + response.getStatusCode() + ". Exiting !");
						  rc=3;
					  }
				  }
				  else {
					  System.out.println("Submitted http service request was successful!!!");
					  // The checks are ordered: a body containing both "Error" and "Running"
					  // yields 3, and one with both "Stopped" and "Running" yields 4.
					  if(responseStr.contains("Error")) {
						  System.out.println(ClientUtils.getCurrentDate() + " | " + user + " isReadySimple() status searchindex returned an error:" + responseStr.trim() + ". Exiting !");
						  rc=3;
					  }
					  else if (responseStr.indexOf("Stopped")!=-1) {
						  rc=4;
					  }
					  else if(responseStr.indexOf("Running")==-1) {
						  rc=0;
					  }
				  }
			  } 
			  catch (Exception e) { 
				  rc=3;
				  System.out.println(ClientUtils.getCurrentDate() + " | " + user + " isReadySimple() got an exception. Exiting !");
				  e.printStackTrace();
			  }
		  ClientUtils.Trace(trace, ClientUtils.getCurrentDate() + " | " + user + " isReadySimple()ended with status: " + rc);
		  return rc;
	  }

	  /**
	   * Polls the status endpoint until it is ready, returning true at once, or until RETRIES
	   * polls have failed. Status error details are logged only on the final attempt, while
	   * exceptions are logged on every attempt. On giving up it POSTs to clear/statsonly and
	   * returns false, whatever that request's result.
	   */
	  private static boolean isReady(String user, String password, String searchServiceURLPath, boolean trace) {
		  boolean rc = false;
		  int retry=0;
		  while (!rc && retry < RETRIES) {
			  retry++;
			  ClientUtils.Trace(trace, ClientUtils.getCurrentDate() + " : " + user + " isReady() iteration: " + retry);
			  try {
				  String uri = "/resources/searchservice/status";
				  System.out.format("Client submitting service request to url: %s using user: %s; HTTP Request Type: %s\n",
						  (searchServiceURLPath+uri), user, HTTPRequestType.GET.toString());
				  ClientResponse response = SearchServiceClient.submitServiceRequest(
						  new User(user, password),
						  new SearchServiceConnection(searchServiceURLPath,
								  uri,
								  "60000",
								  "120000"),
								  HTTPRequestType.GET.toString());
				  String responseStr=response.getResponse();
				  // A 200 response with a non-null body without "Running" counts as ready.
				  // Anything else is retried.
				  if (response.getStatusCode() == SearchServiceClient.HTTPRESPONSE_OK_STATUS && responseStr != null && responseStr.indexOf("Running")==-1) {
					  System.out.println("Submitted http service request was successful!!!");
					  rc = true;
					  // break skips the 10 s sleep, so a ready status returns without delay.
					  break;
				  }
				  else if(retry==RETRIES) {
					  if(response.getStatusCode() != SearchServiceClient.HTTPRESPONSE_OK_STATUS) {
						  System.out.println("Submitted http service request was not successful!!!");
					      if (responseStr != null && !responseStr.isEmpty()) {
							  try { 
								  JsonReader jsonReader = Json.createReader(new StringReader(responseStr));
								  JsonObject object = jsonReader.readObject();  
								  String error = object.getString("errorMessage");  
								  String errorcode = object.getString("errorCode");
								  System.err.println(ClientUtils.getCurrentDate() + " | " + user +  " status searchindex ended with http error code: " + errorcode + "; Error: " + error);	  				
							  }
							  catch(Exception ex) {
								  System.err.println(ClientUtils.getCurrentDate() + " | " + user +  " status searchindex ended with http error code: " + response.getStatusCode());	  				
							  }
						  }
						  else {
							  System.err.println(ClientUtils.getCurrentDate() + " | " + user +  " status searchindex ended with http error code: " + response.getStatusCode());	  				
						  }
					  }
				  }
			  } 
			  catch (Exception e) { 
				  System.err.println( "Error getting searchindex status for user: " + user + " retrying...");
			  }
			  // The sleep also runs after the final failed attempt, so giving up costs one extra
			  // 10 s wait. An interrupt just cuts the wait short and the loop goes on.
			  try {
				  Thread.sleep(10*1000);
				  ClientUtils.Trace(trace, ClientUtils.getCurrentDate() + " isReady() sleeping 10s...");
			  } catch (InterruptedException x) { }
		  }
		  ClientUtils.Trace(trace, ClientUtils.getCurrentDate() + " | " + user + " ending isReady()with status ready=" + rc);
		  // Only reached after every poll failed. The clear request's outcome is logged but never
		  // changes the false result, so main still skips the submission.
		  if (!rc) {
			  String uri = "/resources/searchservice/clear/statsonly";
			  try { 			  
				  System.out.println(ClientUtils.getCurrentDate() + " | " + user + " CLEAR searchindex started");
				  System.out.format("Client submitting service request to url: %s using user: %s; HTTP Request Type: %s\n",
						  (searchServiceURLPath+uri), user, HTTPRequestType.POST.toString());
				  ClientResponse response = SearchServiceClient.submitServiceRequest(
						  new User(user, password),
						  new SearchServiceConnection(searchServiceURLPath,
								  uri,
								  "60000",
								  "120000"),
								  HTTPRequestType.POST.toString());		    	
				  String responseStr=response.getResponse();
			      if(response.getStatusCode() != SearchServiceClient.HTTPRESPONSE_OK_STATUS) {
			    	  System.out.println("Submitted http service request was not successful!!!");
				      if (responseStr != null && !responseStr.isEmpty()) {
						  try { 
							  JsonReader jsonReader = Json.createReader(new StringReader(responseStr));
							  JsonObject object = jsonReader.readObject();  
							  String error = object.getString("errorMessage");  
							  String errorcode = object.getString("errorCode");
							  System.err.println(ClientUtils.getCurrentDate() + " | " + user +  " CLEAR searchindex ended with http error code: " + errorcode + "; Error: " + error);	  				
						  }
						  catch(Exception ex) {					
				  			  System.err.println(ClientUtils.getCurrentDate() + " | " + user +  " CLEAR searchindex ended with http error code: " + response.getStatusCode() + "; Error: " + responseStr);	  				
						  }
					  }
					  else {
						  System.err.println(ClientUtils.getCurrentDate() + " | " + user +  " CLEAR searchindex ended with http error code: " + response.getStatusCode() + "; Error: " + responseStr);	  				
					  }
			      }
			      else {
			    	  System.out.println("Submitted http service request was successful!!!");
			    	  System.out.println(ClientUtils.getCurrentDate() + " | " +user + " CLEAR searchindex ended successfully.");
			      }
			  }  
			  catch (Exception e) {  
				  System.out.println(ClientUtils.getCurrentDate() + " Error clearing searchindex status for user: " + user + " retrying...");
			  } 
		  }
		  return rc;
	  }
}
