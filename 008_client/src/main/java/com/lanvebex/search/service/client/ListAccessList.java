/*
 * Counts the access-list entries the service reports as modified after a given moment and returns
 * that count as the process exit code. main converts the date argument to epoch milliseconds with
 * getTimeStampFromDate and appends it to the modifiedafter resource path. It then sends one
 * authenticated GET and counts the non-empty lines of a successful body. Every failure path exits
 * with 0, the same result a caller sees when nothing was modified: bad arguments, an unreadable
 * password file, an unparsable date, an exception, or a non-OK status (which also leaves the count
 * at 0).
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
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Rest client for calling ListAccessList
 *
 * This gives an idea of the number of ACLs modified in a tenant since a given
 * date.
 *
 */
public class ListAccessList {

    /**
     * Month/day/year with a 12-hour clock and an AM/PM marker. main always uses this format, since
     * it never reads a format argument.
     */
    private static final String DEFAULT_INPUT_DATE_FORMAT = "MM/dd/yyyy hh:mm:ss a";
    /**
     * Expects three arguments: the endpoint base URL, the tenant name, and the date in the default
     * format.
     */
    public static void main(String[] args) {

        if (args.length != 3) {
            System.err.println("Missing input parameters");
            System.exit(0);
        }

        // The number of non-empty response lines becomes the process exit code, up to 255.
        long lncatchnum = 0;
        int rc = 0;
        String accessListId = "";
        String encrPwd = "";

        Boolean isTrace = false;
        // The mere presence of this file, whatever it holds, turns on the trace lines printed at
        // the end.
        File fTraces = new File("/tmp/crawlerTraces");
        if (fTraces.exists()) {
            isTrace = true;
        }
        String sEpoint = args[0];
        String tenant = args[1];
        String versiondate = args[2];
        String dateformat = DEFAULT_INPUT_DATE_FORMAT;

        if (null == sEpoint || null == tenant || null == versiondate) {
            System.err.println("Incorrect input parameters. Exiting.");
            System.exit(0);
        }

        long lStartTime = System.currentTimeMillis(); // time in ms

        String username = "ENOVIA_CLOUD@@" + tenant;
        try {
            // Only the first line of the file is used as the password, and failing to read it
            // exits 0 before any request.
            encrPwd = ClientUtils.getFirstLineFromFile("/opt/data/scripts/SXI/pwd.txt");
        } catch (Exception e) {
            System.err.println("Error while reading the password from file: /opt/data/scripts/SXI/pwd.txt Exception: " + e);
            System.exit(0);
        }
        // If the date cannot be parsed, the timestamp is empty. No request is then sent and the
        // client exits.
        String timeStamp = getTimeStampFromDate(dateformat, versiondate);
        if (timeStamp.isEmpty()) {
            System.err.println("Incorrect input date: " + versiondate + ". Exiting.");
            System.exit(0);
        }
        String relativeUri = "/resources/matrixservice/acl/modifiedafter/" + timeStamp;
        System.out.format("Client submitting service request to url: %s using user: %s; HTTP Request Type: %s\n",
                (sEpoint + relativeUri), username, (HTTPRequestType.GET.toString()));
        ByteArrayInputStream outStr = null;
        BufferedReader r = null;
        String line;

        try {
             ClientResponse res = SearchServiceClient.submitServiceRequest(new User(username, encrPwd), new SearchServiceConnection(sEpoint, relativeUri, "60000", "300000"), HTTPRequestType.GET.toString());
             String output = res.getResponse();
                // A non-OK status is only logged. The count stays 0, so the process exits 0.
                if (res.getStatusCode() != SearchServiceClient.HTTPRESPONSE_OK_STATUS) {
                    System.out.println("Result: " + output + ";Submitted http service request was not successful!!!");
                    if (output != null && !output.isEmpty()) {
                        try {
                            JsonObject jObj = Json.createReader(new StringReader(output)).readObject();
                            String error = jObj.getString("errorMessage");
                            String errorCode = jObj.getString("errorCode");
                            System.err.println(ClientUtils.getCurrentDate() + " | " + username + " ListAccessList failed with error: " + error + "; http error code: " + errorCode + ".");
                        } catch (Exception ex) {
                            System.err.println(ClientUtils.getCurrentDate() + " | " + username + " ListAccessList failed with error: " + output + "; http error code: " + res.getStatusCode() + ".");
                        }
                    } else {
                        System.err.println(ClientUtils.getCurrentDate() + " | " + username + " ListAccessList failed with error: " + res.getStatusCode() + ".");
                    }
                } else {
                    // http status is 200
                    System.out.println("Submitted http service request was successful!!!");
                    // The body is turned back into bytes in the platform default charset only to
                    // split it into lines. readLine accepts \n, \r or \r\n as line ends.
                    outStr = new ByteArrayInputStream(output.getBytes());
                    r = new BufferedReader(new InputStreamReader(outStr));

                    while ((line = r.readLine()) != null) {
                        // Lines holding only spaces still have a length above zero and are
                        // counted.
                        if (line.length() > 0) {
                            lncatchnum++;
                        }
                    }
                }
        } catch (Exception e) {
            System.err.println("ListAccessList exception caught: " + e.getMessage());
            // System.exit does not return, so the finally block below does not run on this path.
            System.exit(0);
        } finally {
            if (null != outStr) {
                try {
                    outStr.close();
                } catch (IOException ex) {
                    System.err.println("ListAccessList input-stream closing exception caught: " + ex.getMessage());
                }
            }
            if (null != r) {
                try {
                    r.close();
                } catch (IOException ex) {
                    System.err.println("ListAccessList bufferedreader closing exception caught: " + ex.getMessage());
                }
            }
        }
        long lEndTime = System.currentTimeMillis(); // time in ms
        long interval = (lEndTime - lStartTime);
        ClientUtils.Trace(isTrace, ClientUtils.getCurrentDate() + " ListAcessList ended with rc=" + rc + " in [" + interval + "] ms.");
        ClientUtils.Trace(isTrace, "NB ListAcessList:" + lncatchnum);
        int ireturn;
        // On POSIX systems only the low 8 bits of the exit status reach the caller, so a count
        // above 255 exits as 255.
        ireturn = (int) Math.min(lncatchnum, 255);

        // For example, 42 counted lines exit 42 and 300 lines exit 255. Zero lines exit 0, like
        // every failure path.
        System.exit(ireturn);
    }

    /**
     * @param dateformat format of the input date; the default format is used when null or empty
     * @param versiondate date to convert
     * @return the date in milliseconds since the epoch, or an empty string if it cannot be parsed
    */

     public static String getTimeStampFromDate(String dateformat, String versiondate){
            String timestamp = "";
            if(dateformat == null || dateformat.isEmpty()) {
                dateformat = DEFAULT_INPUT_DATE_FORMAT;
            }

            // SimpleDateFormat reads the text in the JVM default time zone, so the same input
            // gives different millisecond values on hosts set to different zones.
            SimpleDateFormat sdf = new SimpleDateFormat(dateformat);
            try {
                // parse(String) needs only a leading part of the text to match the format, so
                // trailing characters are ignored. A mismatch throws a ParseException that lands
                // in the catch below and leaves the result empty.
                Date date = sdf.parse(versiondate);
                Calendar c   = Calendar.getInstance();
                c.setTime(date);
                // The result is the decimal string of the epoch milliseconds, which main puts
                // straight into the request path.
                timestamp = Long.toString(c.getTimeInMillis());
                if( timestamp == null || timestamp.isEmpty() ) {
                    throw new Exception("Unable to parse input date using the provided input date format.");
                }
            } catch(Exception e) {
                System.err.println("ListAccessList::::input date and the input date format don't match. Input date: " + versiondate 
                + " + Input date format: " + dateformat + "; Exception caught: " + e.getMessage());
            }
            return timestamp;
    }
}
