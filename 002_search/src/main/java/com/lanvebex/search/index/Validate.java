/*
 * Turns command-line key/value pairs into a settings map and runs an index validation with it.
 * mxMain either prints usage or passes the arguments to parseArguments. parseArguments fills in
 * defaults, rejects bad keys or values, and hands the map to runValidate. runValidate may replace
 * the start time with one read from a tracker file. It then builds a ValidateIndex from the map,
 * optionally turns on automatic cleanup and a server override, executes it and records the run in
 * the tracker file. The map's keys are the only state passed between the steps, so runValidate
 * expects every key parseArguments writes.
 */
package com.lanvebex.search.index;

import com.lanvebex.search.index.validate.Utils;
import com.lanvebex.search.index.validate.ValidateIndex;
import com.calnera.search.Log;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;

/** This class finds the differences between document index and db and takes
 * necessary remedial actions
 */
public class Validate {
    /**
     * Only a single argument equal to help or -help, in any letter case, prints usage and stops.
     * Help passed among other arguments goes to parseArguments, which rejects it as an unknown
     * key.
     */
    public static void mxMain(Context context, String args[]) {
        if (args.length == 1) {
            String cmd = args[0].toLowerCase();
            if (cmd.equals("help") || cmd.equals("-help")) {
                printHelpDocumentation();
                return;
            }
        }

        // Parsing happens before logging, so an invalid argument throws before the
        // passed-arguments line is logged.
        Map<String, String> arguments = parseArguments(args);
        Log.BLOGGER.info(Log.getTenantMarker(context), "Passed Arguments: {}", arguments);
        runValidate(context, arguments);
    }

    /**
     * Writes to standard output, not to the logger; parseArguments also calls it before rejecting
     * an unknown key.
     */
    public static void printHelpDocumentation() {
        System.out.println("Help documentation validate command:");
        System.out.println("example command:java com.lanvebex.search.index.Validate vault \"eService Production\" type \"Part\" rel \"Classified Item\" mode \"originated\" start \"9/9/2023 1:23:49 PM\" end \"9/23/2023 3:15:17 PM\" aclonly \"false\" useautostartdate \"false\" autoclean \"false\"");
        System.out.println("following are the command arguments supported (pass argument with arg value in double quotes)");
        System.out.println("for example, vault \"eService Production\" --> key and value separated by space");
        System.out.println("Argument keys allowed are: ");
        System.out.println("1) vault --> default *");
        System.out.println("2) type --> default *");
        System.out.println("3) rel --> default *");
        System.out.println("4) mode --> default \"originated\" allowed (originated, modified)");
        System.out.println("5) start --> default \"empty\" --> if start is empty, start time ignored");
        System.out.println("6) end --> default \"empty\" --> if end is empty, current time is considered");
        System.out.println("7) aclonly --> default \"false\" allowed (true, false) --> if empty, considered as false");
        System.out.println("8) useautostartdate --> default \"false\" allowed (true, false) --> if empty, considered as false");
        System.out.println("9) autoclean --> default \"false\" allowed (true, false) --> if empty, considered as false");
        System.out.println("10) help  OR -help");
    }

    /**
     * Reads arguments as key then value, so args[0], args[2] and so on are keys, matched after
     * lowercasing, while values keep their case. For example {"TYPE", "Part", "mode", "Modified"}
     * gives type Part and mode Modified, with vault and rel left as *. A repeated key keeps its
     * last value.
     */
    public static Map<String, String> parseArguments(String args[]) {
        // parse arguments
        Map<String, String> arguments = new HashMap<>();
        String vault = "*";
        String type = "*";
        String relationship = "*";
        String mode = "originated";
        String startTime = "";
        String endTime = "";
        String aclOnly = "false";
        String useAutoStartDate = "false";
        String autoCleanup = "false";
        String serverDetails = "";

        // With no arguments at all, parsing is skipped and every default is returned; otherwise an
        // odd count throws before any pair is read.
        if (args.length > 0) {
            if (args.length % 2 != 0) {
                throw new IllegalArgumentException("Invalid number of arguments passed. Please pass arguments in key value pair");
            }
            for (int i = 0; i < args.length; i = i + 2) {
                String key = args[i].toLowerCase();
                String value = args[i + 1];

                // A pair whose key is empty is skipped entirely, value included.
                if (!key.isEmpty()) {
                    switch (key) {
                        case "vault":
                            // For vault, type, rel and server an empty value keeps the default
                            // rather than clearing it.
                            if (!value.isEmpty()) vault = value;
                            break;
                        case "type":
                            if (!value.isEmpty()) type = value;
                            break;
                        case "rel":
                            if (!value.isEmpty()) relationship = value;
                            break;
                        case "mode":
                            // The value is checked case-insensitively but stored as passed, so
                            // Modified stays capitalised.
                            if (!value.isEmpty() && (value.equalsIgnoreCase("originated") || value.equalsIgnoreCase("modified"))) mode = value;
                            else throw new IllegalArgumentException("Invalid mode value passed. Please pass valid mode value");
                            break;
                        case "server":
                            if (!value.isEmpty()) serverDetails = value;
                            break;
                        case "start":
                            // start and end take the value unchecked, empty string included, and
                            // runValidate passes them on as they are.
                            startTime = value;
                            break;
                        case "end":
                            endTime = value;
                            break;
                        case "aclonly":
                            // For the three boolean flags an empty value throws, as does anything
                            // other than true or false in any case; the string is stored, not
                            // converted.
                            if(!value.isEmpty() && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) ) aclOnly = value;
                            else throw new IllegalArgumentException("Invalid aclonly value passed. Please pass valid aclonly value");
                            break;
                        case "useautostartdate":
                            if(!value.isEmpty() && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) ) useAutoStartDate = value;
                            else throw new IllegalArgumentException("Invalid useautostartdate value passed. Please pass valid useautostartdate value");
                            break;
                        case "autoclean":
                            if(!value.isEmpty() && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) ) autoCleanup = value;
                            else {
                                System.out.println("Invalid autoclean value passed. Please pass valid autoclean value");
                                throw new IllegalArgumentException("Invalid autoclean value passed. Please pass valid autoclean value");
                            }
                            break;
                        default:
                            // Usage goes to standard output before the exception; it lists every
                            // accepted key except server.
                            printHelpDocumentation();
                            throw new IllegalArgumentException("Invalid argument key passed. Please pass valid argument key");
                    }
                }
            }
        }

        // Every key is written unconditionally, which runValidate relies on when it calls isEmpty
        // on the server value without a null check.
        arguments.put("vault", vault);
        arguments.put("type", type);
        arguments.put("rel", relationship);
        arguments.put("mode", mode);
        arguments.put("start", startTime);
        arguments.put("end", endTime);
        arguments.put("aclonly", aclOnly);
        arguments.put("server", serverDetails);
        arguments.put("useautostartdate", useAutoStartDate);
        arguments.put("autoclean", autoCleanup);
        return arguments;
    }

    public static void runValidate(Context context, Map<String, String> arguments) {
        String startTimeStamp = arguments.get("start");
        // With useautostartdate set, the start timestamp is read from the tracker file. Otherwise
        // the start argument is passed on.
        boolean isUseAutoStartTime = Boolean.parseBoolean(arguments.get("useautostartdate"));

        // When the flag is true the start argument is overwritten by the tracker value, even if
        // one was passed.
        if(isUseAutoStartTime) {
            startTimeStamp = Utils.getLastValidatedTime(context);

            // this is first validate run
            if(startTimeStamp.isEmpty()) {
                // Returning here, before the try, means ValidateIndex is neither instantiated nor
                // closed on this first run.
                Utils.updateTrackerFileWithLocalTimeStamp(context);
                Log.OLOGGER.warn(Log.getTenantMarker(context), "No previous validation found. updated tracker file {}. No Validate performed at this run. future executions will use this timestamp as start time.", Utils.getTrackingFileName(context));
                return;
            }
        }

        // Boolean.parseBoolean accepts true in any case, matching what parseArguments allows, and
        // gives false for a missing key.
        boolean autoCleanup = Boolean.parseBoolean(arguments.get("autoclean"));
        try {
            // aclonly is handed over as a string; startTimeStamp is either the start argument or
            // the tracker value.
            ValidateIndex validate = ValidateIndex.Instantiate(context, arguments.get("vault"), arguments.get("type"), arguments.get("rel"), arguments.get("mode"), startTimeStamp, arguments.get("end"), arguments.get("aclonly"));
            if(autoCleanup) {
                validate.withAutoExecuteCleanUp();
            }

            String serverDetails = arguments.get("server");
            // An empty server value, the default, leaves the validator's own server details
            // untouched.
            if(!serverDetails.isEmpty()) {
                validate.setOverrideServerDetails(context, serverDetails);
            }

            validate.execute(context);
            // The tracker is updated only after execute returns normally, so a failed run keeps
            // the previous start time for the next useautostartdate run.
            Utils.updateTrackerFile(context);
        }
        catch (Exception e) {
            // Checked and unchecked failures alike surface as a RuntimeException wrapping the
            // cause.
            throw new RuntimeException(e);
        } finally {
            // close is static and runs after success or failure, including when Instantiate itself
            // throws.
            ValidateIndex.close();
        }
    }
}
