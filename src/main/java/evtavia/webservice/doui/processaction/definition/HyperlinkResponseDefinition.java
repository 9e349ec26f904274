/*
 * Reads a hyperlink response from its configuration node. After the base class has parsed the
 * match expression and the parameters, it requires a hyperlinkResponse child. It takes the target
 * either from a url or from an interface element with an optional pageId attribute. Exactly one of
 * the two must be present, so callers can test getUrl() for null to tell which form applies.
 */
package evtavia.webservice.doui.processaction.definition;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import evtavia.util.XmlUtil;
import evtavia.webservice.InvalidConfigurationException;

public class HyperlinkResponseDefinition extends ParameterizedResponseDefinition {
	private final String url;
	private final String interfaceId;
	private final String pageId;
	
	public HyperlinkResponseDefinition(
			Node definitionNode,
			ProcessActionHandlerWebServiceAdapterDefinition processActionHandlerDefinition)
			throws InvalidConfigurationException {
		super(definitionNode, processActionHandlerDefinition);
        Node hyperlinkResponseDefinitionNode = XmlUtil.selectSingleNode("hyperlinkResponse", definitionNode);
        
        if (hyperlinkResponseDefinitionNode == null) {
            throw new InvalidConfigurationException(
                    "hyperlinkResponse element is required for this response type:"
                           	+ XmlUtil.getXmlString((Element)definitionNode));
        }
        
        url = XmlUtil.readNodeString("url", hyperlinkResponseDefinitionNode);
        Node interfaceNode = XmlUtil.selectSingleNode("interface", hyperlinkResponseDefinitionNode);
        
        // Worked cases: a url with no interface gives both interface fields null. No url and
        // <interface pageId="p1">main</interface> gives interfaceId "main" and pageId from the
        // attribute. Neither form, empty interface text, or both forms together each throw.
        if (url == null) {
	        if (interfaceNode == null) {
	        	throw new InvalidConfigurationException("Invalid hyperlink response definition: URL or interface must be defined.");
	        }
	
	        interfaceId = interfaceNode.getTextContent();
	        if (interfaceId == null || interfaceId.length() == 0) {
	        	throw new InvalidConfigurationException("Invalid hyperlink response definition: URL or interface must be defined.");
	        }
	        pageId = XmlUtil.readAttributeString("pageId", interfaceNode);
        } else {
        	if (interfaceNode != null) {
	        	throw new InvalidConfigurationException("Invalid hyperlink response definition: URL and interface cannot be used at the same time. Choose one of them.");
        	}
        	
        	this.interfaceId = null;
        	this.pageId = null;
        }
	}
	
	public String getUrl() {
		return url;
	}
	
	public String getInterfaceId() {
		return interfaceId;
	}

	public String getPageId() {
		return pageId;
	}
}
