/*
 * Validates a search index against the database and zips the result files. The constructor,
 * reached only through Instantiate, stores the vault, type and relationship patterns, the date
 * window and the ACL-only flag in static fields, which helper classes read through static getters.
 * Callers may then set an override server, cleanup or the supplemental SGI service, call execute,
 * and finally call close. execute walks every connection list of every server group in the crawler
 * config. For each list it picks the search hosts, adds an SGI host on cloud tenants, and runs the
 * object, ACL and relationship comparisons through CompareHelper and SxiHelper on a fixed thread
 * pool. It then closes the hosts and zips their files. TimeInterval turns the date window into
 * search refinements, a database where clause and an SGI where clause.
 */
package com.lanvebex.search.index.validate;

import com.lanvebex.search.SgiService;
import com.lanvebex.search.index.validate.queries.CompareHelper;
import com.lanvebex.search.index.validate.queries.SxiHelper;
import com.lanvebex.search.index.validate.services.SGIValidate;
import com.lanvebex.search.index.validate.services.SgiValidateSupplemental;
import com.calnera.search.AttributeRefinement;
import com.calnera.search.ComplexRefinement;
import com.calnera.search.Log;
import com.calnera.search.SearchRefinement;
import com.calnera.search.index.config.Config;
import com.calnera.search.index.config.Connection;
import com.calnera.search.index.impl.IndexingUtils;
import com.calnera.search.index.validate.ValidateIndexXL;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Keeps most run settings in static fields rather than instance fields, so a new construction
 * overwrites what helpers see for the whole JVM.
 */
public class ValidateIndex {

    /**
     * Set by Instantiate inside a lock on the class; while it is non-null, later Instantiate calls
     * return it and ignore their own arguments.
     */
    private static ValidateIndex instance;

    /**
     * Taken from System.currentTimeMillis in the constructor; it becomes the end of the window
     * when no valid end time is given, and it names every zip.
     */
    private static long startValidationTime;
    /**
     * Becomes "*" when an empty pattern is passed.
     */
    private static String vaultPattern = "";
    private static String typePattern = "";
    private static String relPattern = "";
    /**
     * Kept as the string "true" or "false", never as a boolean.
     */
    private static String aclsOnly = "";
    /**
     * True for any tenant other than "__global__", compared ignoring case; on cloud only the first
     * connection of each list is used and SGI hosts may be added.
     */
    private static boolean isCloud = false;
    /**
     * Once set by withSupplementalService it stays true, so every later SGI host gets
     * SgiValidateSupplemental instead of SGIValidate.
     */
    private static boolean isSupplementalService = false;
    private String tenant = "";
    /**
     * Override target set by setOverrideServerDetails; an empty value means no override.
     */
    private String serverDetails = "";
    /**
     * Read from the crawler config at the start of execute; it sets the pool size and whether
     * hosts are named primary, secondary or single.
     */
    private static boolean isHA;
    /**
     * False only when "defaultcollabspacegroup" is the single connection key; when true, zip names
     * get group and host suffixes and a combined zip is written.
     */
    private static boolean isServerGroupConfig = false;

    /**
     * Passed to each host's close, and only withAutoExecuteCleanUp sets it.
     */
    private boolean autoExecuteCleanUp = false;

    private static boolean isSingleType = false;
    private static boolean isSingleRel = false;

    /**
     * Rebuilt for every connection list in execute; getSgiValidateService returns its first entry.
     */
    private static List<SgiService> sgiValidateServices = new ArrayList<>();

    private static List<String> sxiOnlyTypes = new ArrayList<>();

    /**
     * The pool of the latest execute, kept so that close can shut it down.
     */
    private static ExecutorService threadPool;

    /**
     * Holds the date window in static fields set by the constructor, and converts mxNormal dates
     * into refinement, database and SGI query forms.
     */
    public static class TimeInterval {
        private static String dateMode;
        private static String startTime;
        private static String endTime;

        private static void buildInstance(String dateMode, String startTime, String endTime){
            TimeInterval.startTime = startTime;
            TimeInterval.endTime = endTime;
            TimeInterval.dateMode = dateMode;
        }

        /**
         * Resets to empty strings rather than null, so the getters return empty values after
         * close.
         */
        private static void clearInstance(){
            TimeInterval.startTime = ""; TimeInterval.endTime = ""; TimeInterval.dateMode="";
        }

        private TimeInterval() {
        }

        /**
         * Converts an mxNormal date to GMT, using the same format as both source and target, then
         * to a Unix timestamp returned as a decimal string. SGIDateTimeParser reads this string as
         * epoch seconds. A MatrixException is rethrown unchecked.
         */
        public static String getCVFormatTime(Context context, String IndexDBDate){
            String retString = "";
            SimpleDateFormat mxNormalDateFormat = null;
            try {
                mxNormalDateFormat = IndexingUtils.initMxNormalDateFormat(context);
                SimpleDateFormat gmtDateFormat = mxNormalDateFormat;

                retString = Long.toString(
                            IndexingUtils.getUnixTimeStampFromLocalTime(
                                    context, IndexingUtils.toGMT(mxNormalDateFormat, gmtDateFormat, IndexDBDate)
                            )
                        );

            } catch (MatrixException e){
                throw new RuntimeException(e);
            }
            return retString;
        }

        /**
         * Any conversion failure is logged together with the input date and then rethrown
         * unchecked.
         */
        public static String getCVQueryFormatTime(Context context, String IndexDBDate){
            String retString = "";
            try {
                    retString =  IndexingUtils.mxNormalFormatToCVQueryDate(context, IndexDBDate);
                } // convert time from IndexDB MxNormal Format to CV Date as used in SearchQuery Format
            catch (MatrixException e) {
                Log.OLOGGER.error(Log.getTenantMarker(context), "Error during validate searchindex" +
                        " while converting date: {}",IndexDBDate, e);
                throw new RuntimeException(e);
            }
            return retString;
        }


        /**
         * For each non-empty bound, adds one ComplexRefinement holding two AttributeRefinements on
         * the same timestamp: the start uses operator codes 0 and 2, and the end uses 0 and 3. The
         * attribute is "originated" only when dateMode equals the ORIGINATED value exactly, case
         * included; any other mode gives "modified". If both bounds are empty, the list is empty.
         */
        public static List<SearchRefinement> getIndexSearchRefinements(Context context, String dateMode, String startTime, String endTime) throws MatrixException {
            List<SearchRefinement> refinements = new ArrayList<>();

            if(!startTime.isEmpty()) {
                ComplexRefinement firstRefinement = new ComplexRefinement(1);
                AttributeRefinement afterStartDate = new AttributeRefinement(
                        ( dateMode.equals(ValidateConstants.DateMode.ORIGINATED.getValue())) ? "originated" : "modified",
                        TimeInterval.getCVFormatTime(context, startTime),
                        0);
                AttributeRefinement beforeStartDate = new AttributeRefinement(
                        ( dateMode.equals(ValidateConstants.DateMode.ORIGINATED.getValue())) ? "originated" : "modified",
                        TimeInterval.getCVFormatTime(context, startTime),
                        2);
                firstRefinement.addRefinement(afterStartDate);
                firstRefinement.addRefinement(beforeStartDate);
                refinements.add(firstRefinement);
            }
            if(!endTime.isEmpty()) {
                ComplexRefinement secondRefinement = new ComplexRefinement(1);
                AttributeRefinement afterEndDate = new AttributeRefinement(
                        ( dateMode.equals(ValidateConstants.DateMode.ORIGINATED.getValue())) ? "originated" : "modified",
                        TimeInterval.getCVFormatTime(context, endTime),
                        0);
                AttributeRefinement BeforeEndDate = new AttributeRefinement(
                        ( dateMode.equals(ValidateConstants.DateMode.ORIGINATED.getValue())) ? "originated" : "modified",
                        TimeInterval.getCVFormatTime(context, endTime),
                        3);
                secondRefinement.addRefinement(afterEndDate);
                secondRefinement.addRefinement(BeforeEndDate);
                refinements.add(secondRefinement);
            }
            return refinements;
        }

        /**
         * Builds a parenthesised filter with the times inserted as given. With mode "X", start S
         * and end E it gives "(x>='S' AND x<='E')". With only a start it gives "(x>='S')", and
         * with both bounds empty it gives "()".
         */
        public static String buildDBSearchRefinements(String dateMode, String startTime, String endTime){

            boolean bothPresent = !startTime.isEmpty() && !endTime.isEmpty();
            StringBuilder sbQuery = new StringBuilder();

            sbQuery.append("(");

            if(!startTime.isEmpty())
                sbQuery
                        .append(dateMode.toLowerCase())
                        .append(">=")
                        .append("'").append(startTime).append("'");

            // The joining AND is written only when both bounds are present, so a single bound
            // never leaves a dangling operator.
            if(bothPresent) sbQuery.append(" AND ");

            if(!endTime.isEmpty())
                sbQuery
                        .append(dateMode.toLowerCase())
                        .append("<=")
                        .append("'").append(endTime).append("'");

            sbQuery.append(")");

            return sbQuery.toString();
        }

        public static String getDateMode(){
            return dateMode;
        }
        public static String getNormalStartTime(){
            return startTime;
        }
        public static String getNormalEndTime(){
            return endTime;
        }

        /**
         * Unlike buildDBSearchRefinements it adds no parentheses and returns an empty string when
         * both bounds are empty. Each bound goes to a timestamp through getCVFormatTime and is
         * then split into fields. With table T and mode "X" it gives
         * "T.x>=LocalDateTime.of(date:Date.of(year: Y, month: M, day: D),hour: H, minute: N,
         * second: S)" followed by an AND and the same shape with <=.
         */
        public static String getSGIDateTimeWhereClause(Context context, String tableName, String dateMode, String startTime, String endTime){

            boolean bothPresent = !startTime.isEmpty() && !endTime.isEmpty();
            StringBuilder sbQuery = new StringBuilder();

            if(!startTime.isEmpty()) {
                SGIDateTimeParser gteDateTime = new SGIDateTimeParser(getCVFormatTime(context, startTime));
                sbQuery
                        .append(tableName).append(".").append(dateMode.toLowerCase())
                        .append(">=")
                        .append( "LocalDateTime.of(date:Date.of(")
                        .append("year: ").append(gteDateTime.getYear()).append(", month: ").append(gteDateTime.getMonth()).append(", day: ").append(gteDateTime.getDay()).append("),")
                        .append("hour: ").append(gteDateTime.getHour()).append(", minute: ").append(gteDateTime.getMinute()).append(", second: ").append(gteDateTime.getSecond()).append(")");
            }

            if(bothPresent) sbQuery.append(" AND ");

            if(!endTime.isEmpty()) {
                SGIDateTimeParser ltDateTime = new SGIDateTimeParser(getCVFormatTime(context, endTime));
                sbQuery
                        .append(tableName).append(".").append(dateMode.toLowerCase())
                        .append("<=")
                        .append( "LocalDateTime.of(date:Date.of(")
                        .append("year: ").append(ltDateTime.getYear()).append(", month: ").append(ltDateTime.getMonth()).append(", day: ").append(ltDateTime.getDay()).append("),")
                        .append("hour: ").append(ltDateTime.getHour()).append(", minute: ").append(ltDateTime.getMinute()).append(", second: ").append(ltDateTime.getSecond()).append(")");
            }

            return sbQuery.toString();
        }

        /**
         * Splits an epoch-seconds string into calendar fields in the JVM's default time zone, so
         * the same input yields different fields on hosts in other zones. The fields are unpadded,
         * so March is written as 3.
         */
        private static class SGIDateTimeParser {
            private final String year;
            private final String month;
            private final String day;
            private final String hour;
            private final String minute;
            private final String second;

            SGIDateTimeParser(String inputEpochTimeInSeconds){
                // An empty input throws IllegalArgumentException, and a non-numeric one throws
                // NumberFormatException from parseLong.
                if(inputEpochTimeInSeconds.isEmpty()) throw new IllegalArgumentException("Date time string cannot be empty");


                // Convert the epoch seconds to a local date-time
                LocalDateTime dateTime = LocalDateTime.ofInstant(
                        Instant.ofEpochSecond(Long.parseLong(inputEpochTimeInSeconds)),
                        ZoneId.systemDefault()
                );


                this.year = String.valueOf(dateTime.getYear());
                this.month = String.valueOf(dateTime.getMonthValue());
                this.day = String.valueOf(dateTime.getDayOfMonth());
                this.hour = String.valueOf(dateTime.getHour());
                this.minute = String.valueOf(dateTime.getMinute());
                this.second = String.valueOf(dateTime.getSecond());
            }

            String getYear(){
                return this.year;
            }
            String getMonth(){
                return this.month;
            }
            String getDay(){
                return this.day;
            }
            String getHour(){
                return this.hour;
            }
            String getMinute(){
                return this.minute;
            }
            String getSecond(){
                return this.second;
            }
        }
    }

    /**
     * Resolves dateMode to ORIGINATED when the value is null, empty or unrecognised. A
     * case-insensitive match on ORIGINATED or MODIFIED stores that constant's own value.
     */
    private ValidateIndex(Context context, String vaultPattern, String typePattern, String relPattern, String timeOriginatedOrModified, String startTime, String endTime, String aclsOnly) {

        startValidationTime = System.currentTimeMillis();
        tenant = Config.getTenant(context);
        // Any tenant name except "__global__" is treated as cloud.
        isCloud = !tenant.equalsIgnoreCase("__global__");

        ValidateIndex.vaultPattern = vaultPattern.isEmpty() ? "*" : vaultPattern;

        // An empty pattern skips object validation, and "*" means all types. Any other value
        // counts as a single type, which later turns off ACL validation. isSingleType and
        // isSingleRel are reset on each construction.
        isSingleType = isSingleRel = false;
        if(typePattern.isEmpty())  ValidateIndex.typePattern = "";
        else
        if( typePattern.equalsIgnoreCase("*"))
            ValidateIndex.typePattern = "*";
        else {
            ValidateIndex.typePattern = typePattern;
            isSingleType = true;
        }

        if(relPattern.isEmpty())  ValidateIndex.relPattern = "";
        else
        if( relPattern.equalsIgnoreCase("*"))
            ValidateIndex.relPattern = "*";
        else {
            ValidateIndex.relPattern = relPattern;
            isSingleRel = true;
        }

        // Build TimeInterval
        String dateMode = (timeOriginatedOrModified == null || timeOriginatedOrModified.isEmpty())
                ? ValidateConstants.DateMode.ORIGINATED.getValue()
                : timeOriginatedOrModified.equalsIgnoreCase(ValidateConstants.DateMode.ORIGINATED.getValue())
                ? ValidateConstants.DateMode.ORIGINATED.getValue()
                : timeOriginatedOrModified.equalsIgnoreCase(ValidateConstants.DateMode.MODIFIED.getValue())
                ? ValidateConstants.DateMode.MODIFIED.getValue()
                : ValidateConstants.DateMode.ORIGINATED.getValue()
                ;

        // An end time that mxNormalToGMT turns into null or empty is replaced by the run start
        // formatted as mxNormal, so the window always has an upper bound.
        String gmtEndTime = IndexingUtils.mxNormalToGMT(context, endTime);
        boolean isValidEndTime = gmtEndTime != null && !gmtEndTime.isEmpty();
        String validatedEndTime;
        if (isValidEndTime) {
            validatedEndTime = endTime;
        } else {
            try {
                validatedEndTime = IndexingUtils.getMxNormalDateFromTSInMillis(context, String.valueOf(startValidationTime));
            } catch (MatrixException e) {
                throw new RuntimeException(e);
            }
        }

        String gmtStartTime = IndexingUtils.mxNormalToGMT(context, startTime);
        boolean isValidStartTime = gmtStartTime != null && !gmtStartTime.isEmpty();
        // An invalid start time becomes empty, so the window then has no lower bound.
        String validatedStartTime = isValidStartTime ? startTime : "";

        TimeInterval.buildInstance(dateMode, validatedStartTime, validatedEndTime);

        // Only "true", compared ignoring case, gives "true"; any other value gives "false".
        ValidateIndex.aclsOnly = aclsOnly.isEmpty() ? "false" :
                aclsOnly.equalsIgnoreCase("true") ? "true"
                : "false";

        // pattern are irrelevant when -AclsOnly is selected
        if(ValidateIndex.aclsOnly.equals("true")) {
            ValidateIndex.typePattern = "";
            ValidateIndex.relPattern = "";
        }
    }

    public static void main(String[] args) throws Exception {
    }

    /**
     * Returns the existing instance when there is one; the lock and second null check stop two
     * threads from both constructing one.
     */
    public static ValidateIndex Instantiate(Context context, String vaultPattern, String typePattern, String relPattern, String timeOriginatedOrModified, String startTime, String endTime, String aclsOnly) {
        if (instance == null) {
            synchronized (ValidateIndex.class) {
                if (instance == null) {
                    Log.BLOGGER.info(Log.getTenantMarker(context), "ValidateIndex instance is created");
                    instance = new ValidateIndex(context, vaultPattern, typePattern, relPattern, timeOriginatedOrModified, startTime, endTime, aclsOnly);
                }
            }
        }
        return instance;
    }

    /**
     * Clears only the instance and the time interval, and shuts the thread pool of the last
     * execute down. Patterns, the single-type and single-relationship flags and the registered
     * SGI services keep their values.
     */
    public static void close(){
        if (threadPool != null) threadPool.shutdown();
        instance = null;
        TimeInterval.clearInstance();
        Log.BLOGGER.info(Log.getTenantMarker(), "ValidateIndex instance is closed");
    }

    /**
     * Runs one full validation per connection list of every server group in the crawler config. It
     * waits for all comparison tasks of a list before zipping that list's files. Errors during
     * comparison are only logged, but failures while closing or zipping, or an unmatched override
     * server, stop the whole run.
     */
    public void execute(Context context) throws Exception {
        Config config;
        try {
            config = Config.getInstance(context);
            // A MatrixException while loading the config is rethrown unchecked before any pool is
            // created.
            ValidateIndex.isHA = config.getCrawlerConfig().isHA();
        } catch (MatrixException e) {
            throw new RuntimeException(e);
        }

        // Tasks from CompareHelper run on this pool, so at most two run at once with HA and one
        // otherwise. close() shuts it down, so that its threads end with the run.
        ExecutorService virtualThreadPool = threadPool = Executors.newFixedThreadPool(isHA ? 2 : 1); // two threads for HA (primary and secondary), one otherwise
        // Maps each per-list zip name plus ".zip" to its absolute path; it feeds the combined zip
        // at the end.
        Map<String, String> validateCVZipPerServerGroup = new HashMap<>();
        Set<String> serverGroups = new HashSet<>();

        for (String serverGroup : config.getCrawlerConfig().getConnections().keySet()) {
            // The default group becomes an empty name, so serverGroups holds only named groups.
            serverGroup = "defaultcollabspacegroup".equalsIgnoreCase(serverGroup) ? "" : serverGroup;
            if(!serverGroup.isEmpty()) {serverGroups.add(serverGroup);}
        }

        // Example: keys {"defaultcollabspacegroup"} give false, while keys
        // {"defaultcollabspacegroup", "G"} or {"G"} give true.
        isServerGroupConfig = !(config.getCrawlerConfig().getConnections().keySet().size() == 1
                && config.getCrawlerConfig().getConnections().containsKey("defaultcollabspacegroup"));

        for (String serverGroupKey : config.getCrawlerConfig().getConnections().keySet()) {
            String serverGroup = "defaultcollabspacegroup".equalsIgnoreCase(serverGroupKey)? "" : serverGroupKey;
            // Gives "cssg_" for the default group and "cssg_G" for group G.
            StringBuilder serverGroupConsolidationPortConcat = new StringBuilder("cssg_"+((serverGroup.isEmpty()) ? "" : serverGroup));

            for (List<Connection> connections : config.getCrawlerConfig().getConnections().get(serverGroupKey)) {

                Map<String, Connection> buildSearchRootConnections = new HashMap<>();

                // Cloud uses only the first connection, keyed by its build group. Otherwise
                // ValidateIndexXL picks the root connections, taking HA into account.
                if(isCloud)
                    buildSearchRootConnections.put(connections.get(0).getBuildGroup(), connections.get(0));
                else
                    buildSearchRootConnections = ValidateIndexXL.buildSearchAPIRootConnections(context, connections, isHA);

                // A list with no root connection is skipped, so it produces no hosts and no zip.
                if(buildSearchRootConnections.isEmpty()) {
                    Log.OLOGGER.error(Log.getTenantMarker(context), "No active search servers in this search group and hence skipping validations for {} search group.", serverGroupKey);
                    continue;
                }

                Map<String, Connection> buildRootConnections = new HashMap<>();

                if(isOverrideServerSet()){
                	for(Map.Entry<String, Connection> entry : buildSearchRootConnections.entrySet()){
                	    // The SGI alias adds no CloudView connection, so that override validates
                	    // only the SGI host added below.
                	    if(getOverrideServerInfo().equals(ValidateConstants.serverAlias.SGI_POD.getValue()));
                        else if(isCloud && getOverrideServerInfo().equalsIgnoreCase("SXI")) // if its cloud connection, add to buildRoot by default,it will directly connect to SXI
                            buildRootConnections.put(entry.getKey(), entry.getValue());
                        else {
                            // The override is "host" or "host:port". Example: "srv1:19000" keeps a
                            // connection whose host equals srv1 ignoring case and whose cfg port
                            // is 19000. A value with more than one colon matches nothing, and a
                            // non-numeric port throws NumberFormatException.
                            String[] overrideServerDetails = getOverrideServerInfo().split(":");
                            if(overrideServerDetails.length == 1 && entry.getValue().getHost().equalsIgnoreCase(overrideServerDetails[0].trim()))
                                buildRootConnections.put(entry.getKey(), entry.getValue());
                            else if(overrideServerDetails.length == 2 && entry.getValue().getHost().equalsIgnoreCase(overrideServerDetails[0].trim())
                                    && entry.getValue().getCfgPort() == Integer.parseInt(overrideServerDetails[1].trim()))
                                buildRootConnections.put(entry.getKey(), entry.getValue());
                        }
                	}
                    // This throw sits outside the try, so a non-SGI override that matches nothing
                    // ends execute for all remaining groups.
                    if(!getOverrideServerInfo().equals(ValidateConstants.serverAlias.SGI_POD.getValue()) && buildRootConnections.isEmpty()){
                        Log.OLOGGER.error(Log.getTenantMarker(context), "No active search servers in this search group and hence skipping validations for {} search group.", serverGroupKey);
                        throw new IllegalArgumentException("No active search servers in this search group and hence skipping validations");
                    }
                }else{
                    buildRootConnections.putAll(buildSearchRootConnections);
                }


                List<ValidateCVHost> validateCVHosts = new ArrayList<>();

                for (Map.Entry<String, Connection> connection : buildRootConnections.entrySet()) {
                    // Keeps only the digits of the build group. Example: "bg0" gives 0, which is
                    // the primary under HA, and "bg1" gives 1, a secondary. A build group with no
                    // digits makes parseInt throw.
                    int serverId = Integer.parseInt(connection.getValue().getBuildGroup().replaceAll("[^0-9]+", ""));
                    String serverAlias = isHA ? serverId == 0 ? ValidateConstants.serverAlias.PRIMARY_SERVER.getValue() : ValidateConstants.serverAlias.SECONDARY_SERVER.getValue() : ValidateConstants.serverAlias.SINGLE_SERVER.getValue();
                    // For the default group when named groups exist, the name is "!" followed by
                    // the named groups joined by commas, e.g. "!A,B". The order follows the
                    // HashSet and is not fixed.
                    String finalServerGroup = serverGroup.isEmpty() && !serverGroups.isEmpty() ? "!"+serverGroups.stream().collect(Collectors.joining(",", "", "")) : serverGroup;
                    validateCVHosts.add(
                            new ValidateCVHost(context, serverAlias, connection.getValue(), finalServerGroup));
                }

                List<ValidateCVHost> validateSGIHosts = new ArrayList<>();
                // Clearing here means getSgiValidateService answers for the list currently being
                // validated, not an earlier one.
                sgiValidateServices.clear();
                if (isCloud){
                    // The SGI host is added when the override is exactly "sgi" or no override is
                    // set, and only if SGI 3DSpace crawl is enabled. The services are reset for
                    // every connection list, so getSgiValidateService hands out the current one.
                    if(isOverrideServerSet()&& getOverrideServerInfo().equals("sgi")  && Utils.isSgi3DSpaceCrawlEnabled(context)) {
                        validateSGIHosts.add(new ValidateCVHost(context, ValidateConstants.serverAlias.SGI_POD.getValue()));
                    }else
                    if(Utils.isSgi3DSpaceCrawlEnabled(context) && !isOverrideServerSet()){
                        validateSGIHosts.add(new ValidateCVHost(context, ValidateConstants.serverAlias.SGI_POD.getValue()));
                    }


                    // At most one SGI service is registered per list, and only when an SGI host
                    // was added.
                    if(!validateSGIHosts.isEmpty()) {
                        if (!isSupplementalService()) {
                            SGIValidate sgiValidate = new SGIValidate(context);
                            sgiValidateServices.add(sgiValidate);
                        } else {
                            SgiValidateSupplemental sgiValidateSupp = new SgiValidateSupplemental(context);
                            sgiValidateServices.add(sgiValidateSupp);
                        }
                    }
                }

                List<ValidateCVHost> validateAllHosts = new ArrayList<>();
                validateAllHosts.addAll(validateCVHosts);
                validateAllHosts.addAll(validateSGIHosts);

                // Object and relationship checks run only for non-empty patterns, which the
                // constructor clears when ACL-only is set.
                boolean buildObjects = !ValidateIndex.typePattern.equals("") ? true : false;
                boolean buildRelationships = !ValidateIndex.relPattern.equals("") ? true : false;
                boolean buildSxiOnly = false;
                // buildSxiOnly is false here, so buildACLs starts out equal to buildObjects.
                boolean buildACLs = !buildSxiOnly && buildObjects ? true : false;

                if(ValidateIndex.isSingleType) buildACLs = false; // if type pattern is a single type, disable ACL validation
                // Since ACL-only empties both patterns, such a run validates ACLs and nothing
                // else.
                if(aclsOnly.equalsIgnoreCase("true")) buildACLs = true;

                try {
                    List<Future<Long>> futures = new ArrayList<>();

                    // BO comparison
                    if (buildObjects) {
                        Log.BLOGGER.info(Log.getTenantMarker(context), "Validating Business Objects...");
                        // Object comparisons are submitted to the pool as futures, while file
                        // status and the ACL check below run on the calling thread.
                        futures.addAll(CompareHelper.validateDBObjectsMissingInIndex(context, config, validateAllHosts, true, virtualThreadPool)); // BO
                        // sxi/cloudview comparison
                        if (ValidateIndex.getTypePattern().equalsIgnoreCase("*"))
                            if (validateCVHosts.size() > 0)
                                SxiHelper.getFileStatus(context, config, validateCVHosts);
                    }

                    // ACL comparison
                    if (buildACLs) {
                        Log.BLOGGER.info(Log.getTenantMarker(context), "Validating ACLs...");
                        // ACL vs sxi/cloudview
                        if (!validateAllHosts.isEmpty())
                            SxiHelper.runAclValidate(context, config, validateAllHosts);
                    }

                    // RO Comparison logs
                    if (buildRelationships) {
                        Log.BLOGGER.info(Log.getTenantMarker(context), "Validating Relationships...");
                        futures.addAll(CompareHelper.validateDBObjectsMissingInIndex(context, config, validateAllHosts, false, virtualThreadPool)); // RO
                    }
                    Log.BLOGGER.info(Log.getTenantMarker(context), "writing ACL Comparison logs for serverGroup {} -Complete", serverGroupKey);

                    for (Future<Long> future : futures) {
                        // A failed task surfaces here as an ExecutionException. It is caught
                        // below, logged, and not rethrown, so the loop moves on to the next list.
                        future.get(); // This ensures all tasks complete before final logging
                    }
                    Log.BLOGGER.info(Log.getTenantMarker(context), "Comparison of Search Index and DB... complete for serverGroup {}", serverGroupKey);
                    Log.BLOGGER.info(Log.getTenantMarker(context), "writing BO Comparison logs for serverGroup {} -Complete", serverGroupKey);
                    Log.BLOGGER.info(Log.getTenantMarker(context), "writing RO Comparison logs for serverGroup {} -Complete", serverGroupKey);

                } catch (Exception e) {
                    Log.OLOGGER.error(Log.getTenantMarker(context), "Validate searchindex error for server type: {}", (isHA ? "HAServer CV" : "Single Server CV"), e);
                    System.err.println("Validate searchindex error for server type: " + (isHA ? "HA Server CV" : "Single Server CV"));
                } finally {
                    // Runs even after a comparison failure, so hosts are always closed and their
                    // files zipped. An exception in this block is rethrown as MatrixException and
                    // ends execute.
                    try {
                        Log.BLOGGER.info(Log.getTenantMarker(context), "Closing ValidateCVHost...");
                        for (ValidateCVHost validateCVHost : validateAllHosts) {
                            // AUTO Execute SXI SEARCH CLEANUP PROCESS
                            validateCVHost.close(context, tenant, autoExecuteCleanUp);
                        }
                        // Example: with start 1000 and group G holding connections h1 on
                        // consolidation port 19052 and h2 on 19152, the name is
                        // "validate_1000_cssg_G_h1_19000_h2_19100". It lists every connection in
                        // the list, not only the filtered ones. Without server groups the name is
                        // just "validate_1000".
                        String nameOfZip =  "validate_" + Long.toString(getStartValidationTime()) +
                                ( !isServerGroupConfig ? "" : "_" + serverGroupConsolidationPortConcat + "_" +  connections.stream()
                                        .map(cv -> cv.getHost() + "_"+ Integer.toString(cv.getConsolidationPort() - 52)  )
                                        .collect(Collectors.joining("_"))
                                 );
                        Map<String, String> validateFiles = new HashMap<>();
                        // Host file maps are merged in list order, so a later host replaces an
                        // earlier host's entry under the same key.
                        for (ValidateCVHost host: validateAllHosts) { validateFiles.putAll(host.getValidateFiles()); }
                        String zipAbsoluteFile = Utils.createSXIZip(context,"validate", nameOfZip, validateFiles);
                        validateCVZipPerServerGroup.put(nameOfZip + ".zip", zipAbsoluteFile);
                    } catch (Exception e) {
                        Log.OLOGGER.error(Log.getTenantMarker(context), "Validate searchindex error for server type: {}", (isHA ? "HAServer CV" : "Single Server CV"), e);
                        System.err.println("Validate searchindex error for server type: " + (isHA ? "HA Server CV" : "Single Server CV"));
                        throw new MatrixException(e);
                    }
                }

            }
        }


        // The combined zip is written only with server groups and when at least one per-list zip
        // was made; without server groups the per-list zips stand alone.
        if (isServerGroupConfig && !validateCVZipPerServerGroup.isEmpty()) {
            Utils.createSXIZip(context, "validate", "validate_" + startValidationTime , validateCVZipPerServerGroup);
        }
    }

    public static String getTypePattern() { return ValidateIndex.typePattern; }
    public static String getRelPattern() { return ValidateIndex.relPattern; }
    public static String getVaultPattern() { return ValidateIndex.vaultPattern; }

    public static boolean isSingleType() { return ValidateIndex.isSingleType; }
    public static boolean isSingleRel() { return ValidateIndex.isSingleRel; }

    /**
     * The same value for every caller until the next construction.
     */
    public static long getStartValidationTime(){ return startValidationTime; }

    protected static boolean getIsHA(){ return isHA; }

    /**
     * Sets cleanup on this instance and returns it, so it can be chained after Instantiate.
     */
    public ValidateIndex withAutoExecuteCleanUp() {
        this.autoExecuteCleanUp = true;
        return this;
    }

    public static List<String> getSxiOnlyTypes() {
        return sxiOnlyTypes;
    }

    public String getOverrideServerInfo() {
        return serverDetails;
    }
    /**
     * True for any non-empty override, including the SGI alias.
     */
    public boolean isOverrideServerSet() {
        return !serverDetails.isEmpty();
    }

    /**
     * Throws when the current connection list registered no SGI service, for example on a global
     * tenant or when SGI 3DSpace crawl is disabled.
     */
    public static SgiService getSgiValidateService() {
        if(sgiValidateServices.isEmpty()) {
            Log.OLOGGER.error(Log.getTenantMarker(),"SGI Service is not available for this tenant");
            throw new RuntimeException("SGI Service is not available for the tenant");
        }
        // Get first instance available.
        return sgiValidateServices.get(0);
    }

    /**
     * The SGI alias is matched ignoring case and stored as the constant's own value, which execute
     * later compares case-sensitively. The global tenant is rejected for SGI. Any other value is
     * stored as given, and an empty value clears the override.
     */
    public ValidateIndex setOverrideServerDetails(Context context, String serverDetails) throws MatrixException {
        if(serverDetails.equalsIgnoreCase(ValidateConstants.serverAlias.SGI_POD.getValue())){
            if(Config.getTenant(context).equalsIgnoreCase("__global__"))
                throw new MatrixException("SGI is not supported for global tenant");
            else {
                Log.BLOGGER.info(Log.getTenantMarker(context), "Override Server Details set to {}", serverDetails);
                this.serverDetails = ValidateConstants.serverAlias.SGI_POD.getValue();
            }
        }else {
            this.serverDetails = serverDetails;
            Log.BLOGGER.info(Log.getTenantMarker(context), "Override Server Details set to {}", serverDetails);
            Log.BLOGGER.info(Log.getTenantMarker(context), "if override server provided is not reachable, validation will fail");
        }
        return this;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////

    public static boolean isSupplementalService(){ return isSupplementalService; }
    /**
     * Static and never reset, even by close, so it applies to every later execute in the JVM.
     */
    public static void withSupplementalService(){ isSupplementalService = true; }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////
}
