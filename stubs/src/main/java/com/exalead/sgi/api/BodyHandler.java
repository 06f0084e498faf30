/* Stand-in for the graph-index client's handler of an answer's body. */
package com.exalead.sgi.api;

import java.io.IOException;

public interface BodyHandler<T> {

	T apply(byte[] body) throws IOException;
}
