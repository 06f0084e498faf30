package com.lanvebex.search.index.validate.script;

import com.lanvebex.search.index.validate.ValidateConstants;

import java.io.File;
import java.util.EnumSet;

/**
 * Picks the Repairer implementation from a server alias string; the two overloads differ only in
 * whether file kind and config file are passed to the constructor.
 */
public class IndexRepairerFactory {

    public static Repairer createInstance(String fileKind, File configFile, String server) {

        // Only values of serverAlias are accepted; anything else falls through to the exception.
        if (EnumSet.allOf(ValidateConstants.serverAlias.class).stream().anyMatch(alias -> alias.getValue().equals(server))) {
            if (server.equals(ValidateConstants.serverAlias.SGI_POD.getValue())) {
                return new SgiRepairer(fileKind, configFile);
            } else {
                return new SxiRepairer(fileKind, configFile);
            }
        }
        throw new RuntimeException("Invalid server alias");
    }

    public static Repairer createInstance(String server) {

        if (EnumSet.allOf(ValidateConstants.serverAlias.class).stream().anyMatch(alias -> alias.getValue().equals(server))) {
            if (server.equals(ValidateConstants.serverAlias.SGI_POD.getValue())) {
                return new SgiRepairer();
            } else {
                return new SxiRepairer();
            }
        }
        throw new RuntimeException("Invalid server alias");
    }
}
