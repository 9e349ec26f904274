/*
 * Parses a value's string form as XML markup and appends the parsed nodes under the target node. A
 * null value removes the target node instead. Each top-level node of the parsed document is
 * deep-imported into the target's own document before it is appended, because nodes from another
 * DOM document cannot be appended directly.
 */
package saude.webservice.adapter.serialization;

import java.util.Locale;

import lumis.util.converter.ConvertUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import evtavia.util.XmlUtil;
import evtavia.webservice.adapter.serialization.XmlDataType;

public class XmlSerializer extends evtavia.webservice.adapter.serialization.GenericXmlSerializer {
	
	@Override
	public void serialize(Object sourceValue, Class sourceType, XmlDataType targetXmlType, Node targetNode) {
		String serializedValue = null;
		serializedValue = (String) ConvertUtil.convert(String.class, sourceValue, new Locale("", "", ""), null);
		if (serializedValue == null) {
			targetNode.getParentNode().removeChild(targetNode);
		} else {
			serializedValue = "<xmlSerializer>"+serializedValue+"</xmlSerializer>"; //Nó genérico para converter string do fonte em xml para ser transformado
			Document xmlDocument = XmlUtil.getDocument(serializedValue);
			Document targetOwnerDocument = targetNode.getOwnerDocument();
			NodeList nodeList = xmlDocument.getFirstChild().getChildNodes();
			for (int i=0; i<nodeList.getLength(); i++) {
				Node node = nodeList.item(i);
				targetNode.appendChild(targetOwnerDocument.importNode(node, true));
			}
			XmlUtil.addNodeAttr(targetNode, "type", "XML"); //Coloca no nó de destino o atributo type = XML para que seja identificado
		}
	}
}
