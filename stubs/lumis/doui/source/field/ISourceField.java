/* Stand-in for the portal server (not here): a field of a DOUI source. */
package lumis.doui.source.field;

import lumis.doui.source.field.type.ISourceFieldDataType;

public interface ISourceField {
	String getId();

	ISourceFieldDataType getDataType();
}
