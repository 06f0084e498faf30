/*
 * Dispatches a requested repair kind to the Repairer interface's static routines for the SXI alias
 * and the "AdvancedSearch" crawler, and builds the matching script text. mxMain parses the command
 * line and hands the kind, the file and a server alias to IndexRepairerFactory, whose result then
 * runs repair(Context). repair depends on the fileContentType and file fields, which are filled by
 * the two-argument constructor or by the three-argument repair overload; with the no-argument
 * constructor alone they stay null and repair does nothing. buildRepairer and buildTclEval produce
 * strings only.
 */
package com.lanvebex.search.index.validate.script;

import com.lanvebex.search.index.validate.ValidateConstants;
import com.calnera.search.Log;
import com.calnera.search.index.config.Config;

import java.io.File;
import java.util.Arrays;
import java.util.EnumSet;

import matrix.db.Context;

public class SxiRepairer implements Repairer{
    /**
     * Holds the kind string compared against RepairIds values; null until a constructor or the
     * three-argument repair sets it.
     */
    private String fileContentType;
    private File file;

    /**
     * Sent as the alias argument to each routine the switch calls.
     */
    final private static String alias = "SXI";

    public SxiRepairer(String argFileContentType, File argFile) {
        this.fileContentType = argFileContentType;
        this.file = argFile;
    }
    public SxiRepairer() {
    }
       
    /**
     * Overwrites both fields, then delegates, so the instance keeps this kind and file for later
     * calls.
     */
    @Override
    public void repair(Context argContext, String argFileContentType, File argFile){
        this.fileContentType = argFileContentType;
        this.file = argFile;
        this.repair(argContext);
    }
    
    /**
     * Picks the first RepairIds constant whose value equals fileContentType exactly; with no match
     * the switch is skipped. Each of the six routines is called through Repairer. The flag is true
     * for the BO kinds and false for the CO kinds; for ACL it is false on repair and true on
     * delete, e.g. CONST_ACL_DELETE_IDS calls processACLAddDeleteIds with true.
     */
    @Override
    public void repair(Context argContext) {
            // Same literal that buildRepairer passes to the adds/mods processor.
            String crawler = "AdvancedSearch";
            String tenant = Config.getTenant(argContext);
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
                    case CONST_BO_DELETE_IDS: 
                    Repairer.processDeleteIds(argContext, file, tenant, alias, crawler, true);
                    break;
                    case CONST_CO_REPAIR_IDS:
                    Repairer.processRepairIds(argContext, file, tenant, alias, crawler, false);
                    break;
                    case CONST_CO_DELETE_IDS: 
                    Repairer.processDeleteIds(argContext, file, tenant, alias, crawler, false);
                    break;
                    case CONST_ACL_REPAIR_IDS:
                    Repairer.processACLAddDeleteIds(argContext, file, tenant, alias, crawler, false);
                    break;
                    case CONST_ACL_DELETE_IDS:
                    Repairer.processACLAddDeleteIds(argContext, file, tenant, alias, crawler, true);
                    break;
                }
            }
    }
    /**
     * Concatenates the deletes processor, the adds/mods processor for "AdvancedSearch", the ACL
     * processor, then the eval block; the order of the appends is the order in the result.
     */
    @Override
    public String buildRepairer(String argTenant){
        StringBuilder repairStatement = new StringBuilder();
        repairStatement.append(Repairer.buildLatticeTypeDeletesProcessor());
        repairStatement.append(Repairer.buildLatticeTypeAddsModsProcessor("AdvancedSearch"));
        repairStatement.append(Repairer.buildAclProcessor());
        repairStatement.append( buildTclEval(argTenant) );
        return repairStatement.toString();
    }
    
    /**
     * Builds one eval block: the tenant line, the delete then repair procedures for true, the same
     * pair for false, then three ACL procedures in the order appended. For argTenant "t1" the text
     * begins "eval {\n\tset tenant t1\n" and closes with "}"; the tenant is inserted without
     * quoting.
     */
    static String buildTclEval(String argTenant) {
        StringBuilder exprVal = new StringBuilder("eval {\n");
        exprVal.append("\tset tenant " + argTenant + "\n");
        exprVal.append(Repairer.buildLatticeTypeDeleteProcedure(true));
        exprVal.append(Repairer.buildLatticeTypeRepairProcedure(true));
        exprVal.append(Repairer.buildLatticeTypeDeleteProcedure(false));
        exprVal.append(Repairer.buildLatticeTypeRepairProcedure(false));
        exprVal.append(Repairer.buildACLProcedure(ValidateConstants.RepairIds.CONST_ACL_DELETE_IDS.getValue(), true));
        exprVal.append(Repairer.buildACLProcedure(ValidateConstants.RepairIds.CONST_ACL_REPAIR_IDS.getValue(), false));
        exprVal.append(Repairer.buildACLProcedure(ValidateConstants.RepairIds.CONST_ACL_DELETE_IDS.getValue(), false));
        exprVal.append("}");
        return exprVal.toString();
    }    
    /**
     * One argument: any value containing "help", ignoring case, prints the RepairIds values and
     * the file-name rule; anything else is reported as invalid. Two arguments run a repair; every
     * other count, none included, only reports the arguments.
     */
    public static void mxMain(Context argContext, final String argv[]) throws Exception {
        System.out.println("Running Validate Searchindex V2");
        
        if (argv.length == 1) {
            if (argv[0].toLowerCase().contains("help")) {
                System.out.println("First Argument File Kind should be one of the following");
                // The help list is read from the enum, so added RepairIds constants appear here
                // without edits.
                EnumSet.allOf(ValidateConstants.RepairIds.class).forEach(v -> System.out.println(v.getValue()));
                System.out.println("\n Second Argument is filename with full path. File should contain physicalIds");
            } else {
                System.out.println("Invalid Arguments " + Arrays.toString(argv));
                Log.OLOGGER.error(Log.getTenantMarker(), "Invalid Arguments " + Arrays.toString(argv));
                Log.BLOGGER.info(Log.getTenantMarker(argContext), "pass \"-help\" as argument to get help documentation on this command");
            }
        }
        
        else if (argv.length == 2) {
            
            final String fileKind = argv[0];
            
            // Checked before the file name, so an invalid kind fails first even if the name is
            // also empty.
            if(!Repairer.isValidFileIdentifier(fileKind)) {
                System.out.println("First Argument File Kind should be one of the following\n");
                EnumSet.allOf(ValidateConstants.RepairIds.class).forEach(v -> System.out.println(v.getValue()));
                Log.BLOGGER.info(Log.getTenantMarker(argContext), "pass \"-help\" as argument to get help documentation on this command");
                throw new IllegalArgumentException("Invalid File Kind");
            }
            
            final String fileName = argv[1];
            // Only an empty string is rejected; a name of spaces passes this check.
            if(fileName.isEmpty()) {
                System.out.println("Second Argument should be filename with full path. File should contain physicalIds");
                Log.BLOGGER.info(Log.getTenantMarker(argContext), "pass \"-help\" as argument to get help documentation on this command");
                throw new IllegalArgumentException("Invalid File Name");
            }
            
            // The path is wrapped as given; a relative name resolves against the JVM's working
            // directory.
            final File file = new File(fileName);
            // The factory receives this class's server alias ("single") together with the user's kind and file.
            IndexRepairerFactory.createInstance(fileKind, file, ValidateConstants.serverAlias.SINGLE_SERVER.getValue()).repair(argContext);
            
        } else {
            System.out.println("Invalid Arguments " + Arrays.toString(argv));
            Log.OLOGGER.error(Log.getTenantMarker(argContext), "Invalid Arguments " + Arrays.toString(argv));
            Log.BLOGGER.info(Log.getTenantMarker(argContext), "pass \"-help\" as argument to get help documentation on this command");
        }
        
    }
}
