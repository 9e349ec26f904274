package evtavia.webservice.doui.processaction.definition;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import evtavia.util.XmlUtil;
import evtavia.webservice.InvalidConfigurationException;

/**
 * Definition of a response that displays a message in a report pane
 * in the browser page.
 */
public class MessageResponseDefinition extends ResponseDefinition {
    private final String messageText;

	public MessageResponseDefinition(
			Node definitionNode,
			ProcessActionHandlerWebServiceAdapterDefinition processActionHandlerDefinition) throws InvalidConfigurationException {
		super(definitionNode, processActionHandlerDefinition);
        // The messageResponse child element is required; its absence fails loading and quotes the
        // whole response element in the message.
        Node messageResponseDefinitionNode = XmlUtil.selectSingleNode("messageResponse", definitionNode);

        if (messageResponseDefinitionNode == null) {
            throw new InvalidConfigurationException(
                    "messageResponse element is required for this response type:"
                           	+ XmlUtil.getXmlString((Element)definitionNode));
        }

        // The text may come from an attribute or a child node and is nillable, so the message may
        // be null.
        messageText = XmlUtil.readAttributeOrNodeNillableString(messageResponseDefinitionNode, "text");
    }

    /**
     * Returns the text of the message to be displayed.
     * 
     * @return  The message to be displayed in the report pane of 
     * the message popup window in the browser.
     */
	public String getMessageText() {
		return messageText;
	}
}
