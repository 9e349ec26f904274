/* Stand-in for the portal server (not here): a field of a table source. */
package lumis.doui.table.field;

import lumis.doui.source.field.ITabularSourceField;

public interface ITableSourceField extends ITabularSourceField {
	boolean isPrimaryKey();

	String getName();
}
