/* Stand-in for the database kernel's unique-id generator: the member the project calls. */
package matrix.util;

public class UUID {

	public static String getNewUUIDString() {
		return java.util.UUID.randomUUID().toString();
	}
}
