/* Stand-in for the portal server (not here): the data type of a source field. */
package lumis.doui.source.field.type;

public interface ISourceFieldDataType {
}
