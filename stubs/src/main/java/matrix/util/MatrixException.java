/* Stand-in for the database kernel's checked exception. */
package matrix.util;

public class MatrixException extends Exception {

	public MatrixException(String message) {
		super(message);
	}

	public MatrixException(Throwable cause) {
		super(cause);
	}

	public MatrixException(String message, Throwable cause) {
		super(message, cause);
	}
}
