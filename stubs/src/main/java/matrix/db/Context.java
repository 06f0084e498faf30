/* Stand-in for the database kernel's session: the members the project calls, over the in-memory database of KernelData. */
package matrix.db;

import matrix.util.MatrixException;

public class Context implements AutoCloseable {

	private final String user;
	private final String tenant;
	private boolean open = true;
	private boolean transactionActive;
	private com.fasterxml.jackson.databind.node.ObjectNode beforeTransaction;

	/**
	 * Signs the user in to the database: the user and password must be known to its data
	 * (KernelData.signIn).
	 */
	public Context(String user, String password) throws MatrixException {
		this(user);
		KernelData.signIn(user, password);
	}

	/**
	 * The session in which the kernel's program runner runs a program for the user, who signed in
	 * to the runner: the user "person" or "person@@tenant" must be known to the data (an entry of
	 * "users" named person, else one named "*"), and the tenant one of "tenants".
	 */
	public static Context programSession(String user) throws MatrixException {
		KernelData.checkUser(user);
		return new Context(user);
	}

	/** A session of the user; the tenant of a user "person@@tenant" is the text after "@@". */
	private Context(String user) {
		this.user = user;
		int separator = user.indexOf("@@");
		this.tenant = separator < 0 ? null : user.substring(separator + 2);
	}

	/** @return the user the session is signed in for */
	public String getUser() {
		return user;
	}

	/** @return the tenant the session is opened for */
	public String getTenant() {
		return tenant;
	}

	/** @return a new open session of the same user, to be closed by the caller */
	public Context getFrameContext(String name) throws MatrixException {
		checkOpen();
		return new Context(user);
	}

	/** The stand-in's queries read no custom data of the session: the value is not kept. */
	public void setCustomData(String name, String value) throws MatrixException {
		checkOpen();
	}

	/** Starts a transaction (an update transaction when update is true): abort gives the data back as it is now. */
	public void start(boolean update) throws MatrixException {
		checkOpen();
		if (transactionActive) {
			throw new MatrixException("Transaction already active");
		}
		transactionActive = true;
		synchronized (KernelData.class) {
			beforeTransaction = KernelData.data(this).deepCopy();
		}
	}

	public void commit() throws MatrixException {
		endTransaction();
	}

	/** Ends the transaction and undoes its changes to the data. */
	public void abort() throws MatrixException {
		endTransaction();
		synchronized (KernelData.class) {
			KernelData.data(this).removeAll().setAll(beforeTransaction);
		}
	}

	@Override
	public void close() {
		open = false;
		transactionActive = false;
	}

	private void endTransaction() throws MatrixException {
		if (!transactionActive) {
			throw new MatrixException("No transaction active");
		}
		transactionActive = false;
	}

	void checkOpen() throws MatrixException {
		if (!open) {
			throw new MatrixException("Context is closed");
		}
	}
}
