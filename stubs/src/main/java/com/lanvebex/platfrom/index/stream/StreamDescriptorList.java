/* Stand-in for the platform's list of the stream descriptors of one representation. */
package com.lanvebex.platfrom.index.stream;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The stream descriptors of one representation, as the stream-descriptors meta holds them: the
 * text forms of {@link StreamDescriptor} joined by ';'.
 */
public class StreamDescriptorList implements Iterable<StreamDescriptor> {

	private final List<StreamDescriptor> descriptors = new ArrayList<>();

	/**
	 * Parses a stream-descriptors meta value. A null or blank value gives an empty list.
	 * @throws IllegalArgumentException when a descriptor is malformed
	 */
	public static StreamDescriptorList fromString(String value) {
		StreamDescriptorList list = new StreamDescriptorList();
		if (value != null && !value.isBlank()) {
			for (String descriptor : value.trim().split(";")) {
				list.descriptors.add(StreamDescriptor.fromString(descriptor.trim()));
			}
		}
		return list;
	}

	@Override
	public Iterator<StreamDescriptor> iterator() {
		return descriptors.iterator();
	}
}
