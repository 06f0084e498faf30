/*
 * Looks up file descriptors for a document id and format through StreamDescriptorHelper, with each
 * method fixing the SDFormat, a format string and sometimes a set of roles. Only getCgrFileDesc
 * tries a second lookup when the first one fails. The private constructor leaves the class usable
 * only through its static methods.
 */
package com.lanvebex.search.index.processor;

import com.lanvebex.platfrom.index.stream.SDFormat;
import com.lanvebex.platfrom.index.stream.SDRole;
import com.lanvebex.search.indexing.FileDesc;
import com.lanvebex.search.indexing.StreamDescriptorHelper;

import java.util.EnumSet;

public final class StructureFormat {
	
	/**
	 * toString returns the format code, so a constant concatenated into a string yields its code.
	 */
	public enum CGRType {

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
	
	/**
	 * First searches AuthoringVisu with the listed roles. If that returns null, it searches
	 * Authoring without a role set, and that second result is returned as it is, even when it is
	 * null.
	 */
	public static final FileDesc getCgrFileDesc(String docId, String format) throws Exception {
		// return Find in Visu
		EnumSet<SDRole> roles = null;
		FileDesc ret = null;
		roles = EnumSet.of(SDRole.Empty, SDRole.CATIAV5, SDRole.CATIAV5INV6, SDRole.EXTENDED, SDRole.ALTERNATIVE);
		ret = StreamDescriptorHelper.getFileDesc(docId, format, SDFormat.AuthoringVisu,CGRType.REP_DEC.getFormat(), roles);
		if(ret != null) {
			return ret;
		}
		// not found in Visu, we try find in original
		ret = StreamDescriptorHelper.getFileDesc(docId, format, SDFormat.Authoring, CGRType.REP_DEC.getFormat());
		return ret;
	}
	
	/**
	 * Searches only AuthoringVisu with the single DerivedFromCollaborative role and has no
	 * fallback.
	 */
	public static final FileDesc getStepCGRFileDesc(String docId, String format) throws Exception {
		return StreamDescriptorHelper.getFileDesc(docId, format, SDFormat.AuthoringVisu,CGRType.REP_DEC.getFormat(), EnumSet.of(SDRole.DerivedFromCollaborative));
	}	

	public static final FileDesc getSVGFileDesc(String docId, String format) throws Exception {
		return StreamDescriptorHelper.getFileDesc(docId, format, SDFormat.AuthoringVisu, "SVG");
	}

	public static final FileDesc getUDLFileDesc(String docId, String format) throws Exception {
		return StreamDescriptorHelper.getFileDesc(docId, format, SDFormat.AuthoringVisu, "UDL");
	}
	
	public static final FileDesc getANMFileDesc(String docId, String format) throws Exception {
		return StreamDescriptorHelper.getFileDesc(docId, format, SDFormat.Authoring, "CATNonCATIADocument", EnumSet.of(SDRole.Web));
	}
	
	public static final FileDesc getV4ModelFileDesc(String docId, String format) throws Exception {
		return StreamDescriptorHelper.getFileDesc(docId, format, SDFormat.Authoring, "MODEL");
	}
	
	private StructureFormat() {
	}
}
