/*
 * Fetches, from both the database and the SGI index, the type lists, per-type counts, object ids
 * and access-list entries that index validation works with. On the database side, MQL commands run
 * through IndexingUtils.runCommand. On the SGI side, the build methods assemble a DataQuery, and
 * the fetch methods send it ad hoc through an SgiHttpClient that carries the service's cookie
 * store. Short answers come back as JSON and are walked with Jackson. Id and ACL answers come back
 * as CSV, are streamed into a temp file and are then read line by line into a CacheBuilder. Vault
 * and time filters are read from ValidateIndex's static state, so the database and index queries
 * restrict the same objects.
 */
package com.lanvebex.search.index.validate.queries;

import com.lanvebex.search.SgiService;
import com.lanvebex.search.index.validate.Utils;
import com.lanvebex.search.index.validate.ValidateIndex;
import com.lanvebex.search.index.validate.cache.CacheBuilder;
import com.lanvebex.search.index.validate.cache.ICacheWriter;
import com.exalead.apollo.dataquery.AbstractDataQueryParameter;
import com.exalead.apollo.dataquery.Aggregator;
import com.exalead.apollo.dataquery.AliasType;
import com.exalead.apollo.dataquery.CollectionGroupingPolicy;
import com.exalead.apollo.dataquery.Constant;
import com.exalead.apollo.dataquery.CountAggregationFunction;
import com.exalead.apollo.dataquery.DataQuery;
import com.exalead.apollo.dataquery.DataQueryOutput;
import com.exalead.apollo.dataquery.Field;
import com.exalead.apollo.dataquery.GraphOutput;
import com.exalead.apollo.dataquery.GroupBy;
import com.exalead.apollo.dataquery.ItemClass;
import com.exalead.apollo.dataquery.Operator;
import com.exalead.apollo.dataquery.OperatorInput;
import com.exalead.apollo.dataquery.OperatorOutput;
import com.exalead.apollo.dataquery.Partitioner;
import com.exalead.apollo.dataquery.ProcessingGraph;
import com.exalead.apollo.dataquery.RawView;
import com.exalead.apollo.dataquery.ResultSet;
import com.exalead.apollo.dataquery.ScoringType;
import com.exalead.apollo.dataquery.Search;
import com.exalead.apollo.dataquery.SearchVariable;
import com.exalead.apollo.dataquery.TableView;
import com.exalead.apollo.dataquery.ValuePartitioningFunction;
import com.exalead.apollo.dataquery.View;
import com.exalead.apollo.dataquery.request.CsvFormat;
import com.exalead.apollo.dataquery.request.ExecutionRequest;
import com.exalead.apollo.dataquery.request.Experimental;
import com.exalead.papi.helper.Document;
import com.exalead.sgi.api.ApiException;
import com.exalead.sgi.api.BodyHandlers;
import com.exalead.sgi.api.RedirectStrategy;
import com.exalead.sgi.api.SgiHttpClient;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calnera.search.Log;
import com.calnera.search.index.config.Config;
import com.calnera.search.index.impl.IndexingUtils;
import com.calnera.search.index.impl.XLSynchronizer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.UUID;

/**
 * All members are static and the class keeps no state of its own beyond two constants; every
 * filter it applies is read from ValidateIndex at call time.
 */
public class SgiHelper {
    /**
     * Root item classes: the admin type queries append "Type" to them, while the counts query
     * searches them as they are.
     */
    private static final String ROOT_BUSINESS_OBJECT_TYPE = "er.BusinessObject";
    private static final String ROOT_RELATIONSHIP_OBJECT_TYPE = "er.Connection";

    /**
     * Return the number of database objects matching the specified business type, vault pattern,
     * and start and end date
     * @param context MX context
     * @param type type name
     * @param isBusiness true if business type, false if relationship type
     * @return number of occurrences
     */
    public static Integer getTypeCountFromDBForSgi(Context context, String type, boolean isBusiness) {
        // The result starts at 0, so an empty command output is reported as zero occurrences.
        Integer numRevs = 0;
        String numRevsStr = "0";
        String mqlCmd;
        String vaultsWhere = ValidateIndex.getVaultPattern();
        // The refinement uses the same date mode and start and end times that getDataFromSgiIndex
        // and getCountsOfDataInSgiIndex pass to the SGI side, so both counts cover the same
        // interval.
        String revQueryWhere = ValidateIndex.TimeInterval.buildDBSearchRefinements(ValidateIndex.TimeInterval.getDateMode(),
                ValidateIndex.TimeInterval.getNormalStartTime(),
                ValidateIndex.TimeInterval.getNormalEndTime());

        if (isBusiness) {
            // The $n placeholders are filled, in order, from the argument array passed to
            // runCommand; "count true" is the evaluated expression, so the output is a single
            // number rather than a list of objects.
            mqlCmd = "evaluate expression \'$1\' on temp query bus \'$2\' \'$3\' \'$4\' !expand vault \"$5\" where \"$6\";";
            try {
                numRevsStr = IndexingUtils.runCommand(context, mqlCmd,
                        new String[]{"count true", type, "*", "*", vaultsWhere, revQueryWhere});
            } catch (MatrixException e) {
                // The checked MatrixException is wrapped so callers see an unchecked exception and
                // need not declare it.
                throw new RuntimeException(e);
            }
        } else { // is a rel.
            // Relationship form of the command: it takes no name or revision arguments, so the
            // array below has four values instead of six.
            mqlCmd = "evaluate expression \"$1\" on query connection type \"$2\" vault \"$3\" where \"$4\" ;";
            try {
                numRevsStr = IndexingUtils.runCommand(context, mqlCmd,
                        new String[]{"count true", type, vaultsWhere, revQueryWhere});
            } catch (MatrixException e) {
                throw new RuntimeException(e);
            }
        }

        // Empty output keeps the default of 0; any output that is not a plain integer makes
        // Integer.valueOf throw NumberFormatException.
        if (!numRevsStr.isEmpty()) {
            numRevs = Integer.valueOf(numRevsStr);
        }

        return numRevs;
    }

    /**
     * Get the complete list of defined Business and Relationship Object types
     * from database
     * @param context MX context
     * @param isBusiness true if we want Business type list
     * @return list of type names
     */
    public static List<String> getCompleteAdminTypeListFromDB(Context context, boolean isBusiness) {
        List<String> adminTypeList = new ArrayList<>();
        // Business and relationship lists are filtered by different patterns held in
        // ValidateIndex.
        String adminObjectPattern = isBusiness ? ValidateIndex.getTypePattern() : ValidateIndex.getRelPattern();

        // The where clause "!abstract" keeps only concrete types, and "dump" with select name
        // prints one bare name per line, which is why the output is split on newlines below.
        String completeCommand = isBusiness ?
                "list type '$1' where  $2 select $3 dump;"
                : "list relationship '$1' where  $2 select $3 dump;";

        Log.BLOGGER.trace(Log.getTenantMarker(context), "MQL command being execute {}", completeCommand);
        try {
            // If the command prints nothing, "".split("\n") yields one empty string, so the list
            // then holds a single empty entry rather than being empty.
            Collections.addAll(adminTypeList, IndexingUtils.runCommand(context, completeCommand,
                    new String[]{adminObjectPattern, "!abstract", "name"}).split("\n"));
        } catch (MatrixException e) {
           Log.OLOGGER.error(Log.getTenantMarker(context), "An error occurred while executing MQL Command with error Massage: {}", e.getMessage());
            throw new RuntimeException(e);
        }
        return adminTypeList;
    }

    /**
     * Get the complete list of defined Business and Relationship Object types from SGI Index
     * @param sgiService SGIService instance
     * @param isBusiness true if we want Business type list
     * @return list of type names
     */

    static List<String> getTypeListFromSgiIndex(SgiService sgiService, boolean isBusiness) {
        // Opens a fresh HTTP client for this call and closes it with try-with-resources; an
        // IOException, for example from closing it, is rethrown unchecked.
        List<String> sgiTypeList = new ArrayList<>();
        // Used only in log messages to tell the two lists apart.
        String objType = isBusiness ? "BO" : "RO";
        Log.BLOGGER.trace(Log.getTenantMarker(),"Building new SGI {} type list", objType);
        try (SgiHttpClient sgiClient = SgiHttpClient.builder(sgiService.getSgiServiceUrl()).withRedirectStrategy(RedirectStrategy.ALWAYS)
                .withDefaultRequestInterceptors((r, c) -> {
                    // Every request made by the client gets the SgiService's cookie store, so the
                    // service's session cookies are sent with the query.
                    c.setCookieStore(sgiService.getCookieStore());
                    return r;
                }).build()) {
            try {
                // Execute DQ and get JSON response
                DataQuery dataQuery = buildQueryToFetchAdminTypes(isBusiness, "3DSpace");
                // The request only names the query; the full DataQuery object goes along in the ad
                // hoc call on the next line.
                ExecutionRequest executionRequest = new ExecutionRequest().withDataQueryName(dataQuery.getName());
                final String dqResponse = sgiClient.newDataQueryEditApiClient()
                        .executeAdHocDataQuery(dataQuery, executionRequest, BodyHandlers.asString());
                if (Log.BLOGGER.isTraceEnabled())
                    Log.BLOGGER.trace(Log.getTenantMarker(), "Response from SGI getTypeListFromIndex: {} ", dqResponse);
                // The whole response is held as a string and parsed in one go; a response that is
                // not JSON makes readTree throw, which ends the method through the IOException
                // handler.
                JsonNode jsonNode = new ObjectMapper().readTree(dqResponse);
                // A status other than SUCCESS is only logged; it does not stop the method, and the
                // data lookup below still runs. A response without a header object makes get
                // return null and this line throw NullPointerException.
                if(!jsonNode.get("header").get("status").asText().equalsIgnoreCase("SUCCESS")) {
                    try {
                        throw new Exception("DataQuery execution failed with error : " + jsonNode.get("header").get("errorMessage").asText() + "and with full response: " + dqResponse);
                    } catch (Exception e) {
                        Log.OLOGGER.error(Log.getTenantMarker(), "{}", e.getMessage());
                        if (Log.BLOGGER.isTraceEnabled())
                            Log.BLOGGER.error(Log.getTenantMarker(), "", e);
                    }
                }

                // Two response layouts are accepted: result.out.views.table.data and
                // body.outputs.out.views.table.data. "out" and "table" are the output and view
                // names set in buildQueryToFetchAdminTypes, so renaming them there requires
                // changing both paths here.
                JsonNode dataArray = null;
                // Check if the response structure is legacy or new
                if (jsonNode.has("result") &&
                        jsonNode.get("result").has("out") &&
                        jsonNode.get("result").get("out").has("views") &&
                        jsonNode.get("result").get("out").get("views").has("table")) {
                    dataArray = jsonNode.get("result").get("out").get("views").get("table").get("data");

                } else if (jsonNode.has("body") &&
                        jsonNode.get("body").has("outputs") &&
                        jsonNode.get("body").get("outputs").has("out") &&
                        jsonNode.get("body").get("outputs").get("out").has("views") &&
                        jsonNode.get("body").get("outputs").get("out").get("views").has("table")) {
                    dataArray = jsonNode.get("body").get("outputs").get("out").get("views").get("table").get("data");
                }
                // When neither layout matches, the method logs the raw response and returns an
                // empty list instead of failing.
                if(!Objects.isNull(dataArray)) {
                    // Extract the names from the data array
                    for (JsonNode dataNode : dataArray) {
                        // path().asText() returns an empty string for a row without a name field,
                        // so such a row adds "" to the list instead of throwing.
                        String name = dataNode.path("name").asText();
                        sgiTypeList.add(name);
                    }
                }else{
                    Log.OLOGGER.error(Log.getTenantMarker(), "DataArray is null and response: {}",dqResponse);
                }
            } catch (ApiException e) {
                // An HTTP failure is logged and swallowed, so callers cannot tell it apart from an
                // index with no types; they receive an empty list.
                Log.OLOGGER.error(Log.getTenantMarker(), "SGI connection failed with HTTP code: {}] and message: {}", e.getCode(), e.getMessage());
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        if (Log.BLOGGER.isTraceEnabled())
            sgiTypeList.forEach((t) -> Log.BLOGGER.trace(Log.getTenantMarker(), " {} Type Name: {} ", objType, t));
        return sgiTypeList;
    }

    /**
     * Build Query which will be used to fetch the list of type names
     * @param isBusiness true if we want Business type list
     * @param indexUnitName index unit to search in
     * @return DataQuery
     */
    static DataQuery buildQueryToFetchAdminTypes(boolean isBusiness, String indexUnitName){
        // Three fresh ids per call give each query its own graph id, search id and output name, so
        // repeated calls never reuse names.
        String dataQueryId = getUniqueID();
        String searchId = getUniqueID();
        String searchOutputName = getUniqueID();
        // The item class searched is the root class plus "Type", that is "er.BusinessObjectType"
        // or "er.ConnectionType".
        String typeName = isBusiness ? ROOT_BUSINESS_OBJECT_TYPE : ROOT_RELATIONSHIP_OBJECT_TYPE;
        // Dots are replaced in the name only. For a business query the name becomes
        // "search-er_BusinessObjectType-" followed by the generated id.
        String dataQueryName = "search-" + ( ((isBusiness ? ROOT_BUSINESS_OBJECT_TYPE : ROOT_RELATIONSHIP_OBJECT_TYPE) + "Type").replace(".", "_")) + "-" + dataQueryId;
        // The graph has a single Search with an empty expression, so every item of the type class
        // is returned. Its output feeds graph output "out", and the ResultSet exposes input.name
        // as column "name" in table view "table"; getTypeListFromSgiIndex reads exactly that path
        // and field.
        return new DataQuery()
                .withAliasTypes(new AliasType[0])
                .withName(dataQueryName)
                .withProcessingGraph(new ProcessingGraph()
                        .withId(dataQueryId)
                        .withOperators(new Operator[]{
                                new Search()
                                        .withId(searchId)
                                        .withExpression("")
                                        .withIndexUnit(new Constant().withValue(indexUnitName))
                                        .withOutput(new OperatorOutput().withName(searchOutputName))
                                        .withScoringType(ScoringType.TFIDF)
                                        .withVariable(new SearchVariable()
                                                .withItemClass(new ItemClass().withValue(typeName + "Type"))
                                                .withName(isBusiness ? "bus" : "con"))
                        })
                        .withGraphOutputs(new GraphOutput[]{
                                new GraphOutput()
                                        .withLinkTo(searchOutputName)
                                        .withName("out")
                        }))
                .withOutputs(new DataQueryOutput[]{
                        new ResultSet()
                                .withInputName("input")
                                .withLinkToGraphOutput("out")
                                .withName("out")
                                .withFields(new ArrayList<>(Arrays.asList(
                                        new Field()
                                                .withName("name")
                                                .withExpression("input.name"))))
                                .withViews(new View[] {
                                        new TableView()
                                                .withName("table")
                                                .withComputeCount(false)
                                                .withResultWindow(null)
                                                .withFieldNames(new String[] {
                                                        "name"
                                                })
                                })
                                .withEnabled(true)
                })
                .withParameters(new AbstractDataQueryParameter[0]);
    }
    /**
     * Build Query which will be used to fetch list of Type Object and type URI map
     * @param isBusiness true if we want Business type list
     * @return DataQuery
     */
    static DataQuery buildSgiTypeAndUriMap(boolean isBusiness){
        // Builds the same graph as buildQueryToFetchAdminTypes, except that the index unit is
        // fixed and the result carries both name and uri.
        String dataQueryId = getUniqueID();
        String searchId = getUniqueID();
        String searchOutputName = getUniqueID();
        String typeName = isBusiness ? ROOT_BUSINESS_OBJECT_TYPE : ROOT_RELATIONSHIP_OBJECT_TYPE;
        String dataQueryName = "search-" + ( ((isBusiness ? ROOT_BUSINESS_OBJECT_TYPE : ROOT_RELATIONSHIP_OBJECT_TYPE) + "Type").replace(".", "_")) + "-" + dataQueryId;
        // The table view lists "name" and "uri", so each result row pairs a type name with its
        // uri.
        return new DataQuery()
                .withAliasTypes(new AliasType[0])
                .withName(dataQueryName)
                .withProcessingGraph(new ProcessingGraph()
                        .withId(dataQueryId)
                        .withOperators(new Operator[]{
                                new Search()
                                        .withId(searchId)
                                        .withExpression("")
                                        .withIndexUnit(new Constant().withValue("3DSpace"))
                                        .withOutput(new OperatorOutput().withName(searchOutputName))
                                        .withScoringType(ScoringType.TFIDF)
                                        .withVariable(new SearchVariable()
                                                .withItemClass(new ItemClass().withValue(typeName + "Type"))
                                                .withName(isBusiness ? "bus" : "con"))
                        })
                        .withGraphOutputs(new GraphOutput[]{
                                new GraphOutput()
                                        .withLinkTo(searchOutputName)
                                        .withName("out")
                        }))
                .withOutputs(new DataQueryOutput[]{
                        new ResultSet()
                                .withInputName("input")
                                .withLinkToGraphOutput("out")
                                .withName("out")
                                .withFields(new ArrayList<>(Arrays.asList(
                                        new Field()
                                                .withName("name")
                                                .withExpression("input.name"),
                                        new Field()
                                                .withName("uri")
                                                .withExpression("input.uri"))))
                                .withViews(new View[] {
                                        new TableView()
                                                .withName("table")
                                                .withComputeCount(false)
                                                .withResultWindow(null)
                                                .withFieldNames(new String[] {
                                                        "name", "uri"
                                                })
                                })
                                .withEnabled(true)
                })
                .withParameters(new AbstractDataQueryParameter[0]);
    }

    /**
     * Execute a search query to the Sgi Index
     * @param context MX context
     * @param sgiService SgiService instance
     * @param type type name
     * @param isBusiness true if business type, false if relationship type
     * @return cache builder holding the fetched ids
     */
    public static CacheBuilder getDataFromSgiIndex(Context context, SgiService sgiService, String type, boolean isBusiness) throws Exception {
        // Start time for the duration logged at the end; it covers the query, the file write and
        // the cache load.
        long start = System.currentTimeMillis();
        CacheBuilder cacheBuilder;
        // The cache is placed in the "index-cache" directory, which Utils resolves for this
        // context.
        final Path cacheDir = Utils.getCacheDir(context, "index-cache");
        cacheBuilder= new CacheBuilder(cacheDir.toFile());
        // Output stream to write the response into a temp file
        OutputStream out = null;
        File file = null;
        // Create a temp file to write the data from SGI into
        try {
            // The answer is written to disk first and read back afterwards, rather than being held
            // in memory as a single string.
            file = IndexingUtils.createFile(context, "index", "validate", "tempSGI.txt");
            // Each failure to create the file or its stream is logged, then rethrown unchecked; no
            // query is sent if this step fails.
            out = new FileOutputStream(file);
        }catch (MatrixException e ) {
            Log.OLOGGER.error(Log.getTenantMarker(context), "Error creating temp file for SGI data query: {}] ", e.getMessage());
            throw new RuntimeException(e);
        }catch (IOException e){
            Log.OLOGGER.error(Log.getTenantMarker(context), "Error creating outputSteam to write into temp File: {}] ", e.getMessage());
            throw new RuntimeException(e);
        }catch(Exception e) {
            throw new RuntimeException(e);
        }
        // Build SGI API client
        try (OutputStream dataOut = out; SgiHttpClient sgiClient = SgiHttpClient.builder(sgiService.getSgiServiceUrl()).withRedirectStrategy(RedirectStrategy.ALWAYS)
                .withDefaultRequestInterceptors((r1, c) -> {
                    c.setCookieStore(sgiService.getCookieStore());
                    return r1;
                }).build()) {

            // Build the DQ to fetch DBIDs for the type and Vault pattern and date/time intervals passed
            DataQuery dataQuery = buildSgiQueryToFetchDataByType(context, sgiService, type, ValidateIndex.getVaultPattern(), ValidateIndex.TimeInterval.getDateMode(),
                    ValidateIndex.TimeInterval.getNormalStartTime(),
                    ValidateIndex.TimeInterval.getNormalEndTime(), isBusiness);

            ExecutionRequest executionRequest = new ExecutionRequest()
                    .withDataQueryName(dataQuery.getName())
                    .withAdaptativeExecution(true)
                    .withExactArithmetic(true)
                    .withIntrospect(true);
            // CSV output gives one header line followed by one line per object, which is the
            // layout the reading loop below expects.
            executionRequest.setSerializationFormat(new CsvFormat());
            executionRequest.setExperimental(new Experimental().withParallelism(1));
            // copyTo streams the response body straight into the temp file instead of building a
            // string.
            long count =  sgiClient.newDataQueryEditApiClient().executeAdHocDataQuery(dataQuery, executionRequest, BodyHandlers.copyTo(out));
            // Flushing and closing before the file is reopened below ensures the reader sees every
            // byte written.
            out.flush();
            out.close();
        } catch (ApiException e){
            // The temp file holds no answer then, so it is not read as an empty index.
            Log.OLOGGER.error(Log.getTenantMarker(context), "SGI connection failed with HTTP code: [{}] with message {} ", e.getCode(), e.getMessage());
            throw new RuntimeException(e);
        }

        // Reads the CSV back; the first line is always treated as the header and skipped, whatever
        // its content.
        try(BufferedReader br = new BufferedReader(new FileReader(file))) {
            String line;
            boolean foundheader=true;
            ICacheWriter writer = cacheBuilder.createWriter();
            while ((line = br.readLine()) != null) {
                if(foundheader){
                    foundheader=false;
                    continue;
                }else if(line.equalsIgnoreCase("\"status\",\"errorMessage\"")){
                        // TODO : handle SGI query execution errors
                   Log.OLOGGER.warn(Log.getTenantMarker(context), "!!!!!!!!!!!!!!!!!!! New functionality enabled, work TODO: {}] ", "\"status\",\"errorMessage\"");
                }else{
                    // Each id line is trimmed and all double quotes are removed, so "\"1.2.3\"" is
                    // stored as 1.2.3.
                    writer.add(line.trim().replaceAll("\"", ""));
                }
            }
            // Commit runs only after every line has been added; any exception before it skips the
            // commit and ends in an unchecked exception.
            cacheBuilder.commit();
        }catch (FileNotFoundException e ) {
            Log.OLOGGER.error(Log.getTenantMarker(context), "Error reading temp file for SGI data query: {}] ", e.getMessage());
            throw new RuntimeException(e);
        }catch (IOException e){
            Log.OLOGGER.error(Log.getTenantMarker(context), "Error reading temp file for SGI data query: {}] ", e.getMessage());
            throw new RuntimeException(e);
        }catch(Exception e) {
            Log.OLOGGER.error(Log.getTenantMarker(context), "Error creating index-cache directory: {}] ", e.getMessage());
            throw new RuntimeException(e);
        }
        // The temp file is removed once its lines are in the cache.
        file.delete();
        long end = System.currentTimeMillis();
        Log.BLOGGER.info(Log.getTenantMarker(context), "Time taken to fetch data from SGI index for type {} is {}", type, (end - start));
        return cacheBuilder;
    }

    /**
     * Build DataQuery to fetch data by type from SgiIndex
     * @param context MX context
     * @param sgiService SgiService instance
     * @param type type name
     * @param vaults comma separated list of vaults
     * @param datemode date mode
     * @param startTs optional start time
     * @param endTs optional end time
     * @param isBusiness true if business type, false if relationship type
     * @return DataQuery
     */
    static DataQuery buildSgiQueryToFetchDataByType(Context context, SgiService sgiService, String type, String vaults, String datemode, String startTs, String endTs, boolean isBusiness){
        long start = System.currentTimeMillis();
        // Whitespace is stripped from each id because the ids are reused in names and links inside
        // the query.
        String dataQueryId = getUniqueID().replaceAll("\\s", "");
        String searchId = getUniqueID().replaceAll("\\s", "");
        String searchOutputName = getUniqueID().replaceAll("\\s", "");
        // The searched item class is the type name with a prefix that depends on isBusiness; a
        // business type "Widget" becomes "er.bo.Widget".
        String typeName = (isBusiness? "er.bo." : "er.co.")+type;
        // The type is embedded in the name and any whitespace is removed from the result, so type
        // "My Widget" gives a name beginning "search-MyWidget".
        String dataQueryName = ("search-"+type+dataQueryId).replaceAll("\\s", "");
        // The expression refers to the search variable by name, so the name passed here ("bus" or
        // "con") must match the SearchVariable name set below, or the expression would refer to an
        // unknown variable.
        String sgiSearchExpression = buildSgiQueryWhereClause(context, isBusiness? "bus" : "con", type, vaults, datemode, startTs, endTs, isBusiness);

        // The single Search feeds graph output "out", and the ResultSet keeps only
        // input.physicalid in a table view with count computing on; in CSV this gives the header
        // line plus one physicalid per line, which is what getDataFromSgiIndex reads.
        DataQuery dataQuery = new DataQuery()
                .withName(dataQueryName)
                .withProcessingGraph(new ProcessingGraph()
                        .withId(dataQueryId)
                        .withOperators(new Operator[]{
                                new Search()
                                        .withId(searchId)
                                        .withExpression(sgiSearchExpression)
                                        .withIndexUnit(new Constant().withValue("3DSpace"))
                                        .withOutput(new OperatorOutput().withName(searchOutputName))
                                        .withScoringType(ScoringType.TFIDF)
                                        .withVariable(new SearchVariable()
                                                .withItemClass(new ItemClass().withValue(typeName))
                                                .withName(isBusiness ? "bus" : "con"))
                        })
                        .withGraphOutputs(new GraphOutput[]{
                                new GraphOutput()
                                        .withLinkTo(searchOutputName)
                                        .withName("out")
                        }))
                .withOutputs(new DataQueryOutput[]{
                        new ResultSet()
                                .withInputName("input")
                                .withLinkToGraphOutput("out")
                                .withName("out")
                                .withEnabled(true)
                                .withFields(new ArrayList<>(Arrays.asList(
                                        new Field()
                                                .withName("physicalid")
                                                .withExpression("input.physicalid"))))
                                .withViews(new View[] {
                                        new TableView()
                                                .withName("table")
                                                .withComputeCount(true)
                                                .withResultWindow(null)
                                                .withFieldNames(new String[] {
                                                        "physicalid"
                                                })
                                })
                }).withParameters(new AbstractDataQueryParameter[0]);
        // The measured time covers building the query object only; nothing is sent from this
        // method.
        long end = System.currentTimeMillis();
        if (Log.BLOGGER.isDebugEnabled()) {
            Log.BLOGGER.debug(Log.getTenantMarker(context), "Time taken to fetch data from SGI index for type {} is {}", type, (end - start));
            Log.BLOGGER.debug(Log.getTenantMarker(context), "DataQuery for fetching data from SGI index for type {} is: {}",
                    type, dataQuery);
        }
        return dataQuery;
    }
/**
     * Gets the number of indexed objects per type from the SGI index
     * @param context MX context
     * @return map of SGI objects and their counts
     */
    public static Map<String, Integer> getCountsOfDataInSgiIndex(Context context, SgiService sgiService, boolean isBusiness) {
        // Keys are class names with their "er.bo." or "er.co." prefix removed, values are object
        // counts.
        Map<String, Integer> fileCountData = new HashMap<>();

        try (SgiHttpClient sgiClient = SgiHttpClient.builder(sgiService.getSgiServiceUrl())
                .withRedirectStrategy(RedirectStrategy.ALWAYS)
                .withDefaultRequestInterceptors((r, c) -> {
                    c.setCookieStore(sgiService.getCookieStore());
                    return r;
                }).build()) {
            try {
                // The vault pattern and time interval match those used for the per-type database
                // counts.
                DataQuery dataQuery = buildSgiQueryToFetchDataCounts(context, ValidateIndex.getVaultPattern(),
                        ValidateIndex.TimeInterval.getDateMode(),
                        ValidateIndex.TimeInterval.getNormalStartTime(),
                        ValidateIndex.TimeInterval.getNormalEndTime(), isBusiness);

                ExecutionRequest executionRequest = new ExecutionRequest().withDataQueryName(dataQuery.getName());
                final String dqResponse = sgiClient.newDataQueryEditApiClient()
                        .executeAdHocDataQuery(dataQuery, executionRequest, BodyHandlers.asString());

                if (Log.BLOGGER.isTraceEnabled()) {
                    // The anonymous class is created only to read the name of the enclosing method
                    // for the log.
                    Log.BLOGGER.trace(Log.getTenantMarker(context), "Inside Method: {}",
                            new Object() {}.getClass().getEnclosingMethod().getName());
                    Log.BLOGGER.trace(Log.getTenantMarker(context), "Response: {} ", dqResponse);
                }
                JsonNode jsonNode = new ObjectMapper().readTree(dqResponse);
                // As in getTypeListFromSgiIndex, a failed status is only logged and the data
                // lookup still runs.
                if(!jsonNode.get("header").get("status").asText().equalsIgnoreCase("SUCCESS")){
                    try{
                        throw new Exception("DataQuery execution failed with error : " + jsonNode.get("header").get("errorMessage").asText() + "and with full response: " + dqResponse);
                    }catch(Exception e){
                        Log.OLOGGER.error(Log.getTenantMarker(context), "{}", e.getMessage());
                    }
                }
                // Same two response layouts as the type list, but the rows are read from the "raw"
                // view defined in buildSgiQueryToFetchDataCounts.
                JsonNode dataArray = null;
                // Check if the response structure is legacy or new
                if (jsonNode.has("result") &&
                        jsonNode.get("result").has("out") &&
                        jsonNode.get("result").get("out").has("views") &&
                        jsonNode.get("result").get("out").get("views").has("raw")) {
                    dataArray = jsonNode.get("result").get("out").get("views").get("raw").get("data");

                } else if (jsonNode.has("body") &&
                        jsonNode.get("body").has("outputs") &&
                        jsonNode.get("body").get("outputs").has("out") &&
                        jsonNode.get("body").get("outputs").get("out").has("views") &&
                        jsonNode.get("body").get("outputs").get("out").get("views").has("raw")) {
                    dataArray = jsonNode.get("body").get("outputs").get("out").get("views").get("raw").get("data");
                }
                if(!Objects.isNull(dataArray)) {
                    // Extract the names from the data array
                    for (JsonNode dataNode : dataArray) {
                        // Each raw row holds a group's class under "entry" and its count under
                        // "counts". For a row with entry "er.bo.Widget" and counts "42", the map
                        // gets "Widget" mapped to 42.
                        String entry = dataNode.path("entry").asText();
                        String counts = dataNode.path("counts").asText();
                        // A missing or non-numeric counts value makes Integer.valueOf throw
                        // NumberFormatException. Classes without the expected prefix all map to
                        // the empty key, so the last such row overwrites the others.
                        fileCountData.put(trimClassName(entry, isBusiness), Integer.valueOf(counts));
                    }
                }else{
                    Log.OLOGGER.error(Log.getTenantMarker(context), "DataArray is null and response: {}", dqResponse);
                }
            } catch (ApiException e) {
                // An HTTP failure is logged and an empty or partly filled map is returned instead
                // of throwing.
                Log.OLOGGER.error(Log.getTenantMarker(context), "SGI connection failed with HTTP code: {}] and message: {}", e.getCode(), e.getMessage());
            }
        } catch (IOException e) {
            Log.OLOGGER.error(Log.getTenantMarker(context), "Error while closing SGIHttpClient: {}", e.getMessage());
            throw new RuntimeException(e);
        }

        if (Log.BLOGGER.isTraceEnabled())
            Log.BLOGGER.trace(Log.getTenantMarker(context), "Counts of data from SGI Index are: {}", fileCountData.toString());

        return fileCountData;
    }

    /**
     * Removes the business or relationship class prefix, for example "er.co.Link" with isBusiness
     * false gives "Link". A name without the prefix is logged and returns an empty string. A null
     * name, or a null isBusiness when it is unboxed, throws NullPointerException.
     */
    static String trimClassName(String name, Boolean isBusiness){
        String prefix = isBusiness? "er.bo." : "er.co." ;
        String trimmedName = "";
        if(name.startsWith(prefix)) {
             trimmedName = name.substring(prefix.length());
        }else{
            Log.OLOGGER.error(Log.getTenantMarker(), "Class name does not start with prefix: {}", prefix);
        }

        return trimmedName;
    }
    /**
     * Build SGI DataQuery to fetch data in SGI index in exalead
     * @param context MX context
     * @param vaults vaults
     * @param dateMode Selected Regex Date Mode
     * @param startTs Start timestamp
     * @param endTs End timestamp
     * @return DataQuery
     */
    static DataQuery buildSgiQueryToFetchDataCounts(Context context, String vaults, String dateMode, String startTs, String endTs, boolean isBusiness) {
        long start = System.currentTimeMillis();
        String dataQueryId = getUniqueID();
        String searchId = getUniqueID();
        String searchOutputName = getUniqueID();
        // Two more ids than the other builders, since this graph has a second operator with its
        // own output.
        String groupById = getUniqueID();
        String groupOutputName = getUniqueID();
        String dataQueryName = "search-" + (isBusiness ? "BO-Counts-" : "RO-Counts-") + dataQueryId;
        // Passing an empty type leaves out the class clause, so the search is limited by vault and
        // date only. The variable name "entry" matches the SearchVariable and the GroupBy input
        // below.
        String sgiSearchExpression = buildSgiQueryWhereClause(context, "entry", "",
                vaults, dateMode, startTs, endTs, isBusiness);
        // Data flows from the Search over the root class, through a GroupBy that partitions items
        // by entry.class and counts each group into "counts", and on to graph output "out". The
        // ResultSet shows the result in a raw view named "raw", which getCountsOfDataInSgiIndex
        // reads.
        DataQuery dataQuery = new DataQuery()
                .withAliasTypes(new AliasType[0])
                .withName(dataQueryName)
                .withProcessingGraph(new ProcessingGraph()
                        .withId(dataQueryId)
                        .withOperators(new Operator[]{
                                //0 - search
                                new Search()
                                        .withId(searchId)
                                        .withExpression(sgiSearchExpression)
                                        .withIndexUnit(new Constant().withValue("3DSpace"))
                                        .withOutput(new OperatorOutput().withName(searchOutputName))
                                        .withScoringType(ScoringType.TFIDF)
                                        .withVariable(new SearchVariable()
                                                .withItemClass(new ItemClass().withValue((isBusiness) ? ROOT_BUSINESS_OBJECT_TYPE : ROOT_RELATIONSHIP_OBJECT_TYPE))
                                                .withName("entry")),
                                //1 - groupby with counts
                                new GroupBy()
                                        .withId(groupById)
                                        .withInput(new OperatorInput().withName("entry").withLinkTo(searchOutputName))
                                        .withPartitioners(new Partitioner[]{
                                                new Partitioner()
                                                        .withName("entry")
                                                        .withExpression("entry.class")
                                                        .withFunction(new ValuePartitioningFunction().withCollectionPolicy(CollectionGroupingPolicy.LIST))
                                        })
                                        .withAggregators(List.of(new Aggregator()
                                                        .withName("counts")
                                                        .withFunction(new CountAggregationFunction())
                                        ))
                                        .withOutput(new OperatorOutput().withName(groupOutputName))
                        }
                        )
                        .withGraphOutputs(new GraphOutput[]{
                                new GraphOutput()
                                        .withLinkTo(groupOutputName)
                                        .withName("out")
                        }))
                // OUTPUTS
                .withOutputs(new DataQueryOutput[]{
                        new ResultSet()
                                .withInputName("input")
                                .withLinkToGraphOutput("out")
                                .withName("out")
                                .withFields(new ArrayList<>(Arrays.asList(
                                        new Field()
                                                .withName("name")
                                                .withExpression("input.name"),
                                        new Field()
                                                .withName("counts")
                                                .withExpression("input.counts"))))
                                .withViews(new View[] {
                                        new RawView()
                                                .withName("raw")
                                                .withComputeCount(false)
                                })
                                .withEnabled(true)
                })
                .withParameters(new AbstractDataQueryParameter[0]);
        // The measured time covers building the query object only.
        long end = System.currentTimeMillis();
        if (Log.BLOGGER.isDebugEnabled())
            Log.BLOGGER.debug(Log.getTenantMarker(context), "Time taken to build object counts DataQuery from SGI index is: {}", (end - start));

        if (Log.BLOGGER.isDebugEnabled())
            Log.BLOGGER.debug(Log.getTenantMarker(context), "Inside Method: {}",
                    new Object() {
                    }.getClass().getEnclosingMethod().getName());

        if (Log.BLOGGER.isTraceEnabled())
            Log.BLOGGER.trace(Log.getTenantMarker(context), "Query built: {}", dataQuery.toString());

        return dataQuery;
    }

    /**
     * Get ACLs data from SGI Index to make an ACL cache
     * @param context MX context
     * @param sgiService SgiService instance
     * @return number of ACL entries written to the cache
     */
    static int getAclDataFromSgiIndex(Context context, SgiService sgiService, Config config, List<CacheBuilder> cacheBuilders) {
        // The returned count equals the number of lines written to the ACL cache, that is one per
        // access entry per slice.
        long start = System.currentTimeMillis();
        CacheBuilder cacheBuilder;
        int aclCount = 0;
        // Output stream to write the response into a temp file
        OutputStream out = null;
        File file = null;
        // Create a temp file to write the ACL's data into from SGI
        try {
            // Uses the same temp file path as getDataFromSgiIndex and the same write-then-read
            // sequence.
            file = IndexingUtils.createFile(context, "index", "validate", "tempSGI.txt");
            out = new FileOutputStream(file);
        }catch (MatrixException e ) {
            Log.OLOGGER.error(Log.getTenantMarker(context), "Error creating temp file for SGI data query: {}] ", e.getMessage());
            throw new RuntimeException(e);
        }catch (IOException e){
            Log.OLOGGER.error(Log.getTenantMarker(context), "Error creating outputSteam to write into temp File: {}] ", e.getMessage());
            throw new RuntimeException(e);
        }catch(Exception e) {
            throw new RuntimeException(e);
        }

        // Build SGI API client
        try (OutputStream aclOut = out; SgiHttpClient sgiClient = SgiHttpClient.builder(sgiService.getSgiServiceUrl()).withRedirectStrategy(RedirectStrategy.ALWAYS)
                .withDefaultRequestInterceptors((r1, c) -> {
                    c.setCookieStore(sgiService.getCookieStore());
                    return r1;
                }).build()) {
            // Build the DQ to fetch the acl data
            DataQuery dataQuery = buildSgiQueryToFetchAclData(context, sgiService);
            // Execute DQ and write the response into a temp file
            ExecutionRequest executionRequest = new ExecutionRequest()
                    .withDataQueryName(dataQuery.getName())
                    .withAdaptativeExecution(true)
                    .withExactArithmetic(true)
                    .withIntrospect(true);
            executionRequest.setSerializationFormat(new CsvFormat());
            executionRequest.setExperimental(new Experimental().withParallelism(1));
            // CSV lines carry five quoted fields in the column order set by
            // buildSgiQueryToFetchAclData.
            long count =  sgiClient.newDataQueryEditApiClient().executeAdHocDataQuery(dataQuery, executionRequest, BodyHandlers.copyTo(out));

            out.flush();
            out.close();
        } catch (IOException e) {
            Log.OLOGGER.error(Log.getTenantMarker(context), "Error instantiating SGI Service: {}] ", e.getMessage());
            throw new RuntimeException(e);
        }  catch (ApiException e){
            Log.OLOGGER.error(Log.getTenantMarker(context), "SGI connection failed with HTTP code: {}] ", e.getCode(), e.getMessage());
            throw new RuntimeException(e);
        }
        try(BufferedReader br = new BufferedReader(new FileReader(file))) {
           // Build a cache with ACLs data fetched from SGI index
            final Path cacheDir = Utils.getCacheDir(context, "aclindex-cache");
            cacheBuilder= new CacheBuilder(cacheDir.toFile());
            String tenant = Config.getTenant(context);
            // The slice count from the crawler configuration decides how many copies of each
            // access line are written; zero or a negative value writes none.
            int aclSplitIndex = config.getCrawlerConfig().getNBSlices();
            String line;
            String oid;
            String name;
            String accesspass;
            String originated;
            String modified;
            long startTime = System.currentTimeMillis();
            boolean foundheader=true;
            ICacheWriter writer = cacheBuilder.createWriter();
            // The synchronizer is used only to turn raw access entries into the meta values the
            // index stores.
            XLSynchronizer xlSynchronizer = new XLSynchronizer(context, config, null);
            while ((line = br.readLine()) != null) {
                if(foundheader){
                    foundheader=false;
                    continue;
                }else {
                    // Values in line are enclosed in double quotes
                    Pattern pattern = Pattern.compile("\"(.*?)\"");
                    Matcher matcher = pattern.matcher(line);
                    // Expecting 5 fields in each line
                    String[] data = new String[5];
                    int index = 0;
                    while (matcher.find() && index < 5) {
                        data[index++] = matcher.group(1);
                    }
                    // Fewer than five quoted values end the whole load with an exception, which
                    // the generic catch below wraps again; values beyond the fifth are ignored.
                    if (index == 5) {
                        oid = data[0].trim();
                        name = data[1].trim();
                        accesspass = data[2].trim();
                        originated = data[3].trim();
                        modified = data[4].trim();
                    } else {
                        Log.OLOGGER.error(Log.getTenantMarker(context), "Error reading temp file for SGI data query: {}] ", "Invalid record length");
                        throw new RuntimeException("Invalid record length");
                    }
                    List<String> accesspassElements = new ArrayList<>();
                    // Access pass is a list of pass:entry pairs separated by comma; strip out the enclosing square brackets
                    accesspass = accesspass.substring(1, accesspass.length() - 1);
                    if (!accesspass.isEmpty()) {
                        String[] elements = accesspass.split(",");
                        for (String element : elements) {
                            accesspassElements.add(element);
                        }
                    }
                    XLSynchronizer.AccessList acl = new XLSynchronizer.AccessList();
                    acl.setOid(oid);
                    acl.setName(name);
                    acl.setModified(modified);
                    acl.setOriginated(originated);
                    if(!accesspassElements.isEmpty()) {
                        for (String accessEntry : accesspassElements) {
                            // Entry has 2 values: pass and user
                            String[] passes = accessEntry.split(":");
                            String pass = passes[0].trim();
                            String entry = passes[1].trim();
                            XLSynchronizer.AccessInfo ai = new XLSynchronizer.AccessInfo(pass, entry);
                            // Entries are collected on the access list object only so they can be
                            // walked below; the object itself is not stored.
                            acl.getShowAccessList().add(ai);
                        }
                    }

                    for (XLSynchronizer.AccessInfo ai : acl.getShowAccessList()) {
                        // No separator sits between name and tenant, and the slice follows after
                        // "/", as in the database lines. Example: name "Acl1", tenant "T1" and
                        // slice 0 give "Acl1T1/0".
                        String aclstring = name + tenant;
                        Document d = new Document("holder");
                        xlSynchronizer.addMetasForAccess(d, ai.getEntry(), false);
                        // The entry is run through addMetasForAccess and read back from the
                        // "mxentry" meta. The cached line then holds the entry as the synchronizer
                        // renders it, not the raw value from the index.
                        String entry = d.getMetaContainer().getMeta("mxentry").getValue().toString();
                        String passString = ai.getPass();
                        for (int aclSplit = 0; aclSplit < aclSplitIndex; aclSplit++) {
                            // Under new indexed security the line starts with the ACL name,
                            // otherwise with its oid; the choice does not depend on the slice.
                            String anyString = Config.useNewIndexedSecurity() ? name : oid;
                            // Lower-casing happens before "any" becomes "*", and every occurrence
                            // is replaced, even inside a longer word ("company" becomes "comp*").
                            // aclstring and the slice are appended afterwards and keep their case.
                            // Example with old security, oid "1.2.3", entry "Any", pass "Read":
                            // "1.2.3 any read" becomes "1.2.3 * read Acl1T1/0".
                            String indexString = (anyString + " " + entry + " " + passString).toLowerCase().replaceAll("any", "*") + " " + aclstring + "/" + aclSplit;
                            writer.add(indexString);
                            aclCount++;
                        }
                    }
                }
            }
            long endTime = System.currentTimeMillis();
            Log.BLOGGER.debug(Log.getTenantMarker(context), "Time taken to get ACLs from SGI index is: {}", (endTime - startTime));
            // The cache is committed only after the whole file has been read, then handed to the
            // caller's list, which from then on holds the builder.
            cacheBuilder.commit();
            cacheBuilders.add(cacheBuilder);
        }catch (FileNotFoundException e ) {
            Log.OLOGGER.error(Log.getTenantMarker(context), "Error reading temp file for SGI data query: {}] ", e.getMessage());
            throw new RuntimeException(e);
        }catch (IOException e){
            Log.OLOGGER.error(Log.getTenantMarker(context), "Error reading temp file for SGI data query: {}] ", e.getMessage());
            throw new RuntimeException(e);
        }catch(Exception e) {
            Log.OLOGGER.error(Log.getTenantMarker(context), "Error creating index-cache directory: {}] ", e.getMessage());
            throw new RuntimeException(e);
        }
        // The temp file is removed after the ACL cache is built.
        file.delete();
        long end = System.currentTimeMillis();
        Log.BLOGGER.debug(Log.getTenantMarker(context), "Total Time taken to get ACLs and build cache from SGI index is: {}", (end - start));
        return aclCount;
    }

    /**
     * Build Query to fetch AclData from SgiIndex
     * @param context MX context
     * @param sgiService SgiService instance
     * @return DataQuery
     */
    static DataQuery buildSgiQueryToFetchAclData(Context context, SgiService sgiService) {
        long start = System.currentTimeMillis();
        String dataQueryId = getUniqueID().replaceAll("\\s", "");
        String searchId = getUniqueID().replaceAll("\\s", "");
        String searchOutputName = getUniqueID().replaceAll("\\s", "");
        // All access lists are fetched: the search expression is empty and there is no vault or
        // date filter.
        String typeName = "er.AccessList";
        String dataQueryName = ("search-acl" + dataQueryId).replaceAll("\\s", "");

        // The five fields and their table order (oid, name, accesspass, originated, modified) must
        // stay aligned with data[0] to data[4] in getAclDataFromSgiIndex, which reads the CSV
        // columns by position.
        DataQuery dataQuery = new DataQuery()
                .withName(dataQueryName)
                .withProcessingGraph(new ProcessingGraph()
                        .withId(dataQueryId)
                        .withOperators(new Operator[]{
                                new Search()
                                        .withId(searchId)
                                        .withExpression("")
                                        .withIndexUnit(new Constant().withValue("3DSpace"))
                                        .withOutput(new OperatorOutput().withName(searchOutputName))
                                        .withScoringType(ScoringType.TFIDF)
                                        .withVariable(new SearchVariable()
                                                .withItemClass(new ItemClass().withValue(typeName))
                                                .withName("acl"))
                        })
                        .withGraphOutputs(new GraphOutput[]{
                                new GraphOutput()
                                        .withLinkTo(searchOutputName)
                                        .withName("out")
                        }))
                .withOutputs(new DataQueryOutput[]{
                        new ResultSet()
                                .withInputName("input")
                                .withLinkToGraphOutput("out")
                                .withName("out")
                                .withEnabled(true)
                                .withFields(new ArrayList<>(Arrays.asList(
                                        new Field()
                                                .withName("oid")
                                                .withExpression("input.oid"),
                                        new Field()
                                                .withName("name")
                                                .withExpression("input.name"),
                                        new Field()
                                                .withName("accesspass")
                                                .withExpression("input.`access.pass`"),
                                        new Field()
                                                .withName("originated")
                                                .withExpression("input.originated"),
                                        new Field()
                                                .withName("modified")
                                                .withExpression("input.modified"))))
                                .withViews(new View[] {
                                        new TableView()
                                                .withName("table")
                                                .withComputeCount(true)
                                                .withResultWindow(null)
                                                .withFieldNames(new String[] {
                                                        "oid", "name", "accesspass","originated", "modified"
                                                })
                                })
                }).withParameters(new AbstractDataQueryParameter[0]);
        long end = System.currentTimeMillis();
        Log.BLOGGER.debug(Log.getTenantMarker(context), "Time taken to build DataQuery from SGI index to fetch ACls is: {}", (end - start));
        return dataQuery;
    }

    /**
     * Build Search expression for SGI Query as per the vaults and timestamp specified
     * @param context MX context
     * @param entryName entry variable name in DataQuery to be used for searches
     * @param type type name, empty for no type restriction
     * @param vaults vaults
     * @param datemode Selected Regex Date Mode
     * @param startTs Start timestamp
     * @param endTs End timestamp
     * @return SGI Query Expression for the search
     */
    static String buildSgiQueryWhereClause(Context context, String entryName, String type, String vaults, String datemode, String startTs, String endTs, boolean isBusiness) {
        // The three builders hold the optional type clause, the optional vault clause and the
        // final expression, which always ends with the date clause.
        StringBuilder expression = new StringBuilder();
        StringBuilder typeExpression = new StringBuilder();
        StringBuilder vaultExpression = new StringBuilder();
        // Add Type clause if type is specified
        if (!type.isEmpty()) {
            // For entry "bus", business type "Widget", this appends (bus.class=="er.bo.Widget"); a
            // null type throws NullPointerException at the isEmpty check.
            typeExpression.append("(").append(entryName).append(".").append("class").append("==\"").append((isBusiness ?"er.bo." : "er.co.") + type).append("\"").append(")");
        }
        // Add Vaults clause if vaults are specified
        if (!vaults.equals("*") && !vaults.isEmpty()) {
            vaultExpression.append("( ");
            // Names are split on commas and trimmed, so "V1, V2" gives ( bus.vault=="V1" OR
            // bus.vault=="V2" ).
            String[] vaultNames = vaults.split(",");
            for (int i = 0; i < vaultNames.length; i++) {
                if (i > 0) {
                    vaultExpression.append(" OR ");
                }
                vaultExpression.append(entryName).append(".").append("vault").append("==").append("\"").append(vaultNames[i].trim()).append("\"");
            }
            vaultExpression.append(" )");
        }
        // Each present clause is followed by " AND " so that it joins the date clause appended
        // next. With both clauses the result reads (bus.class=="er.bo.Widget") AND (
        // bus.vault=="V1" OR bus.vault=="V2" ) AND (date clause).
        if (!typeExpression.isEmpty() && !vaultExpression.isEmpty()) {
            expression.append(typeExpression).append(" AND ").append(vaultExpression).append(" AND ");
        }else if (!typeExpression.isEmpty()){
            expression.append(typeExpression).append(" AND ");
        }else if (!vaultExpression.isEmpty()){
            expression.append(vaultExpression).append(" AND ");
        }
        // Build Date clause
        expression.append("(").append(ValidateIndex.TimeInterval.getSGIDateTimeWhereClause(context, entryName, datemode, startTs, endTs));
        expression.append(")");

        if (Log.BLOGGER.isTraceEnabled()) {
            Log.BLOGGER.trace(Log.getTenantMarker(context), "Inside Method: {}",
                    new Object() {
                    }.getClass().getEnclosingMethod().getName());
            Log.BLOGGER.trace(Log.getTenantMarker(context), "SGI Where Clause: {}", expression.toString());
        }
        return expression.toString();
    }

    static String getUniqueID(){
        // Whitespace is removed from the generated string, so the result can be used directly
        // inside query names and ids.
        return UUID.getNewUUIDString().replaceAll("\\s", "");
    }
}
