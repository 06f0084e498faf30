/*
 * Runs one of two maintenance calls for a tenant, chosen by the third argument, and uses 0 or 3 as
 * the exit code. With action clearStats it POSTs to the search service's clear/statsonly resource.
 * With any other action it first GETs the vplm_archive vault by name. Only when that call succeeds
 * and the body starts with the vault name does it POST to the AdvancedSearch eventmonitor resource
 * for that vault. Every request uses ENOVIA_CLOUD@@<tenant> and a password from the first line of
 * a file, and failed calls or exceptions set returnCode to 3.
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
 * Invoke Matrix services to clear the search index stats or the AdvancedSearch eventmonitor files of the vault vplm_archive
 */
public class ClearStats {
    public ClearStats() {
    }

    /**
     * Invoke Matrix services to clear the search index stats or the AdvancedSearch eventmonitor files of the vault vplm_archive
     * @param args base url, tenant and action
     */
    public static void main(String[] args) {
        String result = "";
        String currentDate = "";
        String user = "";
        String pwd;
        long start = 0;
        long end = 0;
        // Stays 0 unless an error branch or the outer catch sets it to 3, and it becomes the exit
        // code.
        int returnCode = 0;
        String path = "";


        boolean bTraces = false;

        // check input parameters
        if (args.length != 3) {
            System.err.println("Missing input parameters");
            // A wrong argument count exits with 1, which differs from the 3 used for failed
            // requests and a missing password.
            System.exit(1);
        }
        // for debug purpose
        if (new File("/tmp/crawlerTraces").exists()) {
            bTraces = true;
        }

        String baseUrl = args[0];
        String tenant = args[1];
        // Only an exact, case-sensitive match of 'clearStats' picks the stats branch; for example,
        // 'clearstats' goes to the eventmonitor branch.
        String action = args[2]; // 'clearStats', any other value clears the eventmonitor files of vplm_archive

        if (null == baseUrl || null == tenant || null == action) {
            System.err.println("Incorrect input parameters. Exiting");
            System.exit(1);
        }
        start = System.currentTimeMillis();

        user = "ENOVIA_CLOUD@@" + tenant;
        pwd = "";
        try {
            pwd = ClientUtils.getFirstLineFromFile("/opt/data/scripts/SXI/pwd.txt");
        } catch (Exception e) {
            System.err.println("Error while reading the password from file: /opt/data/scripts/SXI/pwd.txt Exception: " + e);
            // A password that cannot be read ends the run with 3 before any request is made.
            System.exit(3);
        }

        try {

            // The same equals test is repeated in the catch block and in the final trace, so their
            // messages follow the branch chosen here.
            if (action.equals("clearStats")) {

                currentDate = ClientUtils.getCurrentDate();
                ClientUtils.Trace(bTraces, currentDate + " | " + user + " start clear searchindex statsonly in tenant " + tenant + " ...");

                path = "/resources/searchservice/clear/statsonly";
                System.out.format("Client submitting service request to url: %s using user: %s; HTTP Request Type: %s\n", baseUrl + path, user, HTTPRequestType.POST.toString());
                // The two string arguments after the path are the same pair used for the vault
                // check, while the eventmonitor call below passes 300000 as the second one.
                ClientResponse clientResponseOb = SearchServiceClient.submitServiceRequest(new User(user, pwd), new SearchServiceConnection(baseUrl, path, "60000", "120000"), HTTPRequestType.POST.toString());
                result = clientResponseOb.getResponse();
                int statusCode = clientResponseOb.getStatusCode();
                if (statusCode != SearchServiceClient.HTTPRESPONSE_OK_STATUS) {
                    System.out.println("Submitted http service request was not successful!!!");
                    // Analysis of result
                    if (result != null && !result.isEmpty()) {
                        // Error bodies are read as JSON with errorMessage and errorCode strings.
                        // Invalid JSON, or a missing or non-string key, throws into the catch,
                        // which logs only the HTTP status. All three outcomes set returnCode to 3.
                        try {
                            JsonObject jsonObj = Json.createReader(new StringReader(result)).readObject();
                            String errorMsg = jsonObj.getString("errorMessage");
                            String errorCode = jsonObj.getString("errorCode");
                            System.err.println(ClientUtils.getCurrentDate() + " | " + user + " clear searchindex statsonly in tenant " + tenant + " ended with error: " + errorMsg + "; http error code: " + errorCode);
                            returnCode = 3;
                        } catch (Exception e) {
                            System.err.println(ClientUtils.getCurrentDate() + " | " + user + " clear searchindex statsonly in tenant " + tenant + " ended with http error code: " + statusCode);
                            returnCode = 3;
                        }
                    } else {
                        System.err.println(ClientUtils.getCurrentDate() + " | " + user + " clear searchindex statsonly in tenant " + tenant + " ended with http error code: " + statusCode);
                        returnCode = 3;
                    }

                } else {
                    System.out.println("Submitted http service request was successful!!!");
                    // Success is reported only through Trace, and returnCode stays 0.
                    ClientUtils.Trace(bTraces, ClientUtils.getCurrentDate() + " | " + user + " clear searchindex statsonly in tenant " + tenant + " ended with no error");
                }

            }

            // The second possible action is intended to purge the eventmonitor files named AdvancedSearch for the vault vplm_archive
            else {

                ClientUtils.Trace(bTraces, ClientUtils.getCurrentDate() + " | " + user + " checking presence of vplm_archive vault from tenant " + tenant);

                // URL-encoding keeps vplm_archive unchanged, since letters and the underscore are
                // left as they are.
                path = "/resources/matrixservice/vault/name/" + URLEncoder.encode("vplm_archive", "UTF-8");
                System.out.format("Client submitting service request to url: %s using user: %s; HTTP Request Type: %s\n", baseUrl + path, user, HTTPRequestType.GET.toString());
                ClientResponse clientResponseOb = SearchServiceClient.submitServiceRequest(new User(user, pwd), new SearchServiceConnection(baseUrl, path, "60000", "120000"), HTTPRequestType.GET.toString());
                result = clientResponseOb.getResponse();
                int statusCode = clientResponseOb.getStatusCode();
                if (statusCode != SearchServiceClient.HTTPRESPONSE_OK_STATUS) {
                    System.out.println("Submitted http service request was not successful!!!");
                    if (result != null && !result.isEmpty()) {
                        try {
                            JsonObject jsonObj = Json.createReader(new StringReader(result)).readObject();
                            String errorMsg = jsonObj.getString("errorMessage");
                            String errorCode = jsonObj.getString("errorCode");
                            System.err.println(ClientUtils.getCurrentDate() + " | " + user + " error when checking presence of vplm_archive  vault. Http error code: " + errorCode + "; error: " + errorMsg + " from tenant " + tenant);
                            returnCode = 3;

                        } catch (Exception e) {
                            System.err.println(ClientUtils.getCurrentDate() + " | " + user + " error when checking presence of vplm_archive  vault. Http error code: " + statusCode + " from tenant " + tenant);
                            returnCode = 3;

                        }
                    } else {
                        // This branch only traces and does not set returnCode. A failed vault
                        // check with an empty or null body therefore still exits with 0, while the
                        // two branches above exit with 3.
                        ClientUtils.Trace(bTraces, ClientUtils.getCurrentDate() + " | " + user + " error when checking presence of vplm_archive  vault. Http error code: " + statusCode + " from tenant " + tenant);
                    }
                } else {
                    System.out.println("Submitted http service request was successful!!!");
                    // The vault counts as present only when the body begins with its name, so any
                    // other OK body, including an empty one, skips the purge. A null body throws
                    // here and is caught by the outer catch, giving 3.
                    if (result.startsWith("vplm_archive")) {
                        ClientUtils.Trace(bTraces, ClientUtils.getCurrentDate() + " | " + user + " start clear eventmonitor AdvancedSearch vault vplm_archive in tenant " + tenant + " ...");

                        String eventmonitorPath = "/resources/matrixservice/eventmonitor/AdvancedSearch/vault/" + URLEncoder.encode("vplm_archive", "UTF-8");
                        // The purge is a POST to a path built from the monitor name AdvancedSearch
                        // and the encoded vault name, using the same user and password as the
                        // vault check.
                        ClientResponse evcl = SearchServiceClient.submitServiceRequest(new User(user, pwd), new SearchServiceConnection(baseUrl, eventmonitorPath, "60000", "300000"), HTTPRequestType.POST.toString());
                        String evRes = evcl.getResponse();
                        int evstatusCode = evcl.getStatusCode();
                        // Only failure is handled here. A successful purge prints nothing and
                        // leaves returnCode at 0 for the final trace.
                        if (evstatusCode != SearchServiceClient.HTTPRESPONSE_OK_STATUS) {
                            if (evRes != null && !evRes.isEmpty()) {
                                try {
                                    JsonObject jsonObj = Json.createReader(new StringReader(evRes)).readObject();
                                    String errorMsg = jsonObj.getString("errorMessage");
                                    String errorCode = jsonObj.getString("errorCode");
                                    System.err.println(ClientUtils.getCurrentDate() + " | " + user + " clear eventmonitor AdvancedSearch vault vplm_archive in tenant " + tenant + " ended with http error code: " + errorCode + "; error: " + errorMsg);
                                    returnCode = 3;
                                } catch (Exception e) {
                                    System.err.println(ClientUtils.getCurrentDate() + " | " + user + " clear eventmonitor AdvancedSearch vault vplm_archive in tenant " + tenant + " ended with http error code: " + evstatusCode);
                                    returnCode = 3;
                                }
                            } else {
                                System.err.println(ClientUtils.getCurrentDate() + " | " + user + " clear eventmonitor AdvancedSearch vault vplm_archive in tenant " + tenant + " ended with http error code: " + evstatusCode);
                                returnCode = 3;
                            }
                        }
                    } else {
                        ClientUtils.Trace(bTraces, ClientUtils.getCurrentDate() + " | " + user + " No vplm_archive vault detected so we skip clear eventmonitor AdvancedSearch vault vplm_archive in tenant " + tenant);
                    }
                }
            }
        }

        catch (Exception e) {
            // The message names the operation from the action argument, not from how far the run
            // got, so an exception during the vault check is reported as an eventmonitor failure.
            if (action.equals("clearStats")) {
                System.err.println(ClientUtils.getCurrentDate() + " | " + user + " Exception in clear searchindex statsonly in tenant " + tenant + " : " + e.getMessage());
            } else {
                System.err.println(ClientUtils.getCurrentDate() + " | " + user + " Exception in clear eventmonitor AdvancedSearch vault vplm_archive for tenant " + tenant + " : " + e.getMessage());
            }
            // Any exception that escapes the inner catches, such as one from the request calls
            // themselves, ends with 3.
            returnCode = 3;

        }

        // end minus start gives the elapsed milliseconds, which include reading the password and
        // every request made.
        end = System.currentTimeMillis();
        // The exit that follows passes returnCode through unchanged, so the process ends with 0 or
        // 3 as set above.
        if (action.equals("clearStats")) {
            ClientUtils.Trace(bTraces, ClientUtils.getCurrentDate() + " | " + user + " Clear searchindex statsonly in tenant " + tenant + " ended with rc=" + returnCode + " in [" + (end - start) + "] ms.");
        } else {
            ClientUtils.Trace(bTraces, ClientUtils.getCurrentDate() + " | " + user + " Clear eventmonitor AdvancedSearch vault vplm_archive in tenant " + tenant + " ended with rc=" + returnCode + " in [" + (end - start) + "] ms.");
        }

        // Return 0 if everything was ok or 3 if there is an error
        System.exit(returnCode == 0 ? 0 : returnCode);
    }
}
