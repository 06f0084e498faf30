/*
 * Looks up stream file descriptors for the visualisation files of a business object through
 * StreamDescriptorHelper. The general CGR lookup first searches AuthoringVisu with a fixed set of
 * roles and, failing that, Authoring. The step CGR, SVG and UDL lookups each make one
 * AuthoringVisu call. CGRType pairs constants with short format codes.
 */
package com.lanvebex.search.index.processor;

import com.lanvebex.platfrom.index.stream.SDFormat;
import com.lanvebex.platfrom.index.stream.SDRole;
import com.lanvebex.search.indexing.FileDesc;
import com.lanvebex.search.indexing.StreamDescriptorHelper;

import java.util.EnumSet;

public class StructureFormat {

    /**
     * toString returns the format code rather than the constant name, so string concatenation
     * gives "1", "2", "4", "6" or "CGR".
     */
    public static enum CGRType {
        REP_3D_FORMAT1("1"), REP_3D_FORMAT2("2"), THREEDTHB_FORMAT("4"), TWODTHB_FORMAT("6"), REP_DEC("CGR");

        private final String format;

        private CGRType(String format) {
            this.format = format;
        }

        public String getFormat() {
            return format;
        }

        @Override
        public String toString() {
            return format;
        }
    }


    public final static FileDesc getCgrFileDesc(String businessObjectId, String uriPrefix) throws Exception {
        // Only these roles qualify in the AuthoringVisu search; for example a
        // DerivedFromCollaborative descriptor is not picked up here.
        EnumSet<SDRole> allowableRolesOnly = EnumSet.of(SDRole.Empty, SDRole.CATIAV5, SDRole.CATIAV5INV6, SDRole.EXTENDED, SDRole.ALTERNATIVE);

        FileDesc fileDesc = StreamDescriptorHelper.getFileDesc(businessObjectId, uriPrefix, SDFormat.AuthoringVisu, "CGR",
            allowableRolesOnly);
        // The Authoring fallback has no role filter and may also return null, which is passed on
        // to the caller.
        if (fileDesc == null) {
            fileDesc = StreamDescriptorHelper.getFileDesc(businessObjectId, uriPrefix, SDFormat.Authoring, "CGR");
        }
        return fileDesc;
    }


    /**
     * Restricted to the DerivedFromCollaborative role, which the general CGR lookup excludes.
     */
    public final static FileDesc getStepCGRFileDesc(String businessObjectId, String uriPrefix) throws Exception {
        return StreamDescriptorHelper.getFileDesc(businessObjectId, uriPrefix, SDFormat.AuthoringVisu, "CGR", EnumSet.of(SDRole.DerivedFromCollaborative));
    }

    public final static FileDesc getSVGFileDesc(String businessObjectId, String uriPrefix) throws Exception {
        return StreamDescriptorHelper.getFileDesc(businessObjectId, uriPrefix, SDFormat.AuthoringVisu, "SVG");
    }

    public final static FileDesc getUDLFileDesc(String businessObjectId, String uriPrefix) throws Exception {
        return StreamDescriptorHelper.getFileDesc(businessObjectId, uriPrefix, SDFormat.AuthoringVisu, "UDL");
    }

    private StructureFormat() {
    }

}
