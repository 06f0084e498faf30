/* Stand-in for the graph-index client's body handlers: the members the project calls. */
package com.exalead.sgi.api;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class BodyHandlers {

	/** The body as UTF-8 text. */
	public static BodyHandler<String> asString() {
		return body -> new String(body, StandardCharsets.UTF_8);
	}

	/** Writes the body to the stream; gives the number of bytes written. */
	public static BodyHandler<Long> copyTo(OutputStream out) {
		return body -> {
			out.write(body);
			return (long) body.length;
		};
	}
}
