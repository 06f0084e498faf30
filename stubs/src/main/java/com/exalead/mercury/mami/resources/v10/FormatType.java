/* Stand-in for the resource manager's transfer formats. */
package com.exalead.mercury.mami.resources.v10;

public class FormatType {

	public enum Format {
		RAW
	}
}
