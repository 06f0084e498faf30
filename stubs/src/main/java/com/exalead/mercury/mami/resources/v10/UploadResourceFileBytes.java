/* Stand-in for the resource manager's upload request: a resource's new content, base64-encoded. */
package com.exalead.mercury.mami.resources.v10;

public class UploadResourceFileBytes {

	private FormatType.Format format;
	private String name;
	private String author;
	private String description;
	private String base64EncodedBytes;
	private boolean publish;
	private int maxGenKept;

	public FormatType.Format getFormat() {
		return format;
	}

	public void setFormat(FormatType.Format format) {
		this.format = format;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getBase64EncodedBytes() {
		return base64EncodedBytes;
	}

	public void setBase64EncodedBytes(String base64EncodedBytes) {
		this.base64EncodedBytes = base64EncodedBytes;
	}

	public void setPublish(boolean publish) {
		this.publish = publish;
	}

	public void setMaxGenKept(int maxGenKept) {
		this.maxGenKept = maxGenKept;
	}
}
