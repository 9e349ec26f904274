/* Stand-in for the portal server (not here): converts a control's values. */
package lumis.util.converter;

public interface IConverter {
}
