/* Stand-in for the portal server (not here). */
package lumis.util.converter;

public interface IConverter {
}
