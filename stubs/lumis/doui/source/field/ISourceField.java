/* Stand-in for the portal server (not here): a field of a DOUI source. */
package lumis.doui.source.field;

public interface ISourceField {
}
