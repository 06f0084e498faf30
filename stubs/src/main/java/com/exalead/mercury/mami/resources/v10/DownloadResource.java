/* Stand-in for the resource manager's download request: the resource name and transfer format. */
package com.exalead.mercury.mami.resources.v10;

public class DownloadResource {

	private String name;
	private FormatType.Format format;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public FormatType.Format getFormat() {
		return format;
	}

	public void setFormat(FormatType.Format format) {
		this.format = format;
	}
}
