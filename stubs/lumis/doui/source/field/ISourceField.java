/* Stand-in for the portal server (not here): a field of a DOUI source. */
package lumis.doui.source.field;

import lumis.doui.source.field.type.ISourceFieldDataType;

public interface ISourceField {
	String getId();

	ISourceFieldDataType getDataType();

	/** Converts the field's values (the stand-in's values are text or dates: a date is written as the
	 * locale's short date and time, anything else as its text). */
	default lumis.util.converter.IConverter getConverter() {
		return new lumis.util.converter.IConverter() {
		};
	}

	/** The control the portal lays out for the field: an input of its id. */
	default org.w3c.dom.Node getDefaultControlDefinition() throws lumis.portal.PortalException {
		return lumis.util.XmlUtil.getDocument("<control dataId=\"" + getId() + "\" className=\"lumis.doui.control.inputtext.InputTextControl\"/>").getDocumentElement();
	}
}
