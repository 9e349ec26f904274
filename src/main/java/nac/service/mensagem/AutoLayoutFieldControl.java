package nac.service.mensagem;

import lumis.doui.source.field.ISourceField;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Wraps the source field's default control so that it takes a grid-specific id and dataRow.
 */
public class AutoLayoutFieldControl extends lumis.doui.control.autolayout.AutoLayoutFieldControl {
	/**
	 * Monta o controle interno do campo.
	 */
	public void buildSubControls() throws PortalException {
		ISourceField sourceField = getSource().getField(getDataId());
		// A dataId not found in the source yields no inner control.
		if(sourceField == null)
			return;

		Node innerControlDefinition = sourceField.getDefaultControlDefinition();

		// atualiza o atributo id do control interno se houver
		if (getId() != null) {
			// E.g. id "g_2_usu" and field "usu" give "g_2_usu_auto__usu", the request parameter
			// name read by the Mensagem handlers.
			String controlId  = getId() + "_auto__" + sourceField.getId();
			XmlUtil.addNodeAttr(innerControlDefinition, "id", controlId);
		}

		// atualiza o atributo dataRow do control interno se houver
		String dataRow = XmlUtil.readAttributeString("dataRow", controlDefinitionNode);
		if (dataRow != null) {
			XmlUtil.addNodeAttr(innerControlDefinition, "dataRow", dataRow);
		}

		// adiciona o subcontrole filho interno
		appendSubControls("<controls>" + XmlUtil.getXmlString((Element) innerControlDefinition) + "</controls>");
	}
}
