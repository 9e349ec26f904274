/* Stand-in for the portal server (not here): a <field id="" dataType=""/> of a source definition;
 * the data type is the name of one of lumis.doui.source.field.type's classes less "DataType"
 * (string when absent); file and files fields get their uploads as FileDataType.Data and
 * FilesDataType.Data. A <control .../> element in the field is the control laid out for it. */
package lumis.standin;

import org.w3c.dom.Element;

import lumis.doui.table.field.ITableSourceField;
import lumis.doui.source.field.type.ISourceFieldDataType;

public class Field implements ITableSourceField {
	private final Element definition;

	public Field(Element definition) {
		this.definition = definition;
	}

	public String getId() {
		return definition.getAttribute("id");
	}

	/** The field's label (its name attribute), else its id. */
	public String getName() {
		return definition.hasAttribute("name") ? definition.getAttribute("name") : getId();
	}

	/** The field named by its source's primaryKey attribute. */
	public boolean isPrimaryKey() {
		return definition.getParentNode() == null ? true : getId().equals(((Element) definition.getParentNode().getParentNode()).getAttribute("primaryKey"));
	}

	public org.w3c.dom.Node getDefaultControlDefinition() throws lumis.portal.PortalException {
		org.w3c.dom.Node control = lumis.util.XmlUtil.selectSingleNode("control", definition);
		if (control == null)
			return ITableSourceField.super.getDefaultControlDefinition();
		Element copy = lumis.util.XmlUtil.getDocument(lumis.util.XmlUtil.getXmlString(control)).getDocumentElement();
		copy.setAttribute("dataId", getId());
		return copy;
	}

	public ISourceFieldDataType getDataType() {
		String type = definition.hasAttribute("dataType") ? definition.getAttribute("dataType") : "string";
		try {
			return (ISourceFieldDataType) Class.forName("lumis.doui.source.field.type." + Character.toUpperCase(type.charAt(0)) + type.substring(1) + "DataType").getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("unknown dataType " + type, e);
		}
	}
}
