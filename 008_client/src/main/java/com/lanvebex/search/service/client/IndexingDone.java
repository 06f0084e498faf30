/*
 * Fetches the last index date of each vault for one tenant and reports through the exit code
 * whether all of them were retrieved. main builds the vault list from the SXI_VAULTS environment
 * variable, or from a default pair when the variable is unset or blank. It then sends one
 * authenticated GET per vault to the lastindexdate resource and expects a plain number as the
 * body. The first failure of any kind ends the process at once with a ReturnCode value. Otherwise
 * the loop collects one number per vault name, and a final size check turns repeated vault names
 * into a failure.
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

import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rest client for getting the last indexing date of each vault.
 *
 */
public class IndexingDone {

    // return Codes
    private static enum ReturnCode {
        /**
         * Exit codes: 1 when the password file cannot be read, 2 when the service answers a vault
         * with a non-OK status, 3 for an exception during a call or a count mismatch at the end,
         * and 0 when every vault returned a number.
         */
        OK(0),
        FAILED_TO_CREATE_CONTEXT(1),
        FAILED_TO_CALL_CV(2),
        KO(3);

        
        private final int _code;
  
        private ReturnCode(int code) {
            this._code = code;
        }

        public int getCode() {
            return _code;
        }
    }
    
    // default vault
    private static final String[] VAULTS = { "vplm", "eService Production" };
    
    // vault environment variable
    private static final String SXI_VAULTS = "SXI_VAULTS";
    
    /**
     * Expects exactly two arguments, the endpoint base URL and the tenant name. A wrong count also
     * exits with 1.
     */
    public static void main(String[] args) {  
        if(args.length != 2) {
            System.err.println("Missing input parameters");
            System.exit(1);
        }  
        String sEpoint = args[0];
        String tenant = args[1];
        if (null == sEpoint || null == tenant) {
            System.err.println("Incorrect input parameters. Exiting.");
            System.exit(1);
        }
        String relativeUri = "/resources/searchservice/lastindexdate/vault/";
        String username = "ENOVIA_CLOUD@@" + tenant;
        String encrPwd = "";
                
        String errorMessage = "";
        String errorCode="";

        try {
            encrPwd = ClientUtils.getFirstLineFromFile("/opt/data/scripts/SXI/pwd.txt");
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(ReturnCode.FAILED_TO_CREATE_CONTEXT.getCode());
        }
        Map<String, Long> millis = new HashMap<>();
        List<String> vaults = new ArrayList<>();
        String vaultsTemp = System.getenv(SXI_VAULTS);
        if (vaultsTemp == null || vaultsTemp.trim().isEmpty()) {
            System.out.format("Environment variable: %s is null or empty. Defaulting to vaults: %s\n", SXI_VAULTS, Arrays.toString(VAULTS));
            vaults.addAll(Arrays.asList(VAULTS));
        } else {
            // Names are split on commas without trimming, so spaces around a comma stay part of
            // the vault name and are encoded into the URL. A value made only of commas, such as
            // ",", splits into an empty array because trailing empty strings are dropped, which
            // takes the default branch.
            String[] vaultsTempArr = vaultsTemp.split(",");
            if (vaultsTempArr == null || vaultsTempArr.length <= 0) {
                System.out.format("Environment variable: %s contains value: '%s'. Cannot parse vaults correctly. Defaulting to vaults:%s!\n", SXI_VAULTS, vaultsTemp, Arrays.toString(VAULTS));
                vaults.addAll(Arrays.asList(VAULTS));
            } else {
                System.out.format("Environment variable: %s contains value: '%s'. Using these vaults!\n", SXI_VAULTS, vaultsTemp);
                vaults.addAll(Arrays.asList(vaultsTempArr));
             
            }
        }
        
        // Vaults are called one after another, and the first failing vault stops the process, so
        // later vaults are never requested.
        for (String vault: vaults) {
            try {
            // URLEncoder turns spaces into '+', so the default "eService Production" is sent as
            // eService+Production.
            String vaultUri = relativeUri + URLEncoder.encode(vault, "UTF-8");
            System.out.format("Client submitting service request to url: %s using user: %s; HTTP Request Type: %s\n", (sEpoint + vaultUri), username, (HTTPRequestType.GET.toString()));
            ClientResponse res = SearchServiceClient.submitServiceRequest(new User(username, encrPwd),
                    new SearchServiceConnection(sEpoint, vaultUri, "60000", "120000"), HTTPRequestType.GET.toString());
            String output = res.getResponse();
            // Any non-OK status exits with 2 whatever the body holds. The JSON error fields are
            // printed when they can be read, otherwise the raw body or just the status code.
            if (res.getStatusCode() != SearchServiceClient.HTTPRESPONSE_OK_STATUS) {
                System.out.println("Submitted http service request was not successful!!!");
                if (output != null && !output.isEmpty()) {
                    try {
                        JsonObject jObj = Json.createReader(new StringReader(output)).readObject();
                        errorMessage = jObj.getString("errorMessage");
                        errorCode = jObj.getString("errorCode");
                        System.err.println(ClientUtils.getCurrentDate() + " | " + username + " Last index date retrieval failed with error: " + errorMessage + "; vault: " + vault + "; http error code: " + errorCode);
                        System.exit(ReturnCode.FAILED_TO_CALL_CV.getCode());
                    } catch (Exception ex) {
                        System.err.println(ClientUtils.getCurrentDate() + " | " + username + " Last index date retrieval failed with error: " + output + "; vault: " + vault + "; http error code: " + res.getStatusCode() + ". Exception e: " + ex);
                        System.exit(ReturnCode.FAILED_TO_CALL_CV.getCode());
                    }
                } else {
                    System.err.println(ClientUtils.getCurrentDate() + " | " + username + " Last index date retrieval failed with error: " + res.getStatusCode() + "  vault: " + vault);
                    System.exit(ReturnCode.FAILED_TO_CALL_CV.getCode());
                }
            } else { // http status is 200
                System.out.println("Submitted http service request was successful!!!");
                // The body must be a bare decimal long. Anything else throws a
                // NumberFormatException and exits with 3 through the catch below. The map is keyed
                // by vault name, so a repeated name overwrites its earlier entry.
                millis.put(vault, Long.parseLong(output));
            }
        } catch (Exception e) {
            System.err.println(ClientUtils.getCurrentDate() + " | " + username + " Last index date retrieval failed for vault: " + vault + "; Exception: " + e);
            System.exit(ReturnCode.KO.getCode());
         }
        }
        
        // Every loop pass either stores a value or exits, so a mismatch here comes only from a
        // name repeated in SXI_VAULTS. For example, "vplm,vplm" gives two list entries but one map
        // key, and exits with 3.
        if (millis.size() != vaults.size()) {
            System.exit(ReturnCode.KO.getCode());
        }
        System.exit(ReturnCode.OK.getCode());
    }
}
