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

	public Node getFieldsDefinitionNode() throws PortalException {
		return XmlUtil.selectSingleNode("fields", definition);
	}

	public String getPrimaryKeyFieldId() {
		return definition.getAttribute("primaryKey");
	}
}
