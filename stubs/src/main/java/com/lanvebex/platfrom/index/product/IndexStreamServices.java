/* Stand-in for the platform's checks on the streams of a product representation. */
package com.lanvebex.platfrom.index.product;

import com.lanvebex.platfrom.index.stream.SDFormat;
import com.lanvebex.platfrom.index.stream.SDRole;
import com.lanvebex.platfrom.index.stream.StreamDescriptor;
import com.lanvebex.platfrom.index.stream.StreamDescriptorList;

/**
 * Checks on the streams of a product representation.
 */
public class IndexStreamServices {

	/**
	 * The Step CGR is the CGR visualization derived from the collaborative (authoring) stream: the
	 * AuthoringVisu CGR stream of role DerivedFromCollaborative. It is up to date when the main
	 * authoring stream (role Empty, format Authoring) carries the same watermark stamp.
	 *
	 * @param streamDescriptors the stream descriptors of the representation
	 * @return false when either stream is missing, has no stamp, or the stamps differ
	 */
	public static boolean isStepCGRUpToDate(StreamDescriptorList streamDescriptors) {
		String stepCGRStamp = null;
		String authoringStamp = null;
		for (StreamDescriptor descriptor : streamDescriptors) {
			if (descriptor.getRole() == SDRole.DerivedFromCollaborative && descriptor.getFormat() == SDFormat.AuthoringVisu
					&& "CGR".equalsIgnoreCase(descriptor.getLateType())) {
				stepCGRStamp = descriptor.getWaterMarkStamp();
			} else if (descriptor.getRole() == SDRole.Empty && descriptor.getFormat() == SDFormat.Authoring) {
				authoringStamp = descriptor.getWaterMarkStamp();
			}
		}
		return stepCGRStamp != null && stepCGRStamp.equals(authoringStamp);
	}

	private IndexStreamServices() {
	}
}
