/*
 * Holds what every response kind shares: the XPath that decides whether the response applies, the
 * parser choice, and the owning process action handler. The matcher is built once in the
 * constructor from these values, so the getters only return stored state. Subclasses that carry no
 * extra data rely on this parsing alone.
 */
package evtavia.webservice.doui.processaction.definition;

import javax.xml.namespace.NamespaceContext;

import org.w3c.dom.Node;

import evtavia.util.ImplicitNamespaceContext;
import evtavia.util.XmlUtil;
import evtavia.webservice.InvalidConfigurationException;
import evtavia.webservice.doui.XPathMatcher;

/**
 * A definition (base) of a response from an output to the web page.
 */
public class ResponseDefinition {
	private final String matchXPath;
	protected final NamespaceContext namespaceContext;
	protected final boolean useFastParser;
	protected final XPathMatcher matcher;
	protected final ProcessActionHandlerWebServiceAdapterDefinition processActionHandler;
	
	public ResponseDefinition(
			Node definitionNode, ProcessActionHandlerWebServiceAdapterDefinition processActionHandlerDefinition)
			throws InvalidConfigurationException {
		this.processActionHandler = processActionHandlerDefinition;
		matchXPath = XmlUtil.readAttributeOrNodeString(definitionNode, "matchXpath");
		// useFastParser defaults to true. Only the other path gets a namespace context built from
		// the definition node, and the matcher then receives that context.
		useFastParser = XmlUtil.readAttributeBoolean("useFastParser", definitionNode, true);
		
		if (useFastParser) {
			// when useFastParser is true, namespaceContext will always be null
			namespaceContext = null;
		} else {
			namespaceContext = new ImplicitNamespaceContext(definitionNode);
		}
		
		this.matcher = new XPathMatcher(matchXPath, namespaceContext, useFastParser);
	}
	
	public String getMatchXPath() {
		return matchXPath;
	}

	public NamespaceContext getNamespaceContext() {
		return namespaceContext;
	}

	public boolean getUseFastParser() {
		return useFastParser;
	}

	public XPathMatcher getMatcher() {
		return matcher;
	}

	public ProcessActionHandlerWebServiceAdapterDefinition getProcessActionHandler() {
		return processActionHandler;
	}
}
