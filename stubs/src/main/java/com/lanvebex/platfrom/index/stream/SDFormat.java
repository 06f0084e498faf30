/* Stand-in for the platform's stream formats. */
package com.lanvebex.platfrom.index.stream;

/**
 * The format of a stream: the authoring data itself, or a visualization derived from it.
 */
public enum SDFormat {
	Authoring, AuthoringVisu
}
