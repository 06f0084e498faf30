/*
 * Repairs a search index from a text file of physical ids, one per line, according to a file kind
 * named on the command line. mxMain checks the arguments and calls repair, which maps the kind to
 * a RepairIds value and dispatches to one of three process methods. Each method reads the file in
 * batches of 1000. Repair kinds re-register custom events for every id. Delete kinds query the
 * database, remove from the index the ids it no longer holds and re-register the rest. ACL kinds
 * have their ACLs deleted or re-sent. All methods are static and share nothing but the context
 * passed along.
 */
package com.lanvebex.search.index.validate;

import com.calnera.search.Log;
import com.calnera.search.index.config.Config;
import com.calnera.search.index.impl.IndexingUtils;
import com.calnera.search.index.validate.ValidateIndexAclAddsDeletes;
import com.calnera.search.index.validate.ValidateIndexDeletes;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

public class RepairIndex {



    /**
     * A kind that matches no RepairIds value exactly, case included, leaves repairId null and does
     * nothing.
     */
    public static void repair(Context context, String kind, File inputFile, String serverAlias){


        String tenantName = Config.getTenant(context);

        // Set to 1 when the alias equals the SGI_POD value; then only the two repair kinds act,
        // and every ACL and delete kind is skipped.
        int bUseNewService = 0;
        if(serverAlias.equals(ValidateConstants.serverAlias.SGI_POD.getValue())){
            bUseNewService = 1;
        }

        ValidateConstants.RepairIds repairId = null;

        for (ValidateConstants.RepairIds fileKind: ValidateConstants.RepairIds.values()){

            if(fileKind.getValue().equals(kind)){
                repairId = fileKind;
                break;
            }
        }

        if(repairId != null){

            // Starts true and is cleared only by the two CO kinds, which selects connection
            // queries and relationship events downstream.
            boolean isBusinessObject = true;
            String backwardCompatibleFileKind = kind;
            switch (repairId) {
                case CONST_ACL_DELETE_IDS:
                    if (bUseNewService == 0) {
                        // ACL delete Ids
                        processACLAddDeleteIds(context, inputFile, serverAlias, true);
                    }
                    break;
                case CONST_ACL_REPAIR_IDS:
                    if (bUseNewService == 0) {
                        // ACL RepairIds
                        processACLAddDeleteIds(context, inputFile, serverAlias, false);
                    }
                    break;
                case CONST_BO_REPAIR_IDS:
                    // processing BO Repair Ids
                    processRepairIds(context, inputFile, serverAlias, isBusinessObject);
                    break;
                case CONST_CO_REPAIR_IDS:
                    // processing CO Repair Ids
                    isBusinessObject = false;
                    processRepairIds(context, inputFile, serverAlias, isBusinessObject);
                    break;

                case CONST_BO_DELETE_IDS:
                    // processing BO Delete Ids
                    if (bUseNewService == 0) {
                        processDeleteIds(context, inputFile, tenantName, serverAlias, isBusinessObject);
                    }
                    break;
                case CONST_CO_DELETE_IDS:
                    // processing CO Delete Ids
                    isBusinessObject = false;
                    if (bUseNewService == 0) {
                        processDeleteIds(context, inputFile, tenantName, serverAlias, isBusinessObject);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Ids are handled in batches of 1000 so that each MATCHLIST query stays bounded. The call
     * after the loop handles the remainder, if there is one: an empty batch would query with an
     * empty where clause, which finds every object. Read errors are only printed, while database
     * errors stop the run.
     */
    public static void processDeleteIds(Context context, File inputFile, String tenantName, String serverAlias, boolean isBusinessObject) {
        // Lines are taken verbatim, without trimming, so each must hold one physical id. A missing
        // file raises FileNotFoundException, an IOException, which is only printed.
        List<String> listIds = new ArrayList<>();

        try(BufferedReader br = new BufferedReader(new FileReader(inputFile))) {

            String line;

            while ((line = br.readLine()) != null) {

                listIds.add(line);

                if (listIds.size() == 1000) {

                    executeDeletes(context, tenantName, listIds, serverAlias, isBusinessObject);
                    // Clearing after the call reuses the list for the next batch; executeDeletes
                    // copies the ids into its own delete list first.
                    listIds.clear();
                }
            }

            // executing remaining entries
            if (!listIds.isEmpty()) {
                executeDeletes(context, tenantName, listIds, serverAlias, isBusinessObject);
            }


        } catch (IOException e) {
            e.printStackTrace();
        }
        catch (MatrixException e) {
                throw new RuntimeException(e);
        }
    }

    public static void executeDeletes(Context context, String tenantName, List<String> listIds, String serverAlias, boolean isBusinessObject ) throws MatrixException, IOException {

        // Only one of the two templates is filled, chosen by isBusinessObject; the bus query
        // matches any type, name and revision.
        String findCommandTemplate = "";
        String query = "";

        if(isBusinessObject){
            query = "temp query bus $1 $2 $3 where \"$4\" select $5 dump $6";
        }
        else{
            findCommandTemplate = "query connection type $1 where \"$2\" select $3 dump $4";
        }

        String queryInput = "";

        if(!listIds.isEmpty()){

            // Builds a MATCHLIST clause over the ids; for a, b and c it yields physicalid
            // MATCHLIST 'a,b,c' , ',' once the trailing comma is trimmed.
            StringBuilder matchListInput = new StringBuilder("physicalid MATCHLIST '");
            for (String physicalId : listIds) {
                matchListInput.append(physicalId).append(",");
            }

            // A non-empty list always leaves exactly one trailing comma, which this removes.
            if (matchListInput.length() > 0 && matchListInput.charAt(matchListInput.length() - 1) == ',') {
                matchListInput.deleteCharAt(matchListInput.length() - 1);
            }
            matchListInput.append("' , ','");
            queryInput = matchListInput.toString();
        }

        String searchResults = "";
        if(isBusinessObject){
            // dump | makes each result line pipe-separated, with physicalid as the selected field.
            searchResults = IndexingUtils.runCommand(context, query, new String[] {"*","*", "*", queryInput, "physicalid", "|"});
        }else{
            searchResults = IndexingUtils.runCommand(context, findCommandTemplate, new String[] {"*", queryInput, "physicalid", "|"});

        }

        List<String> deleteIds = new ArrayList<>();

        List<String> validIds = new ArrayList<>();

        // deletes : does not exist in DB
        deleteIds.addAll(listIds);

        // The id is read from the fourth field, index 3, of each result line for both kinds of
        // query.
        int index = 3;
        // An empty result leaves every input id in deleteIds and none in validIds, so the whole
        // batch is deleted and nothing is re-registered.
        if(!searchResults.isEmpty()) {


            BufferedReader bufReader = new BufferedReader(new StringReader(searchResults));

            String line = "";

            while( (line=bufReader.readLine()) != null )
            {
                String[] splitLine = line.split("\\|");

                validIds.add(splitLine[index]);
            }

            //finding deletes
            deleteIds.removeAll(validIds);
        }

            if(!deleteIds.isEmpty()) {
                // Deleted ids are logged only after deleteObjects returns; a MatrixException from
                // it propagates to processDeleteIds, which stops the run.
                ValidateIndexDeletes.deleteObjects(context, tenantName, deleteIds, isBusinessObject);

                deleteIds.forEach(id -> Log.BLOGGER.info(Log.getTenantMarker(context), "deleting object {} from {} index", id, serverAlias));

            }

            if(validIds.size() > 0) {

                // adding re-adds: the ids still in the database
                registerEvents(context, validIds, serverAlias, isBusinessObject);
            }
    }

    public static void processRepairIds(Context context, File inputFile, String serverAlias, boolean isBusinessObject) {

        // A missing or unreadable file is only printed; batches already sent before a read error
        // stay registered.
        List<String> listIds = new ArrayList<>();

        Log.BLOGGER.info(Log.getTenantMarker(context), "Processing CO Repair IDs");

        try(BufferedReader br = new BufferedReader(new FileReader(inputFile))) {



            String line;


            // After the loop registerEvents runs even with an empty remainder; a file of exactly
            // 1000 lines therefore ends with a call that only logs Nothing to Process.
            while ((line = br.readLine()) != null) {

                listIds.add(line);

                if (listIds.size() == 1000) {

                    // registerEvents reads this same list, so it must finish before the list is
                    // cleared.
                    registerEvents(context, listIds, serverAlias, isBusinessObject);

                    listIds.clear();
                }
            }

            // executing remaining entries
            registerEvents(context, listIds, serverAlias, isBusinessObject);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public static void registerEvents(Context context, List<String> object_ids, String serverAlias, boolean isBusinessObject) {

        String log_command_template = "log businessobject $1 eventmonitor $2 event businessobject custom";
        boolean isCommitted = false;

        // Business objects log a businessobject event and connections a relationship event, each
        // to the AdvancedSearch event monitor.
        if(isBusinessObject){
            log_command_template = "log businessobject $1 eventmonitor $2 event businessobject custom";
        }
        else{
            log_command_template = "log connection $1 eventmonitor $2 event relationship custom";
        }

        if(!object_ids.isEmpty())  {

            // All events of a batch run in one transaction started by context.start(true). Either
            // they commit together, or the batch is aborted and retried one id at a time.
            try {
                // Logging event using MQL while reinitiate /retry
                context.start(true);

                for (String oid : object_ids) {
                    IndexingUtils.runCommand(context, log_command_template, new String[]{oid, "AdvancedSearch"});
                }

                // Set before commit so that a failing commit, caught below, resets it to false and
                // triggers the abort and retry.
                isCommitted = true;
                context.commit();
            } catch (MatrixException e) {
                Log.OLOGGER.error(Log.getTenantMarker(context), "Failed to register event for " + e);
                isCommitted = false;
            }

            // Per-object lines are logged only after a batch has committed.
            if (isCommitted) {
                object_ids.forEach(id -> Log.BLOGGER.info(Log.getTenantMarker(context), "logging custom event for object {} into eventMonitor",
                        id));
            }

            if (!isCommitted) {
                try {
                    // The abort must succeed before the retry; if it fails the run stops with a
                    // RuntimeException.
                    context.abort();
                } catch (MatrixException e) {
                    System.out.println("Aborting the Transaction");
                    throw new RuntimeException(e);
                }

                // retry each object outside of a transaction
                for (String oid : object_ids) {

                    // Each command runs on its own, so one failing id does not stop the others.
                    // The failure is logged at info level and the loop moves on.
                    try {
                        IndexingUtils.runCommand(context, log_command_template, new String[]{oid, "AdvancedSearch"});
                    } catch (MatrixException e) {

                        Log.BLOGGER.info(Log.getTenantMarker(context), "logging custom event for object {} into eventMonitor", oid);
                    }
                }
            }
        }
        else{
            Log.BLOGGER.info(Log.getTenantMarker(context), "Nothing to Process");
        }
    }

    public static void processACLAddDeleteIds(Context context, File inputFile, String serverAlias, boolean isDelete) {

        Log.BLOGGER.info(Log.getTenantMarker(context), "Processing ACL Delete IDs");
        List<String> listObjectIds = new ArrayList<>();
        // One instance serves every batch of the file.
        ValidateIndexAclAddsDeletes validateIndexAclAddsDeletes = new ValidateIndexAclAddsDeletes();

        try(BufferedReader br = new BufferedReader(new FileReader(inputFile))) {

            String line;

            // After the loop the remainder is sent even when empty, for example for a file of
            // exactly 1000 lines.
            while ((line = br.readLine()) != null) {

                listObjectIds.add(line);


                // Checked right after each add, so the list is never empty here. Because the list
                // is cleared after each batch, the modulo hits only at exactly 1000 ids.
                if(listObjectIds.size() % 1000 == 0) {

                    // delete or re-send ACLs
                    validateIndexAclAddsDeletes.addDeleteAcls(context, Config.getTenant(context), listObjectIds, isDelete);
                    // Clearing after addDeleteAcls returns starts the next batch empty; the tenant
                    // is read again from Config for every batch.
                    listObjectIds.clear();
                }
            }

            // delete or re-send ACLs
            validateIndexAclAddsDeletes.addDeleteAcls(context, Config.getTenant(context), listObjectIds, isDelete);


        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects the file kind and the file path, and optionally the server alias. With two arguments the
     * server alias is SXI. A single argument containing help prints usage instead.
     */
    public static void mxMain(final Context context,
                              String _args[]) throws Exception {

        System.out.println("Running Validate Searchindex V2");

        // arg 0 should be one of values boRepairIds / boDeleteIds / coRepairIds / coDeleteIds / aclRepairIds / aclDeleteIds
        // arg 1 should be the file name (full path)
        // arg 2 server alias / adapter name, default will be SXI

        if(_args.length == 2 || _args.length == 3){

            // The kind is checked against the six names here, so an unknown kind throws before
            // repair is reached. The file is not checked; a missing one is only printed by
            // whichever process method opens it.
            String kind = _args[0];
            if (!(kind.equals("boRepairIds") || kind.equals("boDeleteIds") || kind.equals("coRepairIds") || kind.equals("coDeleteIds") || kind.equals("aclRepairIds") || kind.equals("aclDeleteIds"))){

                System.out.println("First Argument File Kind should be one of the following");
                System.out.println("\n: boRepairIds OR boDeleteIds OR coRepairIds OR coDeleteIds OR aclRepairIds OR aclDeleteIds");
                throw new IllegalArgumentException("Invalid File Kind");
            }

            String fileName = _args[1];
            // SXI is used when no third argument is given; any alias other than the SGI_POD value
            // keeps every kind active.
            String serverAlias = "SXI";
            if (_args.length > 2){
                serverAlias = _args[2];
            }

            File inputFile = new File(fileName);
            repair(context, kind, inputFile, serverAlias);
        }
        else{
            // Any other argument count lands here, so a single help argument prints Invalid
            // Arguments before the usage text below.
            System.out.println("Invalid Arguments");

        }

        // contains makes any single argument with help in it, such as -help or --HELP, print
        // usage.
        if(_args.length == 1 && _args[0].toLowerCase().contains("help")) {
            System.out.println("First Argument File Kind should be one of the following");
            System.out.println("\n: boRepairIds OR boDeleteIds OR coRepairIds OR coDeleteIds OR aclRepairIds OR aclDeleteIds");
            System.out.println("\n Second Argument is filename with full path. File should contain physicalIds");

        }

    }

}
