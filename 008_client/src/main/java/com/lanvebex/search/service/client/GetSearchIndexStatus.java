/*
 * Checks how up to date the search index is for one tenant. main sends an authenticated GET to the
 * status resource at the endpoint given as the first argument. When the call succeeds and the body
 * contains "Complete", main hands the text to checkResults. checkResults reads an optional
 * classpath properties file for the allowed delay and a vault filter, then compares each vault's
 * last object modification time with its last indexation time. A vault that lags by more than the
 * allowed delay makes checkResults throw, and main's catch turns that into exit code 3. HTTP
 * failures also exit 3, a wrong argument count exits 1, and every other path exits 0.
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

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Rest client for getting the status of the search index.
 *
 */
public class GetSearchIndexStatus {

	/*
	 *Method that checks the indexation date against max delta
	 */
	public static void checkResults(String resAsString, String status, String tenant, Boolean isTrace) throws IOException {
		// The leading slash makes getResource look the file up from the classpath root, not from
		// this class's package. When the file is absent, the defaults below stay in force.
		String sParaFile = "/GetSearchIndexStatus.properties";
		String sDelta = "";
		String sVaults = "";

		// Default allowed lag in seconds is 3600 / 2 = 1800, used unless the properties file
		// supplies a delay value.
		long delta_max = 3600 / 2;
		// 1 means every vault in the response is checked. It drops to 0 only when the properties
		// file names vaults, which turns on the filter in the loop below.
		int allVaults = 1;
		// read parameters
		URL paraUrl = GetSearchIndexStatus.class.getResource(sParaFile);
		if (null != paraUrl) {
			BufferedReader br = new BufferedReader(new InputStreamReader(paraUrl.openStream()));
			String line;
			// Keys are matched by prefix only, so a key such as delayX also counts, and a later
			// matching line overrides an earlier one. The value is everything after the first '=',
			// trimmed. A line with no '=' yields the whole line as its value, which Long.parseLong
			// then rejects with a NumberFormatException that reaches main's catch.
			while ((line = br.readLine()) != null) {
				if (line.startsWith("delay"))
					sDelta = line.substring(line.indexOf("=") + 1).trim();
				if (line.startsWith("vaults"))
					sVaults = line.substring(line.indexOf("=") + 1).trim();
			}
			br.close();
			if (null != sDelta && !sDelta.isEmpty())
				delta_max = Long.parseLong(sDelta);
			if (null != sVaults && !sVaults.isEmpty()) {
			    allVaults = 0;
			    System.out.println(ClientUtils.getCurrentDate() + " INFO checking vaults=" + sVaults);
			    }
		} else
			System.out.println(ClientUtils.getCurrentDate() + " INFO: " + sParaFile + " not detected");

		System.out.println(ClientUtils.getCurrentDate() + " INFO using delta_max=" + delta_max);
		// Status dates use month/day/year with a 12-hour clock and an AM/PM marker. Both dates of
		// a line are parsed by this one formatter, in the same time zone.
		SimpleDateFormat indexFormat = new SimpleDateFormat("M/d/yyyy h:mm:ss a");
		// Groups used below: $1 is the text before ': <status>' (the vault), $5 is the text after
		// 'last object modified:' up to its AM/PM marker, and $8 is the text after 'last
		// indexation:' up to its AM/PM marker. Lines that don't match the whole pattern, such as
		// vaults in another status, are ignored.
		String pattern0 = "(^.*)(: " + status
				+ ")(\\s+)(last object modified:)(.*[AP]M)(\\s+)(last indexation:)(.*[AP]M)(.*)$";
		String str[] = resAsString.split("\n");
		String sVault = "";
		boolean bDelayExceeded = false;
		System.out.println(ClientUtils.getCurrentDate() + " tenant: " + tenant);
		for (String s : str) {
			if (isTrace)
			  System.out.println(ClientUtils.getCurrentDate() + " line: " + s);
			if (s.matches(pattern0)) {
				// replaceAll with the same pattern, which spans the whole line, rewrites the line
				// to just the chosen group. This is how each field is pulled out without a
				// Matcher.
				sVault = s.replaceAll(pattern0, "$1");

				String sDateMod = s.replaceAll(pattern0, "$5");
				String sDateIndex = s.replaceAll(pattern0, "$8");
				// With a filter active, a vault is kept when its name occurs anywhere inside the
				// raw vaults value, as a plain substring test. So with vaults=vplm,other a vault
				// named vp would also pass.
				if(allVaults==0&& null != sVault && !sVaults.contains(sVault)) {
				  if (isTrace)
				    System.out.println(ClientUtils.getCurrentDate() + " skipping vault:" + sVault);
				  continue;
				}
				if (isTrace) {
  				  System.out.println(ClientUtils.getCurrentDate() + " vault:" + sVault);
				  System.out.println(ClientUtils.getCurrentDate() + " last_object_mod_date" + sDateMod);
				  System.out.println(ClientUtils.getCurrentDate() + " last_indexed_date" + sDateIndex);
				}
				// parse with a ParsePosition returns null instead of throwing when the text
				// doesn't fit the format. The getTime calls below would then throw a
				// NullPointerException, which ends the check and reaches main's catch as exit code
				// 3.
				Date dModif = indexFormat.parse(sDateMod, new ParsePosition(0));
				Date dIndex = indexFormat.parse(sDateIndex, new ParsePosition(0));
				long lmodif = dModif.getTime();
				long lindex = dIndex.getTime();
				// Only a modification newer than the last indexation counts as lag. With the
				// default 1800 s limit: modified at 10:00:00 AM and indexed at 9:20:00 AM gives
				// 2400 s and an error, while indexed at 9:45:00 AM gives 900 s and only a warning.
				if (lindex < lmodif) { // CV index is old
					long ldelta = (lmodif - lindex) / 1000;
					if (ldelta > delta_max) {
						System.out.println(ClientUtils.getCurrentDate() + " ERROR tenant: " + tenant + " delta=" + ldelta + "s. last obj mod date: " + sDateMod + " | last index date: "
								+ sDateIndex + " | vault: " + sVault);
						System.err.println(ClientUtils.getCurrentDate() + " ERROR tenant: " + tenant + " delta=" + ldelta + "s vault=" + sVault);
						// Later lines are still examined. Once all lines are checked, a vault over
						// the limit makes the check fail so the caller's exit code shows it.
						bDelayExceeded = true;
					}
					else
						System.out.println(ClientUtils.getCurrentDate() + " WARN Old indexation date: " + tenant + " delta=" + ldelta + " s");
				} 
				else {
					// The index is at or after the last modification, so the vault is up to date
					// and the gap is logged for information only.
					long ldelta = (lindex - lmodif) / 1000;
					System.out.println(ClientUtils.getCurrentDate() + " OK vault:" + sVault + " delta=" + ldelta +"s");
				}
			}
	    }
		// main catches this exception in its generic handler, prints its message and exits with 3.
		if (bDelayExceeded)
			throw new IllegalStateException("indexation delay above " + delta_max + "s");
	}
		

	/**
	 * Expects exactly two arguments: the service endpoint base URL and the tenant name.
	 */
	public static void main(String[] args) {
		
	    if (args.length != 2) {
	        System.out.println("Missing input parameters");
	        System.exit(1);
	    }
	    long lncatchnum = 0;
	    int rc = 0;
	    
	    String tenant =  "";
	    String encrPwd = "";
	    Boolean isTrace = false;
	    // The mere presence of this file, whatever it holds, switches on trace output here and in
	    // checkResults.
	    File fTraces = new File("/tmp/crawlerTraces");
	    if( fTraces.exists())
	    	isTrace = true;
	    String platform = "ENOVIA_CLOUD";
	    String sEpoint = args[0];
	    tenant = args[1];
	    if (null == sEpoint || null == tenant) { 
	        System.out.println("Incorrect input parameters. Exiting"); 
	        System.exit(1); }
	    long lStartTime = System.currentTimeMillis(); // time in ms
	    String username = platform + "@@" + tenant;
	    String relativeUri = "/resources/searchservice/status";
	    try {
	    	// Only the first line of the file is used as the password. If reading fails, the error
	    	// is printed and the request still goes out with an empty password.
	    	encrPwd = ClientUtils.getFirstLineFromFile( "/opt/data/scripts/SXI/pwd.txt");
	    } catch (Exception e) {  	
	    	  System.err.println("Error while reading the password from file: /opt/data/scripts/SXI/pwd.txt Exception: " + e); 
	    }
	    
	    
	    
	   	try{
	   		
	   		
	   		System.out.format("Client submitting service request to url: %s using user: %s; HTTP Request Type: %s\n", (sEpoint + relativeUri), username, (HTTPRequestType.GET.toString()));
		    ClientResponse res = SearchServiceClient.submitServiceRequest(new User(username,encrPwd), new SearchServiceConnection(sEpoint, relativeUri, "60000", "120000"), HTTPRequestType.GET.toString());
		    String output = res.getResponse();
		    // Any status other than the OK constant sets exit code 3. The body is tried as a JSON
		    // object with errorMessage and errorCode strings. If parsing or reading either key
		    // fails, the raw body is printed instead.
		    if(res.getStatusCode() != SearchServiceClient.HTTPRESPONSE_OK_STATUS){
		    	System.out.println("Submitted http service request was not successful!!!");
			    if(output!=null && !output.isEmpty()){
			    	try {
				    	JsonObject jObj = Json.createReader(new StringReader(output)).readObject();
				    	String error = jObj.getString("errorMessage");
				    	String errorCode = jObj.getString("errorCode");
		    			System.err.println(ClientUtils.getCurrentDate() + " status searchindex in tenant " + tenant + " ended with http error code: " + errorCode + "; error: " + error);
		    			rc=3;
			    	}
			    	catch (Exception ex) {
		    			System.err.println(ClientUtils.getCurrentDate() + " status searchindex in tenant " + tenant + " ended with http error code: " + res.getStatusCode() + "; error: " + output);
		    			rc=3;
		    		}
			    }
			    else{
		    			System.err.println(ClientUtils.getCurrentDate() + " status searchindex in tenant " + tenant + " ended with http error code: " + res.getStatusCode());
		    			rc=3;
		    		}
		    }
		    else{//http status is 200
		    	
		    	System.out.println("Submitted http service request was successful!!!");
		    	// "Error" is tested before "Complete", so a body holding both is only printed. The
		    	// freshness check is skipped and the exit code stays 0.
		    	if (output.contains("Error"))
		    		System.out.println(ClientUtils.getCurrentDate() + " status searchindex in tenant " + tenant + " contains an error: " + output);
		    	else{
		    		// Without "Complete" in the body, nothing is checked and the raw status text
		    		// is printed, with rc left at 0.
		    		if (output.contains("Complete")) {
		    			checkResults(output, "Complete", tenant,isTrace);
		    		}
		    		else
		    			System.out.println(output);
		    	}
		    		// Reached after checkResults returns normally or after either print. An
		    		// exception from checkResults skips it and goes straight to the catch.
		    		ClientUtils.Trace(isTrace, ClientUtils.getCurrentDate() + " status searchindex in tenant " + tenant + " ended with no error");
		    }
				
		} catch (Exception e) {
   			System.out.println(ClientUtils.getCurrentDate() + " Exception in status searchindex in tenant " + tenant +  " : " + e.getMessage());
   			rc=3;
		}
	    long lEndTime = System.currentTimeMillis(); // time in ms
		long interval = (lEndTime - lStartTime);
		ClientUtils.Trace(isTrace, ClientUtils.getCurrentDate() + " status searchindex in tenant " + tenant + " ended with rc=" + rc + " in [" + interval + "] ms.");
 	    System.exit(rc);
	}
}
