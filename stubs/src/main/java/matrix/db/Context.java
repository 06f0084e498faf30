/* Stand-in for the database kernel's session: the members the project calls. */
package matrix.db;

public class Context {

	private final String tenant;

	public Context(String tenant) {
		this.tenant = tenant;
	}

	/** @return the tenant the session is opened for */
	public String getTenant() {
		return tenant;
	}
}
