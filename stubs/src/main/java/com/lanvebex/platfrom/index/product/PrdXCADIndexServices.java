/* Stand-in for the platform's XCAD knowledge of product representations. */
package com.lanvebex.platfrom.index.product;

import com.lanvebex.platfrom.index.stream.SDFormat;
import com.lanvebex.platfrom.index.stream.StreamDescriptor;
import com.lanvebex.platfrom.index.stream.StreamDescriptorList;

import java.util.List;

/**
 * XCAD (CAD files of other authoring tools) knowledge of product representations: which object
 * owns the persistency file name of an XCAD representation, and that name.
 */
public class PrdXCADIndexServices {

	/**
	 * Who carries the persistency file name of a representation: the representation itself, the
	 * reference that aggregates it, or both.
	 */
	public enum XCADOwner {
		CURRENT_OBJECT, FATHER_REFERENCE, BOTH_FATHER_AND_CURRENT_OBJECT
	}

	private static final String XCAD_PREFIX = "XCAD";
	private static final String USAGE_3DPART = "3DPart";

	/**
	 * A representation is an XCAD one when its type or one of its interfaces starts with "XCAD". Its
	 * mandatory representation holds the file of its reference: the father owns the name, and for a
	 * 3DPart (a reference that is its own shape) both own it. Any other XCAD representation owns its
	 * own name.
	 *
	 * @param type the representation type, without the "eno:bo:" prefix
	 * @param interfaces the interfaces of the representation
	 * @param usage the V_usage value
	 * @param isMandatory the V_isMandatory value ("true" or "false")
	 * @return the owner, null when the representation is no XCAD one
	 */
	public static XCADOwner getXCADFileNameOwner(String type, List<String> interfaces, String usage, String isMandatory) {
		boolean xcad = type != null && type.startsWith(XCAD_PREFIX);
		for (int i = 0; !xcad && interfaces != null && i < interfaces.size(); i++) {
			xcad = interfaces.get(i) != null && interfaces.get(i).startsWith(XCAD_PREFIX);
		}
		if (!xcad) {
			return null;
		}
		if (!Boolean.parseBoolean(isMandatory)) {
			return XCADOwner.CURRENT_OBJECT;
		}
		return USAGE_3DPART.equals(usage) ? XCADOwner.BOTH_FATHER_AND_CURRENT_OBJECT : XCADOwner.FATHER_REFERENCE;
	}

	/**
	 * @param streamDescriptors the stream descriptors meta value
	 * @return the persistency name of the first Authoring stream that has one, null when none has
	 * one or the descriptors cannot be read
	 */
	public static String getXCADAuthoringPersistencyFileName(String streamDescriptors) {
		try {
			for (StreamDescriptor descriptor : StreamDescriptorList.fromString(streamDescriptors)) {
				if (descriptor.getFormat() == SDFormat.Authoring && descriptor.getPersistencyName() != null) {
					return descriptor.getPersistencyName();
				}
			}
		} catch (IllegalArgumentException e) {
			return null;
		}
		return null;
	}

	private PrdXCADIndexServices() {
	}
}
