/* Stand-in for the portal server (not here): a data grid column. */
package lumis.doui.control.datagrid;

public class DataGridControlField implements IDataGridControlField {
	private final String id;
	private final String name;
	private final boolean primaryKey;

	public DataGridControlField(String id, String name, boolean primaryKey) {
		this.id = id;
		this.name = name;
		this.primaryKey = primaryKey;
	}

	/** The columns the grid's definition lists (fields/field with id, name, primaryKey). */
	public static java.util.List<IDataGridControlField> getFields(org.w3c.dom.Node gridDefinition) throws lumis.portal.PortalException {
		java.util.List<IDataGridControlField> fields = new java.util.ArrayList<IDataGridControlField>();
		for (org.w3c.dom.Node field : lumis.util.XmlUtil.selectNodes("fields/field", gridDefinition))
			fields.add(new DataGridControlField(lumis.util.XmlUtil.readAttributeString("id", field), lumis.util.XmlUtil.readAttributeString("name", field),
					lumis.util.XmlUtil.readAttributeBoolean("primaryKey", field, false)));
		return fields;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isPrimaryKey() {
		return primaryKey;
	}

	public boolean display() {
		return !primaryKey;
	}
}
