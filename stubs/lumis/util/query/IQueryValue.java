/* Stand-in for the portal server (not here): a value a query compares with. */
package lumis.util.query;

public interface IQueryValue {
	Object getValue();
}
