/*
 * Fetches the search service configuration for one tenant and writes the attributes of its first
 * SERVER element to a file, one name=value pair per line. main deletes any existing output file
 * and opens a writer on it before sending one authenticated GET to the config resource. On success
 * it scans the body for the first line containing '<SERVER host', strips the tag markers, and
 * writes each whitespace-separated token without double quotes. Exit codes are 1 for bad
 * arguments, 2 for an unreadable password file, 3 for any exception during the request or write,
 * and 0 otherwise, including a non-OK HTTP status.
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
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.StringTokenizer;

/**
 * Rest client for writing the search index server configuration to a file.
 *
 */

public class PrintSearchIndex {
	
	/**
	 * Expects three arguments: the endpoint base URL, the tenant name and the output file path.
	 */
	public static void main(String[] args) {
		
	    if (args.length != 3) {
	        System.err.println("Missing input parameters");
	        System.exit(1);
	    }
		long lncatchnum = 0;
	    int rc = 0;
	    
	    String tenant =  "";
	    String outputFilePath = "";
	    String encrPwd = "";
	    Boolean isTrace = false;
	    // The mere presence of this file turns on the trace lines about deletion and the final
	    // return code.
	    File fTraces = new File("/tmp/crawlerTraces");
	    if( fTraces.exists())
	    	isTrace = true;
	    String sEpoint = args[0];
	    tenant = args[1];
	    outputFilePath = args[2];
	    if (null == sEpoint || null == outputFilePath || null == tenant) {
	        System.err.println("Incorrect input parameters. Exiting.");
	        System.exit(1);
	    }
	    long lStartTime = System.currentTimeMillis(); // time in ms
	    String username = "ENOVIA_CLOUD@@" + tenant;
	    try {
	    	encrPwd = ClientUtils.getFirstLineFromFile( "/opt/data/scripts/SXI/pwd.txt");
	    } catch (Exception e) {  	
	    	  System.err.println("Error while reading the password from file: /opt/data/scripts/SXI/pwd.txt Exception: " + e); 
	    	  System.exit(2);
	    }
		// The old file is deleted first, and the writer below recreates it before the request is
		// sent. So a request that fails leaves an empty file rather than the previous
		// configuration.
		File f = new File(outputFilePath);
		if( f.exists() ) {
			ClientUtils.Trace(isTrace, ClientUtils.getCurrentDate() + " deleting file: " + f.getAbsoluteFile());
			f.delete();
		}
	    String relativeUri = "/resources/searchservice/config";
    	FileWriter fw = null;
		BufferedReader br = null;
	   	try{
	   		
	   		fw=new FileWriter(f.getAbsoluteFile());
	   		BufferedWriter bw= new BufferedWriter(fw);
	   		
	   		System.out.format("Client submitting service request to url: %s using user: %s; HTTP Request Type: %s\n", (sEpoint + relativeUri), username, (HTTPRequestType.GET.toString()));
		    ClientResponse res = SearchServiceClient.submitServiceRequest(new User(username,encrPwd), new SearchServiceConnection(sEpoint, relativeUri, "60000", "120000"), HTTPRequestType.GET.toString());
		    String output = res.getResponse();
		    // A non-OK status is only logged: rc stays 0 and the output file stays empty.
		    if(res.getStatusCode() != SearchServiceClient.HTTPRESPONSE_OK_STATUS){
		    	System.out.println("Submitted http service request was not successful!!!");
			    if(output!=null && !output.isEmpty()){
			    	try {
				    	JsonObject jObj = Json.createReader(new StringReader(output)).readObject();
				    	String error = jObj.getString("errorMessage");
				    	String errorCode = jObj.getString("errorCode");
		    			System.err.println("PrintSearchIndex failed with http error code: " + errorCode + "; error: " + error);
			    	}
			    	catch (Exception ex) {
		    			System.err.println("PrintSearchIndex failed with http error code: " + res.getStatusCode() + "; error: " + output);
		    		}
			    }
			    else{
		    			System.err.println("PrintSearchIndex failed with http error code: " + res.getStatusCode());
		    		}
		    }
		           
		    else{//http status is 200
		    	
		    	System.out.println("Submitted http service request was successful!!!");
		    	ByteArrayInputStream is = new ByteArrayInputStream(output.getBytes());
		    	br = new BufferedReader(new InputStreamReader(is));
		    	
		    	String line=null,response="";
		    	// Stops at the first line containing '<SERVER host'. If none is found, the loop
		    	// ends with line null and nothing is written.
		    	while ((line = br.readLine()) != null) {
		    		if(line.contains("<SERVER host"))
		    			{
		    			  // Example: <SERVER host="h1" port="8080" /> becomes host="h1"
		    			  // port="8080" after both replacements.
		    			  line = line.replace("<SERVER ", "");
		    			  line = line.replace(" />", "");
		    			  break;
		    			}
		    	}
		    	if(line!=null){
		    	// StringTokenizer splits on whitespace, and each token is written with its double
		    	// quotes removed, giving host=h1 and port=8080 on separate lines. A quoted value
		    	// that contains a space is split over two lines.
		    	StringTokenizer st = new StringTokenizer(line);
		    	while(st.hasMoreElements())
		    	{
		    		response=st.nextElement().toString();
		    		bw.write(response.replace("\"", ""));
		    		bw.newLine();
		    	}
		    	}
		    	// bw is flushed and closed only on this success path. Closing it also closes fw,
		    	// so the close in the finally block below has no further effect here.
		    	bw.flush();
		    	bw.close();
		    	br.close();
		    }

		} catch (Exception e) {
		    e.printStackTrace();
		    // Any exception from opening the file through writing it exits with 3 after the stack
		    // trace.
		    rc=3;
		} finally {
		    // fw was opened on every path that reaches here after the writer was created, so it is
		    // closed even when an exception skipped the bw close above.
		    if (fw != null) {
		        try {
		            fw.close();
		        } catch (Exception ex) {
		        }
		    }
		}
	    long lEndTime = System.currentTimeMillis(); // time in ms
		long interval = (lEndTime - lStartTime);
		ClientUtils.Trace(isTrace, ClientUtils.getCurrentDate() + " PrintSystemSearchIndex ended with rc=" + rc + " in [" + interval + "] ms.");
 	    System.exit(rc);
	}
}
