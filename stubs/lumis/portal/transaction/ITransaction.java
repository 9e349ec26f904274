/* Stand-in for the portal server (not here): a portal transaction; see lumis.standin.Transaction. */
package lumis.portal.transaction;

public interface ITransaction extends lumis.util.ITransaction {
}
