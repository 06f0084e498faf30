/*
 * Repairs a search index from files of ids, one per line, either directly in Java or by assembling
 * a Tcl script. The Java path reads a file in batches of 1000 lines and, per batch, logs custom
 * events on an event monitor, deletes from the index ids the database no longer holds, or passes
 * ACL names to ValidateIndexAclAddsDeletes. The script path is built from strings: startTcl, one
 * proc per repair type returning its ids, the processor procs, then procedure snippets that hand a
 * list proc's result to a processor, so those procs and a tenant variable must exist when a
 * snippet runs.
 */
package com.lanvebex.search.index.validate.script;

import com.lanvebex.search.index.validate.ValidateConstants;
import com.calnera.search.Log;
import com.calnera.search.index.config.Config;
import com.calnera.search.index.impl.IndexingUtils;
import com.calnera.search.index.validate.ValidateIndexAclAddsDeletes;
import com.calnera.search.index.validate.ValidateIndexDeletes;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

public interface Repairer {
    void repair(Context context);

    void repair(Context context, String tenant, File configFile);

    String buildRepairer(String repairType);

    /**
     * Opening of a generated script: the line "tcl;" and a blank line, after which procs are
     * appended.
     */
    static String startTcl() {
        return new StringBuilder("tcl;\n\n").toString();
    }

    /**
     * Emits the start of a proc whose body is one Tcl list command, e.g. for a type value X: "proc
     * X {} {\n\tlist" with no newline, so buildProcList appends " a b" on that line and
     * buildProcListEnd closes it, giving a proc returning {a b}. The type is checked first because
     * it becomes the proc name verbatim.
     */
    static String buildProcListStart(String repairType) {

        if (!isValidFileIdentifier(repairType)) {
            Log.OLOGGER.error(Log.getTenantMarker(), "Invalid repair identifier");
            throw new RuntimeException("Invalid repair identifier");
        }
        StringBuilder procList = new StringBuilder();
        procList.append("proc " + repairType + " {} {\n");
        procList.append("\tlist");
        return procList.toString();
    }

    /**
     * Writes each line prefixed by one space and no newline, so all ids land on the list line; an
     * empty file leaves a bare "list", returning an empty list that the snippets test with
     * llength. A line holding spaces becomes several list elements. The writer is not flushed or
     * closed here.
     */
    static void buildProcList(File idFile, OutputStreamWriter writer) {
        try (BufferedReader br = new BufferedReader(new FileReader(idFile))) {
            String line;
            while ((line = br.readLine()) != null) {
                writer.write(" " + line);
            }
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The leading newline ends the list line before the proc's closing brace.
     */
    static String buildProcListEnd() {
        StringBuilder procList = new StringBuilder("\n}\n");
        return procList.toString();
    }

    /**
     * True only when the argument equals some RepairIds value exactly, case included.
     */
    static boolean isValidFileIdentifier(String fileIdentifier) {
        boolean isValidFileIdentifier = false;
        for (ValidateConstants.RepairIds id : ValidateConstants.RepairIds.values()) {
            if (id.getValue().equals(fileIdentifier)) {
                isValidFileIdentifier = true;
                break;
            }
        }

        return isValidFileIdentifier;
    }

    /**
     * Sends ACL names from idFile to addDeleteAcls in batches of 1000 with isDelete passed
     * through; the tenant handed on is read from Config.getTenant(ctx).
     */
    static void processACLAddDeleteIds(Context ctx, File idFile, String tenant, String indexName, String eventMonitorName, boolean isDelete) {
        Log.BLOGGER.info(Log.getTenantMarker(ctx), "Processing ACL Add/Delete IDs");
        List<String> aclIdsList = new ArrayList<>();
        ValidateIndexAclAddsDeletes validateAcls = new ValidateIndexAclAddsDeletes();
        try (BufferedReader br = new BufferedReader(new FileReader(idFile))) {
            String line;
            while ((line = br.readLine()) != null) {
                aclIdsList.add(line);
                // The list is cleared after each hit, so this fires exactly when it holds 1000
                // entries.
                if (aclIdsList.size() % 1000 == 0) {
                    validateAcls.addDeleteAcls(ctx, Config.getTenant(ctx), aclIdsList, isDelete);
                    aclIdsList.clear();
                }
            }
            // Sends the remainder even when empty, e.g. after exactly 2000 lines.
            validateAcls.addDeleteAcls(ctx, Config.getTenant(ctx), aclIdsList, isDelete);
        } catch (IOException e) {
            // A read error is printed, not rethrown; batches already sent stay applied and the
            // rest of the file is skipped.
            e.printStackTrace();
        }
    }

    /**
     * Feeds idFile to registerEvents in batches of 1000, e.g. 2500 lines give 1000, 1000 and 500
     * ids. An empty final batch is only logged as nothing to process.
     */
    static void processRepairIds(Context ctx, File idFile, String tenant, String indexName, String eventMonitorName, boolean isBO) {

        List<String> idsList = new ArrayList<>();
        Log.BLOGGER.info(Log.getTenantMarker(ctx), "Processing {} Repair IDs", isBO ? "BO" : "CO");
        try (BufferedReader br = new BufferedReader(new FileReader(idFile))) {
            String line;
            while ((line = br.readLine()) != null) {
                idsList.add(line);
                if (idsList.size() == 1000) {
                    registerEvents(ctx, tenant, indexName, idsList, eventMonitorName, isBO);
                    idsList.clear();
                }
            }
            registerEvents(ctx, tenant, indexName, idsList, eventMonitorName, isBO);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs one custom event per id on eventMonitorName, binding the id to $1 and the monitor to $2
     * of the business object or connection MQL form. All ids are first tried in one transaction;
     * only if that fails is the batch redone id by id below.
     */
    public static void registerEvents(Context ctx, String tenant, String indexName, List<String> idsList, String eventMonitorName, boolean isBO) {
        boolean commit = false;
        if (!idsList.isEmpty()) {
            String logBOMQL = "log businessobject $1 eventmonitor $2 event businessobject custom";
            String logConnectionMQL = "log connection $1 eventmonitor $2 event relationship custom";
            try {
                ctx.start(true);
                for (String object : idsList) {
                    IndexingUtils.runCommand(ctx, isBO ? logBOMQL : logConnectionMQL, new String[]{object, eventMonitorName});
                }
                // The flag is set before commit() so that a MatrixException from commit() itself
                // is caught, resets it to false and sends the batch to the fallback.
                commit = true;
                ctx.commit();
            } catch (MatrixException e) {
                Log.OLOGGER.error(Log.getTenantMarker(ctx), "Failed to register event for " + e);
                commit = false;
            }
            if (commit) {
                idsList.forEach(item -> {
                    Log.BLOGGER.info(Log.getTenantMarker(ctx), "logging custom event for object {} into eventMonitor {} on tenant {} for index {} ", item, eventMonitorName, tenant, indexName);
                });
            }

            // transaction failed: retry each object on its own outside the transaction
            if (!commit) {
                try {
                    // Rolls back the failed transaction before retrying; if the abort fails, the
                    // exception is rethrown unchecked and no retry happens.
                    ctx.abort();
                } catch (MatrixException m) {
                    Log.OLOGGER.error(Log.getTenantMarker(ctx), "Aborting the Transaction");
                    throw new RuntimeException(m);
                }
                for (String object : idsList) {
                    try {
                        // Each command now stands alone; a failing id is only logged and the loop
                        // moves on.
                        IndexingUtils.runCommand(ctx, isBO ? logBOMQL : logConnectionMQL, new String[]{object, eventMonitorName});
                    } catch (MatrixException e) {
                        Log.BLOGGER.info(Log.getTenantMarker(ctx), "logging custom event for object {} into eventMonitor", object);
                    }
                }
            }

        } else {
            Log.BLOGGER.info(Log.getTenantMarker(ctx), "Nothing to Process");
        }
    }

    /**
     * Same 1000-line batching as processRepairIds, but each batch goes through executeDeletes; an
     * empty remainder is skipped, since its where clause would find every object. A
     * MatrixException from a batch is rethrown unchecked.
     */
    static void processDeleteIds(Context ctx, File idFile, String tenant, String indexName, String eventMonitorName, boolean isBO) {

        List<String> boIdList = new ArrayList<>();
        try (BufferedReader br = new BufferedReader(new FileReader(idFile))) {
            String line;
            while ((line = br.readLine()) != null) {
                boIdList.add(line);
                if (boIdList.size() == 1000) {
                    executeDeletes(ctx, tenant, indexName, boIdList, eventMonitorName, isBO);
                    boIdList.clear();
                }
            }
            if (!boIdList.isEmpty()) {
                executeDeletes(ctx, tenant, indexName, boIdList, eventMonitorName, isBO);
            }
        } catch (IOException e) {
            // Unlike a MatrixException, a read error is printed and swallowed, so the rest of the
            // file is skipped with no error reaching the caller.
            e.printStackTrace();
        } catch (MatrixException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Splits a batch into ids the database still holds and ids it does not, using one MATCHLIST
     * query. Missing ids are deleted from the index; existing ones get custom events again. E.g.
     * for a, b, c where rows come back for a and c, b is deleted and a and c are logged.
     */
    static void executeDeletes(final Context context, final String tenant, final String indexName, List<String> boIdList, String eventMonitorName, boolean isBO) throws MatrixException, IOException {
        String PHYSICAL_IDS = "";
        final String MQL_QUERY_BO = "temp query bus $1 $2 $3 where \"$4\" select $5 dump $6";
        final String MQL_QUERY_CO = "query connection type $1 where \"$2\" select $3 dump $4";
        String boQueryPhysicalIdFormat = "";
        if (!boIdList.isEmpty()) {
            //MATCHLIST 'id1,id2,id3' , ','
            StringBuilder idsList = new StringBuilder();
            // For ids a, b, c this builds physicalid MATCHLIST 'a,b,c' , ',' : the id string
            // followed by the separator used to split it.
            idsList.append("physicalid" + " " + "MATCHLIST" + " " + "'");
            for (String id : boIdList) {
                idsList.append(id).append(",");
            }
            final int length = idsList.length();
            // trailing comma
            if (length > 0
                    && idsList.charAt(length - 1) == ',') {
                idsList.deleteCharAt(length - 1);
            }
            idsList.append("' , ','");
            boQueryPhysicalIdFormat = idsList.toString();
        }

        String dumpBoMql = "";
        // Both queries match any type, and for business objects any name and revision, narrowing
        // only by the where clause; rows are dumped with | between fields.
        final String executeDumpQueryBo = IndexingUtils.runCommand(context, isBO ? MQL_QUERY_BO : MQL_QUERY_CO, isBO ? new String[]{"*", "*", "*", boQueryPhysicalIdFormat, "physicalid", "|"} : new String[]{"*", boQueryPhysicalIdFormat, "physicalid", "|"});

        List<String> foundBOList = new ArrayList<>();
        List<String> boIdRemovableList = new ArrayList<>();
        boIdRemovableList.addAll(boIdList);
        // An empty result leaves the whole batch in boIdRemovableList, so every id in it is
        // deleted from the index.
        if (!executeDumpQueryBo.isEmpty()) {
            final BufferedReader dumpReader = new BufferedReader(new StringReader(executeDumpQueryBo));
            String dumpObject;
            while ((dumpObject = dumpReader.readLine()) != null) {
                // The fourth |-separated field is taken as the physical id; a row with fewer
                // fields throws ArrayIndexOutOfBoundsException.
                foundBOList.add(dumpObject.split("\\|")[3]);
            }
            // removeAll drops every occurrence of a found id, duplicates included, so found ids
            // are never deleted.
            boIdRemovableList.removeAll(foundBOList);
        }
        if (!boIdRemovableList.isEmpty()) {
            ValidateIndexDeletes.deleteObjects(context, tenant, boIdRemovableList, isBO);
            boIdRemovableList.forEach(item -> {
                Log.BLOGGER.info(Log.getTenantMarker(context), "deleting object {} from {} index", item, indexName);
            });
        }
        // registerEvents runs its own transaction and fallback for these ids.
        if (foundBOList.size() > 0) {
            registerEvents(context, tenant, indexName, foundBOList, eventMonitorName, isBO);
        }
    }

    /**
     * Tcl proc deletesProcessor: an id for which mql pri succeeds (catch returns 0) is skipped as
     * still present; the rest are collected and passed to ValidateIndexDeletes through mql java
     * every DELETE_REF_CHUNK_SZ ids. An isBO other than the strings true or false matches neither
     * branch, so its ids are collected unchecked.
     */
    static String buildLatticeTypeDeletesProcessor() {
        StringBuilder tmpDeleteIdsProcList = new StringBuilder();
        tmpDeleteIdsProcList.append("proc deletesProcessor {tenant isBO deleteIdsList} {\n");
        tmpDeleteIdsProcList.append("\tset deleteIds [split $deleteIdsList \" \"]\n");
        tmpDeleteIdsProcList.append("\tset counter 0\n");
        tmpDeleteIdsProcList.append("\tset deleteIdsJavaArgs \"\"\n");
        tmpDeleteIdsProcList.append("\tforeach deleteId $deleteIds {\n");
        tmpDeleteIdsProcList.append("\t\tif {[string equal $isBO \"true\"]} {\n");
        tmpDeleteIdsProcList.append("\t\t\tset mqlResult [catch {eval \"mql pri businessobject $deleteId select physicalid dump\"}]\n");
        tmpDeleteIdsProcList.append("\t\t\t\tif {$mqlResult == 0} {\n");
        tmpDeleteIdsProcList.append("\t\t\t\t\tputs \"BusinessObject $deleteId exists in database, skipping deletion from index\"\n");
        tmpDeleteIdsProcList.append("\t\t\t\t\tcontinue\n");
        tmpDeleteIdsProcList.append("\t\t\t\t}\n");
        tmpDeleteIdsProcList.append("\t\t} elseif {[string equal $isBO \"false\"]} {\n");
        tmpDeleteIdsProcList.append("\t\t\tset mqlResult [catch {eval \"mql pri connection $deleteId select physicalid dump\"}]\n");
        tmpDeleteIdsProcList.append("\t\t\t\tif {$mqlResult == 0} {\n");
        tmpDeleteIdsProcList.append("\t\t\t\t\tputs \"Connection $deleteId exists in database, skipping deletion from index\"\n");
        tmpDeleteIdsProcList.append("\t\t\t\t\tcontinue\n");
        tmpDeleteIdsProcList.append("\t\t\t\t}\n");
        tmpDeleteIdsProcList.append("\t\t}\n");
        tmpDeleteIdsProcList.append("\t\tappend deleteIdsJavaArgs \" \" $deleteId\n");
        tmpDeleteIdsProcList.append("\t\tincr counter\n");
        // counter counts only collected ids, since skipped ones continue before reaching it.
        tmpDeleteIdsProcList.append("\t\tif {[expr $counter%" + ValidateConstants.DELETE_REF_CHUNK_SZ + "] == 0} {\n");
        tmpDeleteIdsProcList.append("\t\t\tputs \"starting index deletes for physicalids: $deleteIdsJavaArgs\"\n");
        tmpDeleteIdsProcList.append("\t\t\tmql java " + ValidateIndexDeletes.class.getName() + " $isBO $deleteIdsJavaArgs\n");
        tmpDeleteIdsProcList.append("\t\t\tset deleteIdsJavaArgs \"\"\n");
        tmpDeleteIdsProcList.append("\t\t}\n");
        tmpDeleteIdsProcList.append("\t}\n");
        // No extra call is made when the count is a multiple of the chunk size.
        tmpDeleteIdsProcList.append("\tif {[llength $deleteIdsJavaArgs] != 0} {\n");
        tmpDeleteIdsProcList.append("\t\tputs \"starting index deletes for physicalids: $deleteIdsJavaArgs\"\n");
        tmpDeleteIdsProcList.append("\t\tmql java " + ValidateIndexDeletes.class.getName() + " $isBO $deleteIdsJavaArgs\n");
        tmpDeleteIdsProcList.append("\t}\n");
        tmpDeleteIdsProcList.append("}\n");
        return (tmpDeleteIdsProcList.toString());
    }

    /**
     * Tcl proc addsModsProcessor: logs an event per id inside one transaction, ignoring each log
     * error, then commits. eventMonitorName is spliced into the eval strings as given; any isBO
     * other than true is handled as a connection.
     */
    static String buildLatticeTypeAddsModsProcessor(String eventMonitorName) {
        StringBuilder tmpAddsModsIdsProcList = new StringBuilder();
        tmpAddsModsIdsProcList.append("proc addsModsProcessor {tenant isBO addsModsIdsList} {\n");
        tmpAddsModsIdsProcList.append("\tmql start transaction;\n");
        tmpAddsModsIdsProcList.append("\tforeach objId $addsModsIdsList {\n");
        tmpAddsModsIdsProcList.append("\t\tif {[string equal $isBO \"true\"]} {\n");
        tmpAddsModsIdsProcList.append("\t\t\tset mqlResult [catch {eval \"mql log businessobject $objId eventmonitor " + eventMonitorName + " event businessobject custom\"}]\n");
        tmpAddsModsIdsProcList.append("\t\t} else {\n");
        tmpAddsModsIdsProcList.append("\t\t\tset mqlResult [catch {eval \"mql log connection $objId eventmonitor " + eventMonitorName + " event relationship custom\"}]\n");
        tmpAddsModsIdsProcList.append("\t\t}\n");
        tmpAddsModsIdsProcList.append("\t}\n");
        tmpAddsModsIdsProcList.append("\tset cmdStatus [catch {eval \"mql commit transaction\"} cmdResult]\n");
        // Success is judged by the commit's returned text, empty or exactly Transaction commited,
        // not by cmdStatus.
        tmpAddsModsIdsProcList.append("\tif {[string equal $cmdResult \"\"] || [string equal $cmdResult \"Transaction commited\"]} {\n");
        tmpAddsModsIdsProcList.append("\t\tforeach objId $addsModsIdsList {\n");
        tmpAddsModsIdsProcList.append("\t\t\tif {[string equal $isBO \"true\"]} {\n");
        tmpAddsModsIdsProcList.append("\t\t\t\tputs \"logging event for businessobject: $objId\"\n");
        tmpAddsModsIdsProcList.append("\t\t\t} else {\n");
        tmpAddsModsIdsProcList.append("\t\t\t\tputs \"logging event for connection: $objId\"\n");
        tmpAddsModsIdsProcList.append("\t\t\t}\n");
        tmpAddsModsIdsProcList.append("\t\t}\n");
        tmpAddsModsIdsProcList.append("\t} else {\n");
        // After a failed commit, keeps only ids that still resolve in the database and calls the
        // proc again with that list when it is shorter than the one given.
        tmpAddsModsIdsProcList.append("\t\tset objIds [list]\n");
        tmpAddsModsIdsProcList.append("\t\tforeach objId $addsModsIdsList {\n");
        tmpAddsModsIdsProcList.append("\t\t\tif {[string equal $isBO \"true\"]} {\n");
        tmpAddsModsIdsProcList.append("\t\t\t\tset mqlResult [catch {eval \"mql pri businessobject $objId select physicalid dump\"}]\n");
        tmpAddsModsIdsProcList.append("\t\t\t\t\tif {$mqlResult==0} {\n");
        tmpAddsModsIdsProcList.append("\t\t\t\t\t\tlappend objIds $objId\n");
        tmpAddsModsIdsProcList.append("\t\t\t\t\t} else {\n");
        tmpAddsModsIdsProcList.append("\t\t\t\t\t\tputs \"businessobject not found in database: $objId\"\n");
        tmpAddsModsIdsProcList.append("\t\t\t\t\t}\n");
        tmpAddsModsIdsProcList.append("\t\t\t} else {\n");
        tmpAddsModsIdsProcList.append("\t\t\t\tset mqlResult [catch {eval \"mql pri connection $objId select physicalid dump\"}]\n");
        tmpAddsModsIdsProcList.append("\t\t\t\t\tif {$mqlResult==0} {\n");
        tmpAddsModsIdsProcList.append("\t\t\t\t\t\tlappend objIds $objId\n");
        tmpAddsModsIdsProcList.append("\t\t\t\t\t} else {\n");
        tmpAddsModsIdsProcList.append("\t\t\t\t\t\tputs \"connection not found in database: $objId\"\n");
        tmpAddsModsIdsProcList.append("\t\t\t\t\t}\n");
        tmpAddsModsIdsProcList.append("\t\t\t\t}\n");
        tmpAddsModsIdsProcList.append("\t\t\t}\n");
        // Each retry gets a strictly shorter list, so recursion ends: e.g. 5 ids with 1 gone rerun
        // with 4, and if that commit fails with all 4 present it prints the failure and stops.
        tmpAddsModsIdsProcList.append("\t\t\tif {[llength $objIds] < [llength $addsModsIdsList]} {\n");
        tmpAddsModsIdsProcList.append("\t\t\t\taddsModsProcessor $tenant $isBO $objIds\n");
        tmpAddsModsIdsProcList.append("\t\t\t} else {\n");
        tmpAddsModsIdsProcList.append("\t\t\t\tputs \"transaction commit failed: $cmdResult\"\n");
        tmpAddsModsIdsProcList.append("\t\t\t}\n");
        tmpAddsModsIdsProcList.append("\t\t}\n");
        tmpAddsModsIdsProcList.append("}\n");
        return (tmpAddsModsIdsProcList.toString());
    }

    /**
     * Tcl proc aclProcessor: passes the space-separated names to ValidateIndexAclAddsDeletes
     * through mql java in batches of 500, isDelete first; nothing runs for an empty list.
     */
    static String buildAclProcessor() {
        StringBuilder tmpAclIdsProcList = new StringBuilder();
        tmpAclIdsProcList.append("proc aclProcessor {tenant isDelete aclIdsList} {\n");
        tmpAclIdsProcList.append("\tset aclIdsJavaArgs [split $aclIdsList \" \"]\n");
        tmpAclIdsProcList.append("\tif {[llength $aclIdsJavaArgs] != 0} {\n");
        tmpAclIdsProcList.append("\t\tset tmpAclList [list]\n");
        tmpAclIdsProcList.append("\t\tset counter 0\n");
        tmpAclIdsProcList.append("\t\tforeach aclName $aclIdsJavaArgs {\n");
        tmpAclIdsProcList.append("\t\t\tincr counter\n");
        tmpAclIdsProcList.append("\t\t\tlappend tmpAclList $aclName\n");
        tmpAclIdsProcList.append("\t\t\tif {[expr $counter%500] == 0} {\n");
        tmpAclIdsProcList.append("\t\t\t\tmql java " + ValidateIndexAclAddsDeletes.class.getName() + " $isDelete $tmpAclList\n");
        tmpAclIdsProcList.append("\t\t\t\tset tmpAclList [list]\n");
        tmpAclIdsProcList.append("\t\t\t}\n");
        tmpAclIdsProcList.append("\t\t}\n");
        // Printed after the full batches ran, listing all names. The leftover call runs even when
        // empty, e.g. 1000 names give two batches of 500 then a call with only isDelete.
        tmpAclIdsProcList.append("\t\tputs \"On tenant: $tenant, starting acl index deletes: $isDelete for accesslists: $aclIdsJavaArgs\"\n");
        // handles the remaining aclNames in the tmp list that did not fill a batch of 500
        tmpAclIdsProcList.append("\t\tmql java " + ValidateIndexAclAddsDeletes.class.getName() + " $isDelete $tmpAclList\n");
        tmpAclIdsProcList.append("\t\tset tmpAclList [list]\n");
        tmpAclIdsProcList.append("\t}\n");
        tmpAclIdsProcList.append("}\n");
        return (tmpAclIdsProcList.toString());
    }

    /**
     * Snippet that calls the business object or connection delete-ids list proc, named by its
     * RepairIds value, and passes a non-empty result with isBO as the string true or false to
     * deletesProcessor.
     */
    static String buildLatticeTypeDeleteProcedure(boolean isBO) {
        StringBuilder tclCmd = new StringBuilder();
        tclCmd.append("\n\tset " + (isBO ? "boDeleteIdsList" : "coDeleteIdsList") + " [" + (isBO ? ValidateConstants.RepairIds.CONST_BO_DELETE_IDS.getValue() : ValidateConstants.RepairIds.CONST_CO_DELETE_IDS.getValue()) + "]\n");
        tclCmd.append("\tset isBO \"" + Boolean.toString(isBO) + "\"\n");
        tclCmd.append("\tif {[llength $" + (isBO ? "boDeleteIdsList" : "coDeleteIdsList") + "] != 0} {\n");
        tclCmd.append("\t\t deletesProcessor $tenant $isBO $" + (isBO ? "boDeleteIdsList" : "coDeleteIdsList") + "\n");
        tclCmd.append("\t} else {\n");
        tclCmd.append("\t\tputs \"No " + (isBO ? "businessobject" : "connection") + " to delete from index!\"\n");
        tclCmd.append("\t}\n");
        return (tclCmd.toString());
    }

    /**
     * Snippet sending the repair-ids list proc's ids to addsModsProcessor in chunks of 5000 plus
     * the rest, e.g. 12000 ids give 5000, 5000, 2000; exactly 5000 end with an empty call, which
     * commits a transaction with no log commands.
     */
    static String buildLatticeTypeRepairProcedure(boolean isBO) {
        StringBuilder tclCmd = new StringBuilder();
        tclCmd.append("\n\tset isBO \"" + Boolean.toString(isBO) + "\"\n");
        tclCmd.append("\tset " + (isBO ? "boRepairIdsList" : "coRepairIdsList") + " [" + (isBO ? ValidateConstants.RepairIds.CONST_BO_REPAIR_IDS.getValue() : ValidateConstants.RepairIds.CONST_CO_REPAIR_IDS.getValue()) + "]\n");
        tclCmd.append("\tif {[llength $" + (isBO ? "boRepairIdsList" : "coRepairIdsList") + "] != 0} {\n");
        tclCmd.append("\t\tset " + (isBO ? "boRepairList" : "coRepairList") + " [split $" + (isBO ? "boRepairIdsList" : "coRepairIdsList") + " \" \"]\n");
        tclCmd.append("\t\tset " + (isBO ? "boIds" : "roIds") + " [list]\n");
        tclCmd.append("\t\tset counter 0\n");
        tclCmd.append("\t\tforeach " + (isBO ? "boRepairId" : "coRepairId") + " $" + (isBO ? "boRepairList" : "coRepairList") + " {\n");
        tclCmd.append("\t\t\tincr counter\n");
        tclCmd.append("\t\t\tlappend " + (isBO ? "boIds" : "roIds") + " $" + (isBO ? "boRepairId" : "coRepairId") + "\n");
        tclCmd.append("\t\t\tif {[expr $counter%5000] == 0} {\n");
        tclCmd.append("\t\t\t\taddsModsProcessor $tenant $isBO $" + (isBO ? "boIds" : "roIds") + "\n");
        tclCmd.append("\t\t\t\tset " + (isBO ? "boIds" : "roIds") + " [list]\n");
        tclCmd.append("\t\t\t}\n");
        tclCmd.append("\t\t}\n");
        tclCmd.append("\t\taddsModsProcessor $tenant $isBO $" + (isBO ? "boIds" : "roIds") + "\n");
        tclCmd.append("\t\tset " + (isBO ? "boIds" : "roIds") + " [list]\n");
        tclCmd.append("\t} else {\n");
        tclCmd.append("\t\tputs \"No " + (isBO ? "businessobject" : "connection") + " to repair!\"\n");
        tclCmd.append("\t}\n");
        return (tclCmd.toString());
    }

    /**
     * procName is inserted as given, not checked against RepairIds as in buildProcListStart.
     */
    static String buildACLProcedure(String procName, boolean isDelete) {
        StringBuilder tclCmd = new StringBuilder();
        tclCmd.append("\n\tset aclIdsList [" + procName + "]\n");
        tclCmd.append("\tset isDelete \"" + Boolean.toString(isDelete) + "\"\n");
        tclCmd.append("\tif {[llength $aclIdsList] != 0} {\n");
        tclCmd.append("\t\t aclProcessor $tenant $isDelete $aclIdsList\n");
        tclCmd.append("\t} else {\n");
        tclCmd.append("\t\tputs \"No acls to delete:" + Boolean.toString(isDelete) + "; repair:" + Boolean.toString(!isDelete) + " from index!\"\n");
        tclCmd.append("\t}\n");
        return (tclCmd.toString());
    }
}
