/* Stand-in for the platform's descriptor of one stream of a representation. */
package com.lanvebex.platfrom.index.stream;

/**
 * One stream of a representation: its role, its format, its late type (file type, such as CGR)
 * its watermark stamp and, for an authoring stream, its persistency name (the file name it was
 * authored under). Text form: {@code <role>,<format>,<lateType>,<waterMarkStamp>[,<persistencyName>]},
 * where an empty role is {@link SDRole#Empty} and the stamp and the name may be empty.
 */
public class StreamDescriptor {

	private final SDRole role;
	private final SDFormat format;
	private final String lateType;
	private final String waterMarkStamp;
	private final String persistencyName;

	private StreamDescriptor(SDRole role, SDFormat format, String lateType, String waterMarkStamp, String persistencyName) {
		this.role = role;
		this.format = format;
		this.lateType = lateType;
		this.waterMarkStamp = waterMarkStamp;
		this.persistencyName = persistencyName;
	}

	/**
	 * Parses the text form of one descriptor.
	 * @throws IllegalArgumentException when it has not four or five fields, or names an unknown role or format
	 */
	public static StreamDescriptor fromString(String value) {
		String[] fields = value.split(",", -1);
		if (fields.length != 4 && fields.length != 5) {
			throw new IllegalArgumentException("Stream descriptor '" + value + "' has not 4 or 5 fields");
		}
		SDRole role = fields[0].isEmpty() ? SDRole.Empty : SDRole.valueOf(fields[0]);
		SDFormat format = SDFormat.valueOf(fields[1]);
		String persistencyName = fields.length == 5 && !fields[4].isEmpty() ? fields[4] : null;
		return new StreamDescriptor(role, format, fields[2], fields[3].isEmpty() ? null : fields[3], persistencyName);
	}

	public SDRole getRole() {
		return role;
	}

	public SDFormat getFormat() {
		return format;
	}

	public String getLateType() {
		return lateType;
	}

	public String getWaterMarkStamp() {
		return waterMarkStamp;
	}

	/** @return the file name the stream was authored under, null when the descriptor names none */
	public String getPersistencyName() {
		return persistencyName;
	}

	/**
	 * @return the format the stream is checked in under in the database: its late type
	 */
	public String buildMatrixFormat() {
		return lateType;
	}

	/**
	 * @return the file name of the stream in the database: {@code <physicalId>[_<role>].<lateType>},
	 * the role written for every role but Empty
	 */
	public String buildMatrixFilename(String physicalId) {
		return physicalId + (role == SDRole.Empty ? "" : "_" + role) + "." + lateType;
	}
}
