/*
 * Holds the configuration of one process action handler of a DOUI service. On top of the common
 * adapter settings read by the superclass, it loads the fault handlers and an ordered list of
 * response definitions, each picked by the element name found under responses/response. Every
 * response is built inside this constructor with a back reference to this object, so the whole
 * tree is complete once construction returns. Failures in the loading block are rethrown with the
 * handler and service ids added.
 */
package evtavia.webservice.doui.processaction.definition;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import evtavia.util.XmlUtil;
import evtavia.webservice.InvalidConfigurationException;
import evtavia.webservice.adapter.definition.CookieCollectionDefinition;
import evtavia.webservice.adapter.definition.GlobalWebServiceAdapterDefinition;
import evtavia.webservice.adapter.definition.WebServiceAdapterDefinition;
import evtavia.webservice.doui.definition.DouiParameterDefinition;
import evtavia.webservice.doui.definition.ServiceWebServiceAdapterDefinition;

public class ProcessActionHandlerWebServiceAdapterDefinition extends WebServiceAdapterDefinition {
	protected final ServiceWebServiceAdapterDefinition service;
	protected final String serviceId;
	protected final String processActionHandlerId;
	protected final ProcessActionHandlerFaultHandlerCollectionDefinition faultHandlerCollection;
	/**
	 * Response definitions in document order; getResponses returns this list itself, not a copy.
	 */
	protected final List<ResponseDefinition> responses = new ArrayList<ResponseDefinition>();

	public ProcessActionHandlerWebServiceAdapterDefinition(
			Node definitionNode, ServiceWebServiceAdapterDefinition serviceDefinition,
			GlobalWebServiceAdapterDefinition globalWebServiceAdapterDefinition,
			String processActionHandlerId, String serviceId, CookieCollectionDefinition defaultCookieCollection) throws InvalidConfigurationException {
		super(definitionNode, globalWebServiceAdapterDefinition, defaultCookieCollection);
		this.service = serviceDefinition;
		
		// Failures from super() are outside this block, so only failures in the fault handler or
		// response sections get the handler and service ids added.
		try {
			this.processActionHandlerId = processActionHandlerId;
			this.serviceId = serviceId;
			faultHandlerCollection = new ProcessActionHandlerFaultHandlerCollectionDefinition(definitionNode);
			
			for(Node responseDefinitionNode: XmlUtil.selectNodes("responses/response", definitionNode)) {
				// Only the first child element decides the response type; a response element with
				// no child element at all is rejected below.
				Node innerDefinitionNode = XmlUtil.selectSingleNode("*", responseDefinitionNode, null);
				
				if (innerDefinitionNode == null) {
					throw new InvalidConfigurationException("Missing response type node under element responses/response:"
							+ XmlUtil.getXmlString((Element)responseDefinitionNode));
				}
				
				String responseType = innerDefinitionNode.getNodeName();
				
				// Each response receives this object while the constructor is still running. The
				// ids and fault handler collection are already set, but the responses list holds
				// only the entries built so far. A new response type needs its own branch here to
				// be created.
				if ("closeWindowResponse".equals(responseType)) {
					responses.add(new CloseWindowResponseDefinition(responseDefinitionNode, this));
				} else if ("messageResponse".equals(responseType)) {
					responses.add(new MessageResponseDefinition(responseDefinitionNode, this));
				} else if ("refreshParentResponse".equals(responseType)) {
					responses.add(new RefreshParentResponseDefinition(responseDefinitionNode, this));
				} else if ("setRequestParametersResponse".equals(responseType)) {
					responses.add(new SetRequestParametersResponseDefinition(responseDefinitionNode, this));
				} else if ("standardPopupResponse".equals(responseType)) {
					responses.add(new StandardPopupResponseDefinition(responseDefinitionNode, this));
				} else if ("standardEmbeddedResponse".equals(responseType)) {
					responses.add(new StandardEmbeddedResponseDefinition(responseDefinitionNode, this));
				} else if ("runJavascriptResponse".equals(responseType)) {
					responses.add(new RunJavascriptResponseDefinition(responseDefinitionNode, this));
				} else if ("hyperlinkResponse".equals(responseType)) {
					responses.add(new HyperlinkResponseDefinition(responseDefinitionNode, this));
				} else if ("popupInterfaceResponse".equals(responseType)) {
					responses.add(new PopupInterfaceResponseDefinition(responseDefinitionNode, this));
				} else if ("setResponseParametersResponse".equals(responseType)) {
					responses.add(new SetResponseParameterResponseDefinition(responseDefinitionNode, this));
				} else if ("setRequestAttributesResponse".equals(responseType)) {
					responses.add(new SetRequestAttributeResponseDefinition(responseDefinitionNode, this));
				}
			}
		} catch (InvalidConfigurationException e) {
			throw new InvalidConfigurationException("Error loading WebServiceAdapter definition for process action handler '" 
					+ processActionHandlerId + "' of service '" + serviceId + "'.", e);
		}
	}

	public ProcessActionHandlerFaultHandlerCollectionDefinition getFaultHandlerCollection() {
		return faultHandlerCollection;
	}

	public List<ResponseDefinition> getResponses() {
		return responses;
	}

	public ServiceWebServiceAdapterDefinition getService() {
		return service;
	}
	
	/**
	 * This override and createDouiParameterDefinition together tie the element name
	 * processActionHandlerParameter to ProcessActionHandlerParameterDefinition for the
	 * superclass's parameter hooks.
	 */
	@Override protected String getDouiParameterName() {
		return "processActionHandlerParameter";
	}

	@Override protected DouiParameterDefinition createDouiParameterDefinition(Node definitionNode) throws InvalidConfigurationException {
		return new ProcessActionHandlerParameterDefinition(definitionNode);
	}	
}
