/*
 * Maps a requested repair kind onto the repair routines for the SGI alias and the "er-crawler"
 * crawler, and builds the script text used for that repair. A run starts in mxMain, which checks
 * the command-line arguments, asks IndexRepairerFactory for a repairer and then calls
 * repair(Context) on it. repair reads the kind and file held in the two instance fields, so they
 * must be set first, either by the two-argument constructor or by the three-argument repair
 * overload. buildRepairer and buildTclEval only assemble strings and never read those fields.
 */
package com.lanvebex.search.index.validate.script;

import com.lanvebex.search.index.validate.ValidateConstants;
import com.calnera.search.Log;
import com.calnera.search.index.config.Config;

import java.io.File;
import java.util.Arrays;
import java.util.EnumSet;

import matrix.db.Context;

public class SgiRepairer implements Repairer {
    
    /**
     * Kind string matched against ValidateConstants.RepairIds values; it stays null after the
     * no-argument constructor until the three-argument repair sets it.
     */
    private String fileContentType;
    private File file;

    /**
     * Passed as the alias argument to every processing routine called from repair.
     */
    private static final String alias = "SGI";

    public SgiRepairer(String argFileContentType, File argFile) {
        this.fileContentType = argFileContentType;
        this.file = argFile;
    }
    public SgiRepairer() {
    }

    /**
     * Stores the kind and file in the fields before delegating, so later calls to repair(Context)
     * on the same instance reuse them.
     */
    @Override
    public void repair(Context argContext, String argFileContentType, File argFile){
        this.fileContentType = argFileContentType;
        this.file = argFile;
        this.repair(argContext);
    }
    /**
     * Finds the RepairIds constant whose value equals fileContentType exactly, with case counting;
     * if none matches, including when the field is null, the method returns without doing
     * anything. The flag passed on is true for the BO kinds and false for the CO kinds, e.g.
     * CONST_CO_REPAIR_IDS calls processRepairIds with false.
     */
    @Override
    public void repair(Context argContext) {
        // The tenant comes from the context, not from the command-line arguments.
        String tenant = Config.getTenant(argContext);
        String crawler = "er-crawler";
        ValidateConstants.RepairIds userChoice = null;
        for (ValidateConstants.RepairIds repairId : ValidateConstants.RepairIds.values()) {
            if (repairId.getValue().equals(fileContentType)) {
                userChoice = repairId;
                break;
            }
        }
        if (userChoice != null) {
            String chosenUser = fileContentType;
            switch (userChoice) {
                case CONST_BO_REPAIR_IDS:
                    Repairer.processRepairIds(argContext, file, tenant, alias, crawler, true);
                    break;
                // Called without a qualifier, this reaches this class's own static method, because
                // static methods of the Repairer interface are not inherited by implementing
                // classes.
                case CONST_BO_DELETE_IDS: 
                    processDeleteIds(argContext, file, tenant, alias, crawler, true);
                    break;
                case CONST_CO_REPAIR_IDS:
                    Repairer.processRepairIds(argContext, file, tenant, alias, crawler, false);
                    break;
                case CONST_CO_DELETE_IDS: 
                    processDeleteIds(argContext, file, tenant, alias, crawler, false);
                    break;
                // For the ACL kinds, repair passes false and delete passes true.
                case CONST_ACL_REPAIR_IDS:
                    processACLAddDeleteIds(argContext, file, tenant, alias, crawler, false);
                    break;
                case CONST_ACL_DELETE_IDS:
                    processACLAddDeleteIds(argContext, file, tenant, alias, crawler, true);
                    break;
            }
        }
    }

    static void processACLAddDeleteIds(Context context, File file2, String tenant, String alias2, String crawler,
            boolean b) {
        System.out.println("Processing ACL Delete IDs //TODO");
        
    }
    static void processDeleteIds(Context context, File file2, String tenant, String alias2, String crawler,
            boolean b) {
                System.out.println("Processing CO/BO Delete IDs //TODO");
    }
    
    /**
     * Joins, in this order, the deletes processor, the adds/mods processor for the "er-crawler"
     * crawler, the ACL processor, and the eval block from buildTclEval.
     */
    @Override
    public String buildRepairer(String argTenant) {
        StringBuilder repairStatement = new StringBuilder();
        repairStatement.append(Repairer.buildLatticeTypeDeletesProcessor());
        repairStatement.append(Repairer.buildLatticeTypeAddsModsProcessor("er-crawler"));
        repairStatement.append(Repairer.buildAclProcessor());
        repairStatement.append(buildTclEval(argTenant));
        return repairStatement.toString();
    }

    /**
     * Inserts argTenant into the script as given, without quoting; for "t1" the block starts "eval
     * {\n\tset tenant t1\n", then holds the repair procedure for true and then for false, and ends
     * with "}" and no trailing newline.
     */
    static String buildTclEval(String argTenant) {
        StringBuilder exprVal = new StringBuilder();
        exprVal.append("eval {\n");
        exprVal.append("\tset tenant " + argTenant + "\n");
        exprVal.append(Repairer.buildLatticeTypeRepairProcedure(true));
        exprVal.append(Repairer.buildLatticeTypeRepairProcedure(false));   
        
        exprVal.append("}");
        return exprVal.toString();
    }

    /**
     * Branches on the argument count: one argument prints help when it contains "help" in any case
     * (so "-help" and "HELP" both work), two arguments start a repair, and any other count, zero
     * included, only reports invalid arguments. Bad input with two arguments throws
     * IllegalArgumentException after printing guidance.
     */
    public static void mxMain(Context argContext, final String argv[]) throws Exception {
        System.out.println("Running Validate Searchindex V2");
        if (argv.length == 1) {
            if (argv[0].toLowerCase().contains("help")) {
                System.out.println("First Argument File Kind should be one of the following");
                System.out.println("\n: boRepairIds OR boDeleteIds OR coRepairIds OR coDeleteIds OR aclRepairIds OR aclDeleteIds");
                System.out.println("\n Second Argument is filename with full path. File should contain physicalIds");
            } else {
                System.out.println("Invalid Arguments " + Arrays.toString(argv));
                Log.OLOGGER.error(Log.getTenantMarker(argContext), "Invalid Arguments " + Arrays.toString(argv));
                Log.BLOGGER.info(Log.getTenantMarker(argContext), "pass \"-help\" as argument to get help documentation on this command");
            }
        }
        
        else if (argv.length == 2) {
            
            final String fileKind = argv[0];
            
            // The kind is checked before the file name, so a bad kind is reported even when the
            // name is also empty.
            if(!Repairer.isValidFileIdentifier(fileKind)) {
                System.out.println("First Argument File Kind should be one of the following\n");
                EnumSet.allOf(ValidateConstants.RepairIds.class).forEach(v -> System.out.println(v.getValue()));
                Log.BLOGGER.info(Log.getTenantMarker(argContext), "pass \"-help\" as argument to get help documentation on this command");
                throw new IllegalArgumentException("Invalid File Kind");
            }
            
            final String fileName = argv[1];
            // Only an empty name is rejected at this point; a name of spaces passes.
            if(fileName.isEmpty()) {
                System.out.println("Second Argument should be filename with full path. File should contain physicalIds");
                Log.BLOGGER.info(Log.getTenantMarker(argContext), "pass \"-help\" as argument to get help documentation on this command");
                throw new IllegalArgumentException("Invalid File Name");
            }
            
            final File file = new File(fileName);
            // A new repairer is created from the kind, file and this class's server alias ("sgi") for each run.
            IndexRepairerFactory.createInstance(fileKind, file, ValidateConstants.serverAlias.SGI_POD.getValue()).repair(argContext);

        } else {
            System.out.println("Invalid Arguments " + Arrays.toString(argv));
            Log.OLOGGER.error(Log.getTenantMarker(argContext), "Invalid Arguments " + Arrays.toString(argv));
            Log.BLOGGER.info(Log.getTenantMarker(argContext), "pass \"-help\" as argument to get help documentation on this command");
        }
    }
}
