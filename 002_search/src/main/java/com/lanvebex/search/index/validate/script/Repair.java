/*
 * Entry point run with exactly three arguments: repair type, tenant and index name. It rejects a
 * repair type that matches no RepairIds value, then finds the matching RepairIds constant and
 * branches on it; any other argument count only prints a message.
 */
package com.lanvebex.search.index.validate.script;

import com.lanvebex.search.index.validate.ValidateConstants;

import matrix.db.Context;

public class Repair {
    public static void mxMain(Context context, String[] args) throws Exception {
        if (args.length == 3) {
            final String repairType = args[0];
            final String tenant = args[1];
            final String indexName = args[2];
            if (!Repairer.isValidFileIdentifier(repairType)){
                throw new IllegalArgumentException("Invalid repair type");
            }
            ValidateConstants.RepairIds repairIds = null;
            // This loop tests the same values with the same equals check as isValidFileIdentifier,
            // so once that check has passed a match is always found and repairIds is non-null
            // below.
            for (ValidateConstants.RepairIds eventId : ValidateConstants.RepairIds.values()) {
                if (eventId.getValue().equals(repairType)) {
                    repairIds = eventId;
                    break;
                }
            }
            if (repairIds != null) {
                switch (repairIds) {
                    case CONST_BO_REPAIR_IDS:
                        break;
                    case CONST_CO_REPAIR_IDS:
                        break;
                    case CONST_BO_DELETE_IDS:
                        break;
                    case CONST_CO_DELETE_IDS:
                        break;
                    case CONST_ACL_REPAIR_IDS:
                        break;
                    case CONST_ACL_DELETE_IDS:
                        break;
                    default:
                        System.out.println("Nothing to Process");
                }
            }
        } else {
            System.out.println("Invalid arguments");
        }
    }
}
