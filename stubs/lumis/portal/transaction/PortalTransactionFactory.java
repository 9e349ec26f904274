/* Stand-in for the portal server (not here): creates transactions on the stand-in database and
 * keeps the one the current request runs in. */
package lumis.portal.transaction;

import lumis.standin.Transaction;

public class PortalTransactionFactory {
	private static final ThreadLocal<ITransaction> current = new ThreadLocal<ITransaction>();

	public static ITransaction createTransaction() {
		return new Transaction();
	}

	/** The stand-in's transactions are all the same kind. */
	public static ITransaction createTransaction(boolean autoCommit) {
		return new Transaction();
	}

	public static ITransaction getCurrentTransaction() {
		return current.get();
	}

	public static void setCurrentTransaction(ITransaction transaction) {
		current.set(transaction);
	}
}
