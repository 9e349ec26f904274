/* Stand-in for the portal server (not here): a source field data type. */
package lumis.doui.source.field.type;

public class TimeDataType implements ISourceFieldDataType {
}
