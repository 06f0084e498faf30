/*
 * Fetches one report from the matrix service and writes a filtered copy of it, line by line, to
 * the output path. The third argument picks the report: tenant events, or the list of tenant
 * names. main reads the password, recreates the output file, sends a single GET, and keeps only
 * lines without "DSCloudID", "FALSE" or "TEMP_TENANT". Any failure sets rc to 3, which becomes the
 * exit code after the streams are closed.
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

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;

public class EventsDetection {
	
	private static final String NEWLINE_CHAR = "\n";

	  public static void main(String[] args) {

		  // Exactly three arguments are required: host URL, output path and mode.
		  if(args.length != 3) {
			  System.err.println("Missing input parameters");
			  System.exit(1);
		  }
		  long rc = 0;
		  String password="";
		  boolean trace = false;
		  if(new File("/tmp/crawlerTraces").exists()) {
			  trace = true;
		  }
		  String hostURL = args[0];
		  String outputPath = args[1];
		  String eventsMode = args[2]; //GetEvents, otherwise tenant names are listed
		  String user = "ENOVIA_CLOUD";
		  if(null == hostURL || null == outputPath || null == eventsMode) {
			  System.err.println("Incorrect input parameters. Exiting.");
			  System.exit(1);
		  }
		  long startTime = System.currentTimeMillis();
		  try {
			  password = ClientUtils.getFirstLineFromFile("/opt/data/scripts/SXI/pwd.txt");
		  }
		  catch(Exception ex) {
			  System.err.println("Error while reading the password from file: /opt/data/scripts/SXI/pwd.txt Exception: " + ex);
			  // A missing password does not stop the run: the request is still sent, but rc stays
			  // 3, so the process exits 3 even if the file is written.
			  rc = 3;
		  }
		  
		  // Any old file is deleted first. The FileWriter below creates a new empty one before the
		  // request, so a failed request leaves an empty output file.
		  File file = new File(outputPath);
		  if (file.exists()) {
			  ClientUtils.Trace(trace, ClientUtils.getCurrentDate() + " deleting file: " + file.getAbsoluteFile());
			  file.delete();
		  }
		  String uri = null;
		  String timeout="60000";
		  // Only the exact, case-sensitive "GetEvents" selects the events endpoint with the 300000
		  // value; any other mode lists tenant names.
		  if (eventsMode.equals("GetEvents")) {
			  uri ="/resources/matrixservice/tenant/eventmonitor/AdvancedSearch";
			  timeout="300000";
		  }
		  else {
			  uri ="/resources/matrixservice/tenant/name/*";
			  timeout="120000";
		  }
		  ByteArrayInputStream inputStream = null;    
		  BufferedReader br = null;
		  BufferedWriter bw = null;
		  try {
		  		FileWriter fw = new FileWriter(file.getAbsoluteFile());
		  		bw = new BufferedWriter(fw);
		  		System.out.format("Client submitting service request to url: %s using user: %s; HTTP Request Type: %s\n",
		    			(hostURL+uri), user, HTTPRequestType.GET.toString());
		  		ClientResponse response = SearchServiceClient.submitServiceRequest(
		  				new User(user, password),
		  				new SearchServiceConnection(hostURL,
		  						uri,
		  						"60000",
		  						timeout),
		  				HTTPRequestType.GET.toString());
		  		String responseStr=response.getResponse();
		  		if(response.getStatusCode() != SearchServiceClient.HTTPRESPONSE_OK_STATUS) {
		  			System.out.println("Submitted http service request was not successful!!!");
					  rc = 3;
					  if (responseStr != null && !responseStr.isEmpty()) {
						  try {
							  JsonReader jsonReader = Json.createReader(new StringReader(responseStr));
							  JsonObject object = jsonReader.readObject();  
							  String error = object.getString("errorMessage");  
							  String errorcode = object.getString("errorCode");
							  System.err.println("EventsDetection" + " failed with http error code: " + errorcode + "; error: " + error);
						  }
						  catch(Exception ex) {
							  System.err.println("EventsDetection" + " failed with http error code: " + response.getStatusCode() + "; error: " + responseStr);
						  }
					  }
					  else {
						  System.err.println("EventsDetection" + " failed with http error code: " + response.getStatusCode());
					  }
		  		}
				  else {
					  System.out.println("Submitted http service request was successful!!!");
					  // getBytes and the InputStreamReader both use the platform default charset,
					  // so the text round-trips unchanged while it is split into lines.
					  inputStream = new ByteArrayInputStream( responseStr.getBytes() );
					  br = new BufferedReader(new InputStreamReader(inputStream));
					  String line;
					  while ((line = br.readLine()) != null) {
						  // Kept lines lose their ",TRUE" marker, so "TENANT1,TRUE" is written as
						  // "TENANT1". "TENANT1,FALSE" and any line mentioning TEMP_TENANT or
						  // DSCloudID are dropped.
						  if(!line.contains("DSCloudID") && !line.contains("FALSE") && !line.contains("TEMP_TENANT")) {
							  line = line.replace(",TRUE", "");
							  bw.write(line);
							  bw.write(NEWLINE_CHAR);
							  // Flushing after every line means the file already holds each
							  // processed line even if a later read fails.
							  bw.flush();
						  }
					  }
				  }
		  }
		  catch(Exception ex) {
			  System.err.println("EventsDetection" + " exception caught: " + ex.getMessage());
			  rc = 3;
		  }
		  finally {
			 // Each stream is closed in its own try, so one failing close still lets the others
			 // run. Closing bw also closes the FileWriter it wraps.
			 if(inputStream!=null) {
				 try {
					 inputStream.close();
				 } catch (IOException ex) {
					 System.err.println("EventsDetection exception caught: " + ex.getMessage());
					 rc = 3;
				 }
			 }
			 if(br!=null) {
				 try {
					 br.close();
				 } catch (IOException ex) {
					 System.err.println("EventsDetection exception caught: " + ex.getMessage());
					 rc=3;
				 }
			 }
			 if(bw!=null) {
				 try {
					 bw.close();
				 } catch (IOException ex) {
					 System.err.println("EventsDetection exception caught: " + ex.getMessage());
					 rc=3;
				 }
			 }
		  }
	  	long endTime = System.currentTimeMillis();
	  	ClientUtils.Trace(trace, ClientUtils.getCurrentDate() + " EventsDetection ended with rc=" + rc + " in [" + (endTime-startTime) + "] ms.");
	  	// rc is only ever set to 0 or 3, so the process exits with one of these.
	  	System.exit((rc==0)? 0:(int) rc);
	  }
}
