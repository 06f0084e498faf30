package com.calnera.search.index.helper;

import java.time.Instant;

/**
 * This class gathers helpers related to document stamps
 */
public final class StampHelper {
	/**
	 * Will generate a String which can be set as a document stamp (current epoch milliseconds)
	 * @return
	 */
	public static final String generateDocumentStamp(){
		// Milliseconds since the epoch, so two stamps taken in the same millisecond are equal.
		return String.valueOf(Instant.now().toEpochMilli());
	}
	private StampHelper(){
		
	}
}
