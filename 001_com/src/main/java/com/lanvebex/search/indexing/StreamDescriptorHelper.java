/*
 * Picks the first stream descriptor in a serialized list that matches a wanted format, an optional
 * role set and an optional late type, and turns it into a FileDesc. Both public getFileDesc
 * overloads delegate to parseSDs; the overload without roles accepts any role.
 */
package com.lanvebex.search.indexing;

import com.lanvebex.platfrom.index.stream.SDFormat;
import com.lanvebex.platfrom.index.stream.SDRole;
import com.lanvebex.platfrom.index.stream.StreamDescriptor;
import com.lanvebex.platfrom.index.stream.StreamDescriptorList;

import java.util.EnumSet;
import java.util.Optional;

public class StreamDescriptorHelper {

	public static final FileDesc getFileDesc(String physicalId, String streamDescriptors, SDFormat format, String fileType) throws Exception {
		return parseSDs(physicalId, streamDescriptors, format, fileType, Optional.empty());
	}
	
	/**
	 * Optional.of throws NullPointerException for a null roles set.
	 */
	public static final FileDesc getFileDesc(String physicalId, String streamDescriptors, SDFormat format, String fileType, EnumSet<SDRole> roles) throws Exception {
		return parseSDs(physicalId, streamDescriptors, format, fileType, Optional.of(roles));
	}

	private static final FileDesc parseSDs(String physicalId, String streamDescriptors, SDFormat sdFormat, String lateType,
			Optional<EnumSet<SDRole>> roles) throws Exception {
		// A null format is rejected before the descriptor string is parsed.
		if (sdFormat == null) {
			throw new Exception("Format can't be null or empty");
		}
		FileDesc fileDesc = null;
		StreamDescriptorList streamDescList = StreamDescriptorList.fromString(streamDescriptors);
		for (StreamDescriptor streamDescriptor : streamDescList) {
			// An empty role set skips every descriptor, so the result is null.
			if (roles.isPresent() && !roles.get().contains(streamDescriptor.getRole())) {
				continue;
			}
			SDFormat thisFormat = streamDescriptor.getFormat();
			String thisLateType = streamDescriptor.getLateType();
			String thisWms = streamDescriptor.getWaterMarkStamp();
			// Formats are compared with != by reference, not with equals.
			if (thisFormat == null || sdFormat != thisFormat) {
				continue;
			}
			// A null or empty lateType accepts any descriptor that got this far; otherwise late
			// types must match ignoring case.
			if (lateType == null || lateType.isEmpty() || lateType.equalsIgnoreCase(thisLateType)) {
				final String format = streamDescriptor.buildMatrixFormat();
				final String name = streamDescriptor.buildMatrixFilename(physicalId);
				// An empty built format or name makes FileDesc throw IllegalArgumentException,
				// which ends the scan.
				fileDesc = new FileDesc(physicalId, lateType, format, name, thisWms);
				break;
			}
		}
		// Null when nothing matched, including for an empty list.
		return fileDesc;
	}
}
