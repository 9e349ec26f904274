package evtavia.webservice.doui.processaction;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.servicecontainer.ServiceContainerUrl;
import lumis.portal.serviceinterface.IServiceInterfaceRequest;
import lumis.portal.serviceinterface.IServiceInterfaceResponse;
import lumis.portal.serviceinterface.IServiceInterfaceUrl;
import lumis.util.XmlUtil;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import evtavia.util.ELUtil;
import evtavia.util.IELFunction;
import evtavia.webservice.InvalidConfigurationException;
import evtavia.webservice.adapter.WebServiceAdapter;
import evtavia.webservice.adapter.WebServiceAdapterManager;
import evtavia.webservice.adapter.proxy.ProxyResponse;
import evtavia.webservice.adapter.proxy.ServerInfo;
import evtavia.webservice.doui.fault.ProcessActionHandlerFaultHandlerCollection;
import evtavia.webservice.doui.processaction.definition.CloseWindowResponseDefinition;
import evtavia.webservice.doui.processaction.definition.HyperlinkResponseDefinition;
import evtavia.webservice.doui.processaction.definition.MessageResponseDefinition;
import evtavia.webservice.doui.processaction.definition.ParameterizedResponseDefinition;
import evtavia.webservice.doui.processaction.definition.PopupInterfaceResponseDefinition;
import evtavia.webservice.doui.processaction.definition.ProcessActionHandlerWebServiceAdapterDefinition;
import evtavia.webservice.doui.processaction.definition.RefreshParentResponseDefinition;
import evtavia.webservice.doui.processaction.definition.ResponseDefinition;
import evtavia.webservice.doui.processaction.definition.ResponseLiteralParameterDefinition;
import evtavia.webservice.doui.processaction.definition.ResponseParameterDefinition;
import evtavia.webservice.doui.processaction.definition.ResponseProcessActionHandlerParameterDefinition;
import evtavia.webservice.doui.processaction.definition.ResponseRequestAttributeParameterDefinition;
import evtavia.webservice.doui.processaction.definition.RunJavascriptResponseDefinition;
import evtavia.webservice.doui.processaction.definition.SetRequestAttributeResponseDefinition;
import evtavia.webservice.doui.processaction.definition.SetRequestParametersResponseDefinition;
import evtavia.webservice.doui.processaction.definition.SetResponseParameterResponseDefinition;
import evtavia.webservice.doui.processaction.definition.StandardEmbeddedResponseDefinition;
import evtavia.webservice.doui.processaction.definition.StandardPopupResponseDefinition;
import evtavia.webservice.doui.source.WebServiceSource;

/**
 * ProcessActionHandler implementation that uses an instance of
 * WebServiceAdapter to perform the web service call and generate the
 * response.
 */
public class WebServiceProcessActionHandler extends
		ProcessActionHandler<WebServiceSource> {

	/**
	 * Perfomance logger
	 */
	private static ILogger loggerPerformance = LoggerFactory.getServiceLogger("evtavia.performance.webserviceprocessactionhandler");
	
	// //////////////////////////////////////////////////////////////////////////////////////
	// /EL FUNCTIONS
	// //////////////////////////////////////////////////////////////////////////////////////

	/**
	 * ControlAdapterEl function that returns the text content of an xml node.
	 */
	private class XPathELFunction implements IELFunction {

		/**
		 * ProxyResponse object returned by a call to the web service.
		 */
		protected final ProxyResponse proxyResponse;

		/**
		 * ResponseDefinition to which the EL applies.
		 */
		protected final ResponseDefinition responseDefinition;

		/**
		 * Constructor
		 * 
		 * @param proxyResponse
		 *            ProxyResponse object returned by a call to the web service
		 * @param responseDefinition
		 *            ResponseDefinition to which the EL applies
		 */
		private XPathELFunction(final ProxyResponse proxyResponse,
				final ResponseDefinition responseDefinition) {
			this.proxyResponse = proxyResponse;
			this.responseDefinition = responseDefinition;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see evtavia.util.IELFunction#execute(java.lang.String[])
		 */
		public String execute(String... arguments) {
			// Only the first argument is used as the XPath. Any "/XMLSTRING::" marker is removed
			// from it before selection.
			if (arguments.length < 1) {
				throw new IllegalArgumentException(
						"There must be at least one argument");
			}

			String returnValue = null;
			// Returns null, without failing, when there is no response or no parsed document, so
			// EL evaluation over an empty reply yields null text.
			if (proxyResponse != null) {
				final Document responseDocument = proxyResponse.getDocument();
				if (responseDocument != null) {
					String xpath = arguments[0];
					xpath = xpath.replace("/XMLSTRING::", "");
					final String[] args = { xpath };
					// The fast-parser mode selects without a namespace context; otherwise prefixes
					// in the XPath are resolved through the definition's namespace context.
					Node[] nodes = evtavia.util.XmlUtil.selectNodesWithXmlString(args,
							responseDocument.getDocumentElement(),
							(responseDefinition.getUseFastParser()) ? null
									: responseDefinition.getNamespaceContext());

					// When several nodes match, only the first is used; when none match, null is
					// passed on for the nil-aware text read.
					Node node = null;
					if (nodes != null && nodes.length > 0) {
						node = nodes[0];
					}

					returnValue = evtavia.util.XmlUtil.getNillableTextContent(node);
				}
			}

			return returnValue;
		}
	}

	/**
	 * ControlAdapterEl function that returns the text content of an xml node
	 * after applying a mapping registered in the WebServiceSource.
	 */
	private class MappedXPathELFunction extends XPathELFunction {

		/**
		 * Constructor
		 * 
		 * @param proxyResponse
		 *            ProxyResponse object returned by a call to the web service
		 * @param responseDefinition
		 *            ResponseDefinition to which the EL applies
		 */
		private MappedXPathELFunction(final ProxyResponse proxyResponse,
				final ResponseDefinition responseDefinition) {
			super(proxyResponse, responseDefinition);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see evtavia.util.IELFunction#execute(java.lang.String[])
		 */
		public String execute(String... arguments) {
			// The first argument names the mapping and the second is the XPath, so a mapping of
			// "status" over "//code" maps the node text through the service's value mapper.
			if (arguments.length < 2) {
				throw new IllegalArgumentException(
						"There must be at least two arguments");
			}

			// The XPath is delegated to the parent function with only the second argument, so the
			// node text lookup rules are identical to nodeText.
			return this.responseDefinition
					.getProcessActionHandler().getService().getValueMapper()
					.mapValue(arguments[0], super.execute(arguments[1]));
		}
	}

	/**
	 * ControlAdapterEl function that returns an xml representation of an xml
	 * node.
	 */
	private class XPathXmlStringELFunction implements IELFunction {

		/**
		 * ProxyResponse object returned by a call to the web service.
		 */
		protected final ProxyResponse proxyResponse;

		/**
		 * ResponseDefinition to which the EL applies.
		 */
		protected final ResponseDefinition responseDefinition;

		/**
		 * Constructor
		 * 
		 * @param proxyResponse
		 *            ProxyResponse object returned by a call to the web service
		 * @param responseDefinition
		 *            ResponseDefinition to which the EL applies
		 */
		private XPathXmlStringELFunction(final ProxyResponse proxyResponse,
				final ResponseDefinition responseDefinition) {
			this.proxyResponse = proxyResponse;
			this.responseDefinition = responseDefinition;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see evtavia.util.IELFunction#execute(java.lang.String[])
		 */
		public String execute(String... arguments) {
			// Same selection rules as nodeText, but the matched node is returned as serialized XML
			// rather than text.
			if (arguments.length < 1) {
				throw new IllegalArgumentException(
						"There must be at least one argument");
			}

			String returnValue = null;
			if (proxyResponse != null) {
				final Document responseDocument = proxyResponse.getDocument();
				if (responseDocument != null) {
					String xpath = arguments[0];
					xpath = xpath.replace("/XMLSTRING::", "");
					final String[] args = { xpath };
					Node[] nodes = evtavia.util.XmlUtil.selectNodesWithXmlString(args,
							responseDocument.getDocumentElement(),
							(responseDefinition.getUseFastParser()) ? null
									: responseDefinition.getNamespaceContext());

					Node node = null;
					if (nodes != null && nodes.length > 0) {
						node = nodes[0];
					}

					// A missing or nil node gives null. Otherwise the node is cast to Element, so
					// an XPath that selects an attribute or text node throws ClassCastException.
					returnValue = (evtavia.util.XmlUtil.isNull(node)) ? null : evtavia.util.XmlUtil
							.getXmlString((Element) node);
				}
			}

			return returnValue;
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	// /INSTANCE
	// //////////////////////////////////////////////////////////////////////////////////////

	/**
	 * WebServiceAdapter instance.
	 */
	private static WebServiceAdapter webServiceAdapter = new WebServiceAdapter();

	/*
	 * (non-Javadoc)
	 * 
	 * @see lumis.doui.processaction.ProcessActionHandler#processAction()
	 */
	public void processAction() throws PortalException {
		long startAction = System.currentTimeMillis(); 
		final IServiceInterfaceRequest request = this.douiContext.getRequest();
		final IServiceInterfaceResponse response = this.douiContext.getResponse();
		final String serviceId = request.getServiceConfig().getId();

		/*
		 * Get the WebServiceAdapter processActionHandler definition
		 */
		String processActionHandlerId = XmlUtil.readAttributeString("id", this.processActionNode);
		// A nested webServiceAdapter element may redirect this handler to another processActionId
		// in the adapter definition; without that attribute the handler's own id is used.
		final Node processActionHandlerWebServiceAdapterNode = evtavia.util.XmlUtil.selectSingleNode("webServiceAdapter", this.processActionNode);
		if (processActionHandlerWebServiceAdapterNode != null) {
			processActionHandlerId = XmlUtil.readAttributeString("processActionId",
					processActionHandlerWebServiceAdapterNode,
					processActionHandlerId);
		}
		// The definition is looked up per service id, so the same handler id can map to different
		// definitions in different services.
		final ProcessActionHandlerWebServiceAdapterDefinition processActionHandlerWebServiceAdapterDefinition = new WebServiceAdapterManager()
				.getServiceDefinition(serviceId)
				.getProcessActionHandler(processActionHandlerId);
		// Fails fast with a configuration error instead of a NullPointerException when the handler
		// id is absent from the definition.
		if (processActionHandlerWebServiceAdapterDefinition == null) {
			throw new InvalidConfigurationException("The processActionHandler '"
					+ processActionHandlerId + "' was not found in the WebServiceAdapter definition for service '"
					+ serviceId + "'");
		}

		/*
		 * Create a ServerInfo object.
		 */
		final ServerInfo serverInfo = new ServerInfo(request.getServerName(),
				request.getServerPort(), request.isSecure());

		/*
		 * Execute.
		 */
		final WebServiceAdapter.WebServiceAdapterResponse webServiceAdapterResponse= WebServiceProcessActionHandler.webServiceAdapter.callWebService(
						processActionHandlerWebServiceAdapterDefinition, this,
						request, response, serverInfo);
		
		/*
		 * Handle faults, if any.
		 */
		(new ProcessActionHandlerFaultHandlerCollection(
				processActionHandlerWebServiceAdapterDefinition
						.getFaultHandlerCollection())).handleFaults(webServiceAdapterResponse.getFaults(),
								this, this.processActionContainer);
		
		/*
		 * Process the responses.
		 */
		addResponses(processActionHandlerWebServiceAdapterDefinition,
				webServiceAdapterResponse);

		// Elapsed time covers lookup, the web service call, fault handling and responses. The log
		// line is userSessionId|milliseconds|interfaceInstanceId|handlerId, for example
		// "abc|350|inst1|save".
		long endAction = System.currentTimeMillis();
		if (loggerPerformance.isDebugEnabled()) {
			loggerPerformance.debug(sessionConfig.getUserSessionId() + "|" +
				(endAction - startAction) + "|" +
				request.getServiceInterfaceInstanceId() + "|" +
				processActionHandlerId);
		}
	}

	/**
	 * Applies the responses to this process action handler.
	 * 
	 * @param processActionHandlerWebServiceAdapterDefinition
	 *            ProcessActionHandlerWebServiceAdapterDefinition object that
	 *            contains the responses
	 * @param webServiceAdapterResponse
	 *            WebServiceAdapterResponse object returned by the web service
	 *            call
	 * @throws PortalException
	 *             if an Lumis API error occurs
	 */
	@SuppressWarnings("unchecked")
	protected void addResponses(
			final ProcessActionHandlerWebServiceAdapterDefinition processActionHandlerWebServiceAdapterDefinition,
			final WebServiceAdapter.WebServiceAdapterResponse webServiceAdapterResponse)
			throws PortalException {

		/*
		 * Add the default response.
		 */
		this.addDefaultResponse();

		/*
		 * Apply the configured responses.
		 */
		for (final ResponseDefinition responseDefinition : processActionHandlerWebServiceAdapterDefinition
				.getResponses()) {
			// The same proxy response is tested against every configured response, and each
			// matching definition is applied in configuration order, so several responses can fire
			// for one call.
			final ProxyResponse proxyResponse = webServiceAdapterResponse
					.getProxyResponse();
			// Definition types not listed below are silently ignored even when their matcher
			// accepts the response.
			if (responseDefinition.getMatcher().match(proxyResponse)) {
				// Order of the instanceof checks matters only if one definition class extends
				// another; the first matching branch wins.
				if (responseDefinition instanceof CloseWindowResponseDefinition) {
					addResponse((CloseWindowResponseDefinition) responseDefinition,
							proxyResponse);
				} else if (responseDefinition instanceof MessageResponseDefinition) {
					addResponse((MessageResponseDefinition) responseDefinition,
							proxyResponse);
				} else if (responseDefinition instanceof RefreshParentResponseDefinition) {
					addResponse((RefreshParentResponseDefinition) responseDefinition,
							proxyResponse);
				} else if (responseDefinition instanceof SetRequestParametersResponseDefinition) {
					addResponse((SetRequestParametersResponseDefinition) responseDefinition,
							proxyResponse);
				} else if (responseDefinition instanceof StandardPopupResponseDefinition) {
					addResponse((StandardPopupResponseDefinition) responseDefinition,
							proxyResponse);
				} else if (responseDefinition instanceof StandardEmbeddedResponseDefinition) {
					addResponse((StandardEmbeddedResponseDefinition) responseDefinition,
							proxyResponse);
				} else if (responseDefinition instanceof RunJavascriptResponseDefinition) {
					addResponse((RunJavascriptResponseDefinition) responseDefinition,
							proxyResponse);
				} else if (responseDefinition instanceof HyperlinkResponseDefinition) {
					addResponse((HyperlinkResponseDefinition) responseDefinition,
							proxyResponse);
				} else if (responseDefinition instanceof PopupInterfaceResponseDefinition) {
					addResponse((PopupInterfaceResponseDefinition) responseDefinition,
							proxyResponse);
				} else if (responseDefinition instanceof SetResponseParameterResponseDefinition) {
					addResponse((SetResponseParameterResponseDefinition) responseDefinition,
							proxyResponse);
				} else if (responseDefinition instanceof SetRequestAttributeResponseDefinition) {
					addResponse((SetRequestAttributeResponseDefinition) responseDefinition,
							proxyResponse);
				}
			}
		}
	}

	/**
	 * Handles a RefreshParentResponse object.
	 * 
	 * @param responseDefinition
	 *            RefreshParentResponse object
	 * @param proxyResponse
	 *            ProxyResponse object returned by the web service call
	 * @throws PortalException
	 *             if an Lumis API error occurs
	 */
	protected void addResponse(
			final RefreshParentResponseDefinition responseDefinition,
			final ProxyResponse proxyResponse) throws PortalException {

		// Each of these flags is sent as the literal "1"; the same key added by several matching
		// responses is added again each time.
		this.addResponseParameter("doui_refreshParent", "1");
	}

	/**
	 * Handles a CloseWindowResponse object.
	 * 
	 * @param responseDefinition
	 *            CloseWindowResponse object
	 * @param proxyResponse
	 *            ProxyResponse object returned by the web service call
	 * @throws PortalException
	 *             if an Lumis API error occurs
	 */
	protected void addResponse(
			final CloseWindowResponseDefinition responseDefinition,
			final ProxyResponse proxyResponse) throws PortalException {

		this.addResponseParameter("doui_closeWindow", "1");
	}

	/**
	 * Handles a SetRequestParametersResponse object.
	 * 
	 * @param responseDefinition
	 *            SetRequestParametersResponse object
	 * @param proxyResponse
	 *            ProxyResponse object returned by the web service call
	 * @throws PortalException
	 *             if an Lumis API error occurs
	 */
	protected void addResponse(
			final SetRequestParametersResponseDefinition responseDefinition,
			final ProxyResponse proxyResponse) throws PortalException {

		this.addResponseParameter("doui_setRequestParameters", "1");
	}

	/**
	 * Handles a StandardPopupResponse object.
	 * 
	 * @param responseDefinition
	 *            StandardPopupResponse object
	 * @param proxyResponse
	 *            ProxyResponse object returned by the web service call
	 * @throws PortalException
	 *             if an Lumis API error occurs
	 */
	protected void addResponse(
			final StandardPopupResponseDefinition responseDefinition,
			final ProxyResponse proxyResponse) throws PortalException {

		// A standard popup both refreshes its opener and closes itself.
		this.addResponseParameter("doui_refreshParent", "1");
		this.addResponseParameter("doui_closeWindow", "1");
	}

	/**
	 * Handles a StandardEmbeddedResponse object.
	 * 
	 * @param responseDefinition
	 *            StandardEmbeddedResponse object
	 * @param proxyResponse
	 *            ProxyResponse object returned by the web service call
	 * @throws PortalException
	 *             if an Lumis API error occurs
	 */
	protected void addResponse(
			final StandardEmbeddedResponseDefinition responseDefinition,
			final ProxyResponse proxyResponse) throws PortalException {

		this.addResponseParameter("doui_setRequestParameters", "1");
	}

	/**
	 * Handles a RunJavascriptResponse object.
	 * 
	 * @param responseDefinition
	 *            RunJavascriptResponse object
	 * @param proxyResponse
	 *            ProxyResponse object returned by the web service call
	 * @throws PortalException
	 *             if an Lumis API error occurs
	 */
	protected void addResponse(
			final RunJavascriptResponseDefinition responseDefinition,
			final ProxyResponse proxyResponse) throws PortalException {

		// The script can embed response data through the EL functions. A null script after
		// evaluation adds nothing.
		final String script = this
				.evalELFunctions(responseDefinition.getScript(),
						responseDefinition, proxyResponse);
		if (script != null) {
			this.addResponseParameter("doui_runJavascript", script);
		}
	}

	/**
	 * Handles a MessageResponse object.
	 * 
	 * @param responseDefinition
	 *            MessageResponse object
	 * @param proxyResponse
	 *            ProxyResponse object returned by the web service call
	 * @throws PortalException
	 *             if an Lumis API error occurs
	 */
	protected void addResponse(
			final MessageResponseDefinition responseDefinition,
			final ProxyResponse proxyResponse) throws PortalException {

		final String message = this.evalELFunctions(responseDefinition
				.getMessageText(), responseDefinition, proxyResponse);
		if (message != null) {
			// The message is localized only after the EL functions have inserted the response
			// values.
			this.addResponseParameter("doui_message", this.localize(message));
		}
	}

	/**
	 * Handles a HyperlinkResponse object.
	 * 
	 * @param responseDefinition
	 *            HyperlinkResponse object
	 * @param proxyResponse
	 *            ProxyResponse object returned by the web service call
	 * @throws PortalException
	 *             if an Lumis API error occurs
	 */
	protected void addResponse(
			final HyperlinkResponseDefinition responseDefinition,
			final ProxyResponse proxyResponse) throws PortalException {

		// Url, interface id and page id are all EL-evaluated first, so each can come from the web
		// service response.
		final String url = this.evalELFunctions(responseDefinition.getUrl(),
				responseDefinition, proxyResponse);
		final String interfaceId = this.evalELFunctions(responseDefinition
				.getInterfaceId(), responseDefinition, proxyResponse);
		final String pageId = this.evalELFunctions(responseDefinition
				.getPageId(), responseDefinition, proxyResponse);
		final IServiceInterfaceUrl serviceInterfaceUrl = getUrl(
				responseDefinition, proxyResponse, url, interfaceId, pageId);
		if (serviceInterfaceUrl != null) {
			try {
				// A redirect is sent only when a URL could be built; otherwise the action ends
				// with the responses already added.
				this.douiContext.getActionResponse().sendRedirect(serviceInterfaceUrl.toString());
			} catch (Exception e) {
				throw new UnexpectedException(e);
			}
		}
	}

	/**
	 * Handles a PopupInterfaceResponse object.
	 * 
	 * @param responseDefinition
	 *            PopupInterfaceResponse object
	 * @param proxyResponse
	 *            ProxyResponse object returned by the web service call
	 * @throws PortalException
	 *             if an Lumis API error occurs
	 */
	protected void addResponse(
			final PopupInterfaceResponseDefinition responseDefinition,
			final ProxyResponse proxyResponse) throws PortalException {

		final String interfaceId = this.evalELFunctions(responseDefinition
				.getInterfaceId(), responseDefinition, proxyResponse);
		final String pageId = this.evalELFunctions(responseDefinition
				.getPageId(), responseDefinition, proxyResponse);
		final IServiceInterfaceUrl serviceInterfaceUrl = getUrl(
				responseDefinition, proxyResponse, null, interfaceId, pageId);
		if (serviceInterfaceUrl != null) {
			// The popup feature string is read with the same evaluated interface id that the
			// URL uses.
			this.addResponseParameter("doui_runJavascript", "window.open('"
					+ serviceInterfaceUrl.toString() + "','"
					+ responseDefinition.getWindowName() + "','"
					+ ManagerFactory.getServiceInterfaceManager()
							.getServiceInterfaceConfig(
									interfaceId,
									this.douiContext.getTransaction())
							.getPopupWindowProperties() + "');");
		}
	}

	/**
	 * Handles a SetReponseParameterResponse object.
	 * 
	 * @param responseDefinition
	 *            SetReponseParameterResponse object
	 * @param proxyResponse
	 *            ProxyResponse object returned by the web service call
	 * @throws PortalException
	 *             if an Lumis API error occurs
	 */
	protected void addResponse(
			final SetResponseParameterResponseDefinition responseDefinition,
			final ProxyResponse proxyResponse) throws PortalException {

		Object parameterValue;
		for (final ResponseParameterDefinition responseParameterDefinition : responseDefinition
				.getParameters()) {
			// Parameters resolving to null are skipped rather than sent as empty values.
			parameterValue = this.resolveParameterValue(
					responseParameterDefinition, proxyResponse);
			if (parameterValue != null) {
				this.addResponseParameter(responseParameterDefinition
						.getName(), parameterValue.toString());
			}
		}
	}

	/**
	 * Handles a SetRequestAttributeResponse object.
	 * 
	 * @param responseDefinition
	 *            SetRequestAttributeResponse object
	 * @param proxyResponse
	 *            ProxyResponse object returned by the web service call
	 * @throws PortalException
	 *             if an Lumis API error occurs
	 */
	protected void addResponse(
			final SetRequestAttributeResponseDefinition responseDefinition,
			final ProxyResponse proxyResponse) throws PortalException {

		for (final ResponseParameterDefinition responseParameterDefinition : responseDefinition
				.getParameters()) {
			// Unlike response parameters, null values are set as request attributes too.
			this.douiContext.getRequest().setAttribute(
					responseParameterDefinition.getName(),
					this.resolveParameterValue(responseParameterDefinition,
							proxyResponse));
		}
	}

	/**
	 * Evaluates a string, searching for the ControlAdapterEl
	 * "nodeText()", "mappedNodeText()" and "node()" functions and evaluating
	 * them as XPath expressions.
	 * 
	 * @param value
	 *            String to be evaluated
	 * @param responseDefinition
	 *            ResponseDefinition to which this EL applies
	 * @param proxyResponse
	 *            ProxyResponse object returned by the call to the web service
	 * @return string with the evaluation of the XPath expressions
	 */
	protected String evalELFunctions(final String value,
			final ResponseDefinition responseDefinition,
			final ProxyResponse proxyResponse) {

		String returnValue;

		// The functions are applied in a fixed order: nodeText, then mappedNodeText, then node,
		// each on the output of the previous step. Text inserted by an earlier function is
		// therefore still scanned by the later ones.
		returnValue = ELUtil.applyPropertyFunction(value, "nodeText", 1,
				new XPathELFunction(proxyResponse, responseDefinition));
		returnValue = ELUtil.applyPropertyFunction(returnValue,
				"mappedNodeText", 2, new MappedXPathELFunction(proxyResponse,
						responseDefinition));
		returnValue = ELUtil.applyPropertyFunction(returnValue, "node", 1,
				new XPathXmlStringELFunction(proxyResponse, responseDefinition));

		return returnValue;
	}

	/**
	 * Resolves the value of a parameter of a response. If the response
	 * parameter is a simple value (either a literal or a request attribute), it
	 * is simply evaluated and the value is returned. However, if it depends on
	 * a parameter of process action handler, the correct object is passed to
	 * the matching overload.
	 * 
	 * @param parameterDefinition
	 *            ResponseParameterDefinition object that contains the
	 *            definition of response parameter
	 * @param proxyResponse
	 *            ProxyResponse object returned by the web service call
	 * @return value of the response parameter
	 * @throws PortalException
	 *             if an Lumis API error occurs
	 */
	protected Object resolveParameterValue(
			final ResponseParameterDefinition parameterDefinition,
			final ProxyResponse proxyResponse) throws PortalException {
		Object parameterValue = null;

		/*
		 * Resolve the parameter value.
		 */
		if (parameterDefinition instanceof ResponseProcessActionHandlerParameterDefinition) {
			parameterValue = this
					.resolveParameterValue((ResponseProcessActionHandlerParameterDefinition) parameterDefinition);
		} else if (parameterDefinition instanceof ResponseLiteralParameterDefinition) {
			parameterValue = this
					.resolveParameterValue((ResponseLiteralParameterDefinition) parameterDefinition);
		} else if (parameterDefinition instanceof ResponseRequestAttributeParameterDefinition) {
			parameterValue = this
					.resolveParameterValue((ResponseRequestAttributeParameterDefinition) parameterDefinition);
		} else {
			// Any parameter definition type other than the three known ones is a configuration
			// error.
			throw new InvalidConfigurationException(
					"Invalid response parameter definition object:"
							+ parameterDefinition.getClass().getName()
							+ " name:" + parameterDefinition.getName());
		}

		/*
		 * If the response parameter value is a string, it may need to have
		 * ControlAdapterEl functions evaluated.
		 */
		if (parameterValue != null && parameterValue instanceof String) {
			parameterValue = this.evalELFunctions(
					(String) parameterValue,
					parameterDefinition.getResponse(), proxyResponse);
		}

		return parameterValue;
	}

	/**
	 * Resolves the value of a literal response parameter.
	 * 
	 * @param parameterDefinition
	 *            ResponseParameterDefinition object that contains the
	 *            definition of response parameter
	 * @return value of the response parameter
	 * @throws PortalException
	 *             if an Lumis API error occurs
	 */
	protected Object resolveParameterValue(
			final ResponseLiteralParameterDefinition parameterDefinition)
			throws PortalException {

		return parameterDefinition.getValue();
	}

	/**
	 * Resolves the value of a response parameter mapped to a process action
	 * handler's parameter, reading it from the process action handler's
	 * parameters.
	 * 
	 * @param parameterDefinition
	 *            ResponseParameterDefinition object that contains the
	 *            definition of response parameter
	 * @return value of the response parameter
	 * @throws PortalException
	 *             if an Lumis API error occurs
	 */
	protected Object resolveParameterValue(
			final ResponseProcessActionHandlerParameterDefinition parameterDefinition)
			throws PortalException {

		// Reads the handler parameter by name, so the value may be any type, including an array
		// that getUrl later expands.
		return this.getParameter(parameterDefinition
				.getProcessActionHandlerParameterName());
	}

	/**
	 * Resolves the value of an request attribute response parameter.
	 * 
	 * @param parameterDefinition
	 *            ResponseParameterDefinition object that contains the
	 *            definition of response parameter
	 * @return value of the response parameter
	 * @throws PortalException
	 *             if an Lumis API error occurs
	 */
	protected Object resolveParameterValue(
			final ResponseRequestAttributeParameterDefinition parameterDefinition)
			throws PortalException {

		// Returns null when the attribute is absent, and null parameters are skipped by the
		// callers that add URL or response parameters.
		return this.douiContext.getRequest().getAttribute(
				parameterDefinition.getAttributeName());
	}

	/**
	 * Resolves the url which will be returned from a hyperlink or popup
	 * interface response.
	 * 
	 * @param responseDefinition
	 *            ParameterizedResponseDefinition that defines the url
	 * @param proxyResponse
	 *            ProxyResponse object returned by the web service call
	 * @param url
	 *            external URL
	 * @param destinationInterfaceId
	 *            destination interface id for the interface to receive the url
	 * @param destinationPageId
	 *			  pageId to load the destination interface
	 * @return ContainerUrl
	 * @throws PortalException
	 *             if an Lumis API error occurs
	 */
	@SuppressWarnings("unchecked")
	protected IServiceInterfaceUrl getUrl(
			final ParameterizedResponseDefinition responseDefinition,
			final ProxyResponse proxyResponse, final String url,
			String destinationInterfaceId, final String destinationPageId) throws PortalException {

		try {

			/*
			 * Create the ServiceInterfaceUrl object.
			 */
			IServiceInterfaceUrl serviceInterfaceUrl = null;
			
			/* If a destination interface ID is configured, then check if it is
			 * an existing interface. If an interface with the id is not found,
			 * it will try to make the destinationInterfaceId composite.*/
			if (destinationInterfaceId != null) {

			    /*
			     * This is a permanent ServiceInterface URL.
			     */
			    serviceInterfaceUrl = getServiceInterfaceHyperLink(destinationInterfaceId);
			} else {

			    /*
			     * This is an external file URL.
			     */
			    serviceInterfaceUrl = new ServiceContainerUrl(2);
			    serviceInterfaceUrl.setExternalUrl(url);
			}
			
			// Falls back to a run-time URL only when no permanent hyperlink was found for the
			// interface id and the current interface instance was itself created at run time. When
			// destinationInterfaceId is null, the external-URL branch above has already produced a
			// non-null URL, so this block never runs.
			if (serviceInterfaceUrl == null && destinationInterfaceId != null &&
				this.douiContext.getRequest().getServiceInterfaceInstanceConfig().isCreatedRunTime()) {

				/*
				 * This is a run-time ServiceInterface URL.
				 */
				serviceInterfaceUrl = new ServiceContainerUrl(0);
				// An explicit destination page wins; otherwise the run-time interface opens on the
				// page that is handling this request.
				serviceInterfaceUrl.setPageId((destinationPageId != null) ? 
						destinationPageId : this.douiContext.getRequest().getPageConfig().getId());
				serviceInterfaceUrl.setChannelId(this.douiContext.getRequest().getPageConfig().getChannelId());
				// An id without a dot is taken as local to the current service. For example,
				// "edit" in service "news" becomes "news.edit" before it is placed in lumRTI.
				if (destinationInterfaceId.indexOf('.') == -1) {
					
					/*
					 * When destinationInterfaceId does not follow the pattern
					 * serviceId.interfaceId, a composite id is created to be set
					 * to the RTI parameter, using the serviceId of the current
					 * interface as prefix.
					 */
					destinationInterfaceId = this.douiContext.getRequest().getServiceConfig().getId() +
						'.' + destinationInterfaceId;
				}
				// The run-time interface id and the current service instance id travel together as
				// URL parameters, so the target can be resolved on a page where it is not
				// statically placed.
				serviceInterfaceUrl.setParameter("lumRTI", destinationInterfaceId);
				serviceInterfaceUrl.setParameter("lumRTSI", this.douiContext.getRequest().getServiceInstanceConfig().getId());
			}

			// Parameters are added only when some URL was built. If neither a permanent nor a
			// run-time URL exists, null is returned and the callers skip the redirect or popup.
			if (serviceInterfaceUrl != null) {

				/*
				 * Add the parameters.
				 */
				for (final ResponseParameterDefinition responseParameterDefinition : responseDefinition
						.getParameters()) {
					Object parameterValue = resolveParameterValue(
							responseParameterDefinition, proxyResponse);
					if (parameterValue != null) {
						// Array values become multi-valued URL parameters. A String[] is passed as
						// is, while any other object array is converted element by element with
						// toString, so a null element here throws a NullPointerException that is
						// rethrown as UnexpectedException.
						if (parameterValue instanceof Object[]) {
							if (parameterValue instanceof String[]) {
								serviceInterfaceUrl
										.setParameter(
												responseParameterDefinition
														.getName(),
												(String[]) parameterValue);
							} else {
								Object[] originalValues = (Object[]) ((Object[]) parameterValue);
								String[] values = new String[originalValues.length];
								for (int i = 0; i < values.length; i++) {
									values[i] = originalValues[i].toString();
								}

								serviceInterfaceUrl.setParameter(
										responseParameterDefinition.getName(),
										values);
							}
						} else {
							serviceInterfaceUrl.setParameter(
									responseParameterDefinition.getName(),
									parameterValue.toString());
						}
					}
				}
			}

			return serviceInterfaceUrl;

		} catch (PortalException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException(e);
		}
	}
}
