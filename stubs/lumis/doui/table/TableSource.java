/* Stand-in for the portal server (not here): a tabular source over one database table (the
 * definition's table and primaryKey attributes), in the database of its connection attribute when it
 * has one (see Database.connect). */
package lumis.doui.table;

import org.w3c.dom.Node;

import lumis.doui.source.ISourceContext;
import lumis.doui.source.field.ISourceField;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;
import lumis.doui.source.TabularSource;
import lumis.doui.source.field.ITabularSourceField;

public class TableSource extends TabularSource<ITabularSourceField> {
	public TableSource(Node definitionNode, ISourceContext sourceContext) {
		super(definitionNode, sourceContext);
	}

	/** The transaction on the source's connection: the given one, or the one it takes for that connection. */
	public lumis.util.ITransaction getTransaction(lumis.util.ITransaction transaction) {
		return definition.hasAttribute("connection") ? transaction.getByConnectionId(definition.getAttribute("connection")) : transaction;
	}

	public String getTableName() {
		return definition.getAttribute("table");
	}

	/** The primary key's field (a plain one when the definition does not list it). */
	public ISourceField getPrimaryKeyField() {
		ISourceField field = getField(getPrimaryKeyFieldId());
		if (field == null) {
			org.w3c.dom.Element element = definition.getOwnerDocument().createElement("field");
			element.setAttribute("id", getPrimaryKeyFieldId());
			field = new lumis.standin.Field(element);
		}
		return field;
	}

	/** The field the source's primaryName attribute names. */
	public ISourceField getPrimaryNameField() {
		return getField(definition.getAttribute("primaryName"));
	}

	/** The row of that primary key (empty when there is none). */
	public lumis.doui.source.ISourceData readData(String primaryKey, lumis.util.ITransaction transaction) throws PortalException {
		lumis.standin.Row row = new lumis.standin.Row();
		try (java.sql.PreparedStatement query = ((lumis.portal.dao.jdbc.ITransactionJdbc) getTransaction(transaction)).getConnection()
				.prepareStatement("SELECT * FROM " + getTableName() + " WHERE " + getPrimaryKeyFieldId() + " = ?")) {
			query.setString(1, primaryKey);
			java.sql.ResultSet result = query.executeQuery();
			if (result.next())
				for (int i = 1; i <= result.getMetaData().getColumnCount(); i++)
					row.put(lumis.doui.table.TableDataProvider.fieldId(this, result.getMetaData().getColumnLabel(i)), result.getString(i));
		} catch (java.sql.SQLException e) {
			throw new lumis.portal.UnexpectedException(e);
		}
		return row;
	}

	public Node getFieldsDefinitionNode() throws PortalException {
		return XmlUtil.selectSingleNode("fields", definition);
	}

	public String getPrimaryKeyFieldId() {
		return definition.getAttribute("primaryKey");
	}
}
