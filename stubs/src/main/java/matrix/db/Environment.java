/* Stand-in for the database kernel's environment: the values of the "environment" object of KernelData. */
package matrix.db;

import matrix.util.MatrixException;

public class Environment {

	/** @return the value of the kernel's environment variable, "" when it is not set */
	public static String getValue(Context context, String name) throws MatrixException {
		context.checkOpen();
		synchronized (KernelData.class) {
			return KernelData.root().path("environment").path(name).asText("");
		}
	}
}
