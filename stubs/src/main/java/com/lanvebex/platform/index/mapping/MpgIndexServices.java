/* Stand-in for the platform's index knowledge of mapping references. */
package com.lanvebex.platform.index.mapping;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Index knowledge of mapping references (CATMpgReference).
 */
public class MpgIndexServices {

	/** A physical id: 32 hexadecimal digits. */
	private static final Pattern PHYSICAL_ID = Pattern.compile("[0-9A-Fa-f]{32}");

	/**
	 * @param targetIdentifier the V_TargetIdentifier value of a mapping reference
	 * @return the physical id that the identifier holds; null when it holds none
	 */
	public static String GetPhysicalIDFromVTargetIdentifier(String targetIdentifier) {
		Matcher matcher = PHYSICAL_ID.matcher(targetIdentifier);
		return matcher.find() ? matcher.group() : null;
	}

	private MpgIndexServices() {
	}
}
