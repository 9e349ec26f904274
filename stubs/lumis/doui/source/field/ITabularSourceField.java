/* Stand-in for the portal server (not here): a field of a tabular DOUI source. */
package lumis.doui.source.field;

public interface ITabularSourceField extends ISourceField {
}
