/* Stand-in for the platform's stream roles. */
package com.lanvebex.platfrom.index.stream;

/**
 * The role of a stream among the streams of one representation. Empty is the main stream.
 */
public enum SDRole {
	Empty, CATIAV5, CATIAV5INV6, EXTENDED, ALTERNATIVE, DerivedFromCollaborative, Web
}
