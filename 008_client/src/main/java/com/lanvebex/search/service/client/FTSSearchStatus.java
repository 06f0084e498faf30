/*
 * Checks the search status of each tenant in a comma-separated list, then exits 1 if any check
 * failed and 0 otherwise. A check passes only when the status GET returns the OK status code; the
 * body is not examined. For each failing tenant, main adds the name to a summary printed to stderr
 * and creates marker files in java.io.tmpdir for the first and second failure seen.
 */
package com.lanvebex.search.service.client;

import com.lanvebex.search.service.client.beans.SearchServiceConnection;
import com.lanvebex.search.service.client.beans.User;
import com.lanvebex.search.service.client.util.ClientResponse;
import com.lanvebex.search.service.client.util.ClientUtils;
import com.lanvebex.search.service.client.util.HTTPRequestType;
import com.lanvebex.search.service.client.util.SearchServiceClient;

import java.io.File;
import java.util.StringTokenizer;

public class FTSSearchStatus {
	

	  public static void main(String[] args) throws Exception {
		  if(args.length != 2) {
			  System.err.println("Missing input parameters");
			  System.exit(1);
		  }
		  String hostURL = args[0];
		  //tenants list comma separated TENANT1,TENANT2 ...
		  String tenantNames = args[1];
		  Boolean completed = false;
		  String user = "";
		  String password = "";
		  long rc = 0;
		  boolean trace = false;
		  if(new File("/tmp/crawlerTraces").exists()) {
			  trace = true;
		  }
		  int countFailures = 0;
		  long startTime = System.currentTimeMillis();
		  StringBuilder failures = new StringBuilder();
		  failures.append("Search Status KO in tenant(s):");
		  // StringTokenizer skips empty tokens, so "TENANT1,,TENANT2" checks two tenants, and an
		  // empty list checks none and exits 0.
		  StringTokenizer st = new StringTokenizer(tenantNames,",");
		  while(st.hasMoreElements()) {
			  // completed is reset for each tenant, so an exception before the response leaves it
			  // false and the tenant counts as failed.
			  completed = false;
			  String tenant = (String) st.nextElement();
			  try {
				  user = "ENOVIA_CLOUD@@" + tenant;
				  // The password is reread for every tenant. If a read fails, that tenant is
				  // checked with the previous tenant's password, or the empty string for the first
				  // tenant.
				  password = ClientUtils.getFirstLineFromFile("/opt/data/scripts/SXI/pwd.txt");
			  }
			  catch(Exception ex) {
				  System.err.println("Error while reading the password from file: /opt/data/scripts/SXI/pwd.txt Exception: " + ex);
			  }
			  try {  
				  // Start Search Status
				  if (trace) {System.out.println(ClientUtils.getCurrentDate() + " : Starting FTS Search Status on tenant: [" + tenant + "] ...");}
				  String uri = "/resources/searchservice/status";
				  System.out.format("Client submitting service request to url: %s using user: %s; HTTP Request Type: %s\n",
						  (hostURL+uri), user, HTTPRequestType.GET.toString());
				  ClientResponse resp = SearchServiceClient.submitServiceRequest(
						  new User(user, password),
						  new SearchServiceConnection(hostURL, 
								  uri, 
								  "60000",
								  "120000"),
								  HTTPRequestType.GET.toString());
				  if(resp.getStatusCode() != SearchServiceClient.HTTPRESPONSE_OK_STATUS)
				  {
					  System.out.println("Submitted http service request was not successful!!!");
					  completed = false;
				  }
				  else {
					  System.out.println("Submitted http service request was successful!!!");
					  completed = true;
				  }
			  } 
			  catch (Exception e) {  
				  //handle individual tenant issues here. Finish the run
				  if (trace) {e.printStackTrace();}
			  } 
			  finally {
				  // createNewFile returns false when the file already exists. The first failure
				  // for a tenant creates the base file, the second creates the file with suffix 2,
				  // and later failures create nothing. This run never deletes them.
				  if(!completed) {
					  String statusFileName = "ftsSearchStatus_count_"+tenant;
					  File firstCountFileLocation = new File(System.getProperty("java.io.tmpdir") + File.separator + statusFileName);
					  File secondCountFileLocation = new File(System.getProperty("java.io.tmpdir") + File.separator + statusFileName + 2);
					  if(!firstCountFileLocation.createNewFile()) {
						  if (trace) {System.out.println("FTSSearchStatus() KO on tenant [" + tenant + "] - first attempt");}
						  if(!secondCountFileLocation.createNewFile()) {
							  if (trace) {System.out.println("FTSSearchStatus() KO on tenant [" + tenant + "] - second attempt");}
						  }
					  }
					  countFailures++;
					  failures.append(tenant);
					  failures.append(" ");
				  }
				  else {
					  if (trace) {System.out.println("FTSSearchStatus() OK on tenant [" + tenant + "]");}
				  }
			  }
		  }
		  if(countFailures > 0) {
			  System.err.println(failures.toString());
		  }
		  long endTime = System.currentTimeMillis();
		  // The printed rc is the number of failed tenants, while the exit code reduces it to 0 or
		  // 1.
		  System.out.println("Ending FTSSearchStatus with rc=" + countFailures + " in [" + (endTime-startTime) + "] ms.");
		  rc=(countFailures>0) ? 1:0;
		  System.exit((int) rc);
	  }
}
