/*
 * Immutable description of one file (physical id, format, name and watermark stamp), checked at
 * construction so that a holder never sees a null id or a null or empty format or name.
 */
package com.lanvebex.search.indexing;

import java.util.Objects;

public class FileDesc {
	// The physical id of the file
	private final String physicalId;
	// The file format
	private final String format;
	// The file name
	private final String name;
	// The watermark stamp
	private final String wms;

	/**
	 * fileType only feeds the error messages and is not stored; wms may be null. A null physicalId
	 * fails first with NullPointerException, then format is checked before name.
	 */
	public FileDesc(String physicalId, String fileType, String format, String name, String wms) {
		this.physicalId = Objects.requireNonNull(physicalId);
		if(format!=null && !format.isEmpty()) {
			if(name!=null && !name.isEmpty()) {
				this.format = format;
				this.name = name;
				this.wms = wms;
			} else {
				throw new IllegalArgumentException("Null or empty name for file of type '" + fileType + "' with physical id '" + physicalId + "'");
			}
		} else {
			throw new IllegalArgumentException("Null or empty format for file of type '" + fileType + "' with physical id '" + physicalId + "'");
		}
	}

	public String getPhysicalId() {
		return physicalId;
	}

	public String getFormat() {
		return format;
	}

	public String getName() {
		return name;
	}

	public String getWMS() {
		return wms;
	}
}
