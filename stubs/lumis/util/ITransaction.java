/* Stand-in for the portal server (not here): the transaction handed to services. */
package lumis.util;

public interface ITransaction {
}
