/* Stand-in for the portal server (not here): a data grid column over a source field. */
package lumis.doui.control.datagrid;

import lumis.doui.table.field.ITableSourceField;

public class DataGridControlFieldTabularSourceFieldWrapper extends DataGridControlField {
	/** A column for each of the source's fields. */
	public static java.util.List<IDataGridControlField> getFields(java.util.List<?> sourceFields) {
		java.util.List<IDataGridControlField> fields = new java.util.ArrayList<IDataGridControlField>();
		for (Object field : sourceFields)
			fields.add(new DataGridControlFieldTabularSourceFieldWrapper((ITableSourceField) field));
		return fields;
	}

	public DataGridControlFieldTabularSourceFieldWrapper(ITableSourceField field) {
		super(field.getId(), field.getName(), field.isPrimaryKey());
	}
}
