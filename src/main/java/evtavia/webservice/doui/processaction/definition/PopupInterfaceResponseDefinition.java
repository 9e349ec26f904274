/*
 * Reads a popup response that names a DOUI interface to open. After the base class has parsed the
 * match expression and the parameters, it requires a popupInterfaceResponse child holding an
 * interface element whose text is the interface id. The pageId and windowName attributes on that
 * element refine the target, and the window name falls back to "_blank", the browser target for a
 * new unnamed window.
 */
package evtavia.webservice.doui.processaction.definition;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import evtavia.util.XmlUtil;
import evtavia.webservice.InvalidConfigurationException;

/**
 * Definition of a response that tells the browser to display a standard
 * popup with a predefined DOUI page.
 */
public class PopupInterfaceResponseDefinition extends ParameterizedResponseDefinition {
    private final String interfaceId;
    private final String pageId;
	private final String windowName;

	public PopupInterfaceResponseDefinition(
			Node definitionNode,
			ProcessActionHandlerWebServiceAdapterDefinition processActionHandlerDefinition)
			throws InvalidConfigurationException {
		super(definitionNode, processActionHandlerDefinition);
        Node popupInterfaceResponseDefinitionNode = XmlUtil.selectSingleNode("popupInterfaceResponse", definitionNode);
        
        if (popupInterfaceResponseDefinitionNode == null) {
            throw new InvalidConfigurationException(
                    "popupInterfaceResponse element is required for this response type:"
                           	+ XmlUtil.getXmlString((Element)definitionNode));
        }
        
        Node interfaceNode = XmlUtil.selectSingleNode("interface", popupInterfaceResponseDefinitionNode);
        
        if (interfaceNode == null) {
        	throw new InvalidConfigurationException("Invalid popupInterface response definition: undefined interface.");
        }

        this.interfaceId = interfaceNode.getTextContent();
        this.pageId = XmlUtil.readAttributeString("pageId", interfaceNode);
        this.windowName = XmlUtil.readAttributeString("windowName", interfaceNode, "_blank");
        // The id check runs after the attributes are read, so an interface element with empty text
        // still fails even with attributes set. For example, <interface pageId="p1"></interface>
        // throws.
        if (this.interfaceId == null || this.interfaceId.length() == 0) {
        	throw new InvalidConfigurationException("Invalid popupInterface response definition: undefined interface.");
        }
    }

	public String getInterfaceId() {
		return interfaceId;
	}

	public String getPageId() {
		return pageId;
	}

	public String getWindowName() {
		return windowName;
	}
}
