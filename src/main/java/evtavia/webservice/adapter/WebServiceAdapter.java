/*
 * Calls a configured web service through a pluggable proxy for a portal service interface,
 * starting from either a portlet request or a plain servlet request. Each public entry point
 * builds a CookieManager from the browser cookies and turns every parameter definition into a
 * typed ProxyRequest parameter. It then invokes the IProxy named in the adapter definition, copies
 * cookies back to the client and runs the definition's fault readers over the reply. Exceptions
 * along that path become entries in the returned fault list instead of being thrown, so callers
 * inspect both the ProxyResponse, which may be null, and the faults. The portlet path also renames
 * parameters through the service's per-operation map and expands session placeholders in literal
 * values; the servlet path does neither.
 */
package evtavia.webservice.adapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.service.ServiceConfig;
import lumis.portal.serviceinterface.IServiceInterfaceRequest;
import lumis.portal.serviceinterface.IServiceInterfaceResponse;
import lumis.portal.serviceinterfaceinstance.IServiceInterfaceInstanceManager;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;
import lumis.util.parameter.IParameters;

import evtavia.util.ELUtil;
import evtavia.util.IELFunction;
import evtavia.util.IterableArray;
import evtavia.util.NullUtil;
import evtavia.webservice.InvalidConfigurationException;
import evtavia.webservice.adapter.cookie.CookieManager;
import evtavia.webservice.adapter.definition.LiteralParameterDefinition;
import evtavia.webservice.adapter.definition.ParameterDefinition;
import evtavia.webservice.adapter.definition.ProxyDefinition;
import evtavia.webservice.adapter.definition.ServiceInterfaceInstanceCustomPropertyParameterDefinition;
import evtavia.webservice.adapter.definition.ServiceInterfaceInstanceWebServiceParameterDefinition;
import evtavia.webservice.adapter.definition.WebServiceAdapterDefinition;
import evtavia.webservice.adapter.fault.WebServiceFault;
import evtavia.webservice.adapter.proxy.IProxy;
import evtavia.webservice.adapter.proxy.ProxyRequest;
import evtavia.webservice.adapter.proxy.ProxyResponse;
import evtavia.webservice.adapter.proxy.ServerInfo;
import evtavia.webservice.adapter.serialization.WebServiceDataType;
import evtavia.webservice.doui.fault.FaultReaderCollection;
import evtavia.webservice.doui.processaction.definition.ProcessActionHandlerParameterDefinition;
import evtavia.webservice.doui.source.definition.SourceParameterDefinition;

public class WebServiceAdapter {
	/**
	 * Pairs the proxy reply with the faults gathered during one call; the reply is null when the
	 * proxy call itself did not return, and in that case the list holds the fault built from that
	 * exception.
	 */
	public static class WebServiceAdapterResponse {
		private final ProxyResponse proxyResponse;
		private final List<WebServiceFault> faults;
		public WebServiceAdapterResponse(ProxyResponse proxyResponse, List<WebServiceFault> faults) {
			this.proxyResponse = proxyResponse;
			this.faults = faults;
		}
		public ProxyResponse getProxyResponse() {
			return this.proxyResponse;
		}
		public List<WebServiceFault> getFaults() {
			return this.faults;
		}
	}
	
	private static ILogger logger = LoggerFactory.getServiceLogger("evtavia.webservice");
	/**
	 * Gets one pipe-separated timing line per call, and only when debug is enabled for this
	 * logger.
	 */
	private static ILogger loggerPerformance = LoggerFactory.getServiceLogger("evtavia.performance.webserviceadapter");
	/**
	 * Records each parameter rename at info level.
	 */
	private static ILogger loggerWebServiceXML = LoggerFactory.getServiceLogger("evtavia.webservicexmladapter");
	/**
	 * Shared by every adapter instance; read only by the custom-property parameter branches.
	 */
	private static IServiceInterfaceInstanceManager serviceInterfaceInstanceManager = ManagerFactory.getServiceInterfaceInstanceManager();
	
	/**
	 * Portlet entry point, with a cookie cache that lives across calls as a serialized string in
	 * the portlet session, read and written under one fixed attribute name in scope 1. The manager
	 * is used in a fixed order: request cookies first, then reply cookies, then cookies for the
	 * browser.
	 */
	public WebServiceAdapterResponse callWebService(WebServiceAdapterDefinition webServiceAdapterDefinition, IParameters parameters, IServiceInterfaceRequest request, IServiceInterfaceResponse response, ServerInfo serverInfo) throws PortalException {

		// Null on the first call in a session; CookieManager receives whatever is stored,
		// including null.
		String serializedCookieCache = (String)request.getPortletSession().getAttribute("evtaviaWebServiceAdapterCookieCache", 1);
		Cookie[] cookies = request.getCookies();
		if (cookies == null) { cookies = new Cookie[0]; } // Tratando null de getCookies
		CookieManager cookieManager = new CookieManager(new IterableArray<Cookie>(cookies), serializedCookieCache, webServiceAdapterDefinition);
				
		ProxyResponse proxyResponse = null;
		// Always returned non-null, holding faults read from the reply, or the single fault built
		// from a caught exception.
		List<WebServiceFault> faults = new ArrayList<WebServiceFault>();
		try {
			long startCallWebService = System.currentTimeMillis();
			// The timed span covers parameter resolution as well as the proxy invocation, because
			// the overload called here does both.
			proxyResponse = callWebService(webServiceAdapterDefinition, parameters, serverInfo, cookieManager.getCookiesForWebServiceRequest(), request);
			long endCallWebService = System.currentTimeMillis();
			SessionConfig sessionConfig = SessionConfig.getCurrentSessionConfig();
			String userId = (sessionConfig!=null) ? sessionConfig.getUserId() : "";
			String sessionId = (sessionConfig!=null) ? sessionConfig.getUserSessionId() : "";
			// Fields are session id, user id, instance id, endpoint, operation and elapsed
			// milliseconds; a call starting at 1000 ms and ending at 1250 ms logs 250 last, and
			// with no current session config the first two fields are empty.
			if (loggerPerformance.isDebugEnabled()) loggerPerformance.debug(sessionId + "|" + userId + "|" + request.getServiceInterfaceInstanceConfig().getId() + "|" + webServiceAdapterDefinition.getEndPointUrl() + "|" + webServiceAdapterDefinition.getOperation() + "|"  + (endCallWebService - startCallWebService));
			boolean cacheChanged = cookieManager.processCookiesFromWebServiceResponse(proxyResponse);
			// The session attribute is rewritten only when processing the reply reported a change
			// to the cache.
			if(cacheChanged){
				request.getPortletSession().setAttribute("evtaviaWebServiceAdapterCookieCache", cookieManager.serializeCookieCache(), 1);
			}
			// Runs after the reply cookies have been processed, adding each cookie the manager
			// picked for the browser to the portlet response.
			for(Cookie clientCookieToReturn : cookieManager.getClientCookiesToReturn()){
				response.addCookie(clientCookieToReturn);
			}
			cookieManager = null;

			// Reached only when every step above succeeded; each reader in the definition's
			// collection inspects the reply and contributes its faults.
			faults.addAll(new FaultReaderCollection(webServiceAdapterDefinition.getFaultReaderCollection()).readFaults(proxyResponse));
		}
		catch(Exception e) {
			logger.debug("Exception raised. Adding it to the ExceptionSource", e);
			faults.add(new WebServiceFault(e));
		}
		return new WebServiceAdapterResponse(proxyResponse, faults);
	}

	/**
	 * Servlet entry point for callers without a portlet request: the instance id arrives as an
	 * argument, the cookie manager gets no session cache, and the result is stored nowhere.
	 */
	public WebServiceAdapterResponse callWebService(
			WebServiceAdapterDefinition webServiceAdapterDefinition, 
			IParameters parameters,
			HttpServletRequest request, 
			HttpServletResponse response,
			ServerInfo serverInfo, 
			String serviceInterfaceInstanceId)
			throws PortalException {

		Cookie[] cookies = request.getCookies();
		if (cookies == null) {
			cookies = new Cookie[0];
		} // Tratando null de getCookies

		// A null cache string here means only the browser cookies and the definition drive the
		// manager.
		CookieManager cookieManager = new CookieManager(new IterableArray<Cookie>(cookies), null, webServiceAdapterDefinition);

		ProxyResponse proxyResponse = null;
		List<WebServiceFault> faults = new ArrayList<WebServiceFault>();
		try {
			long startCallWebService = System.currentTimeMillis();
			proxyResponse = callWebService(webServiceAdapterDefinition,
					parameters, serverInfo,
					cookieManager.getCookiesForWebServiceRequest(), request, serviceInterfaceInstanceId);
			long endCallWebService = System.currentTimeMillis();
			SessionConfig sessionConfig = SessionConfig
					.getCurrentSessionConfig();
			String userId = (sessionConfig != null) ? sessionConfig
					.getUserId() : "";
			String sessionId = (sessionConfig != null) ? sessionConfig
					.getUserSessionId() : "";
			// Same pipe-separated format as the portlet path, with the instance id taken from the
			// argument.
			if (loggerPerformance.isDebugEnabled())
				loggerPerformance
						.debug(sessionId + "|" + userId + "|"
								+ serviceInterfaceInstanceId + "|"
								+ webServiceAdapterDefinition.getEndPointUrl()
								+ "|"
								+ webServiceAdapterDefinition.getOperation()
								+ "|"
								+ (endCallWebService - startCallWebService));

			// On this path processCookiesFromWebServiceResponse is not called before the cookies
			// are returned to the browser.
			for (Cookie clientCookieToReturn : cookieManager
					.getClientCookiesToReturn()) {
				response.addCookie(clientCookieToReturn);
			}
			cookieManager = null;

			faults.addAll(new FaultReaderCollection(
					webServiceAdapterDefinition.getFaultReaderCollection())
					.readFaults(proxyResponse));
		} catch (Exception e) {
			// Same folding of any exception into one fault as the portlet path, so this method
			// does not throw from the call or the fault reading.
			logger.debug("Exception raised. Adding it to the ExceptionSource",
					e);
			faults.add(new WebServiceFault(e));
		}
		return new WebServiceAdapterResponse(proxyResponse, faults);
	}

	/**
	 * Builds and sends one ProxyRequest in a fixed order: client cookies, then endpoint settings,
	 * then resolved parameters, then the proxy invocation.
	 */
	public ProxyResponse callWebService(WebServiceAdapterDefinition webServiceAdapterDefinition, IParameters parameters, ServerInfo serverInfo, Collection<Cookie> clientCookies, IServiceInterfaceRequest request) {
		
		ProxyRequest proxyRequest = new ProxyRequest();
		
		for(Cookie clientCookie : clientCookies) {
			// Cookies are keyed by name, so when two share a name the later one in the collection
			// replaces the earlier.
			proxyRequest.getCookies().put(clientCookie.getName(), clientCookie);
		}
		
		fillProxyRequest(proxyRequest, webServiceAdapterDefinition);
		fillProxyRequestParameters(proxyRequest, webServiceAdapterDefinition, parameters, request);
			
		if (logger.isDebugEnabled()) logger.debug("Source ProxyRequest:" + proxyRequest.toString());

		return callWebService(webServiceAdapterDefinition, serverInfo, proxyRequest);
	}
	
	/**
	 * Servlet twin of the method above; only the parameter resolution differs.
	 */
	public ProxyResponse callWebService(
			WebServiceAdapterDefinition webServiceAdapterDefinition, 
			IParameters parameters, 
			ServerInfo serverInfo, 
			Collection<Cookie> clientCookies, 
			HttpServletRequest request,
			String serviceInterfaceInstanceId) {

		ProxyRequest proxyRequest = new ProxyRequest();

		for (Cookie clientCookie : clientCookies) {
			proxyRequest.getCookies().put(clientCookie.getName(), clientCookie);
		}

		fillProxyRequest(proxyRequest, webServiceAdapterDefinition);
		fillProxyRequestParameters(proxyRequest,
					webServiceAdapterDefinition, 
					parameters, 
					request,
					serviceInterfaceInstanceId);

		if (logger.isDebugEnabled())
			logger.debug("Source ProxyRequest:" + proxyRequest.toString());

		return callWebService(webServiceAdapterDefinition, serverInfo,
				proxyRequest);
	}
	
	/**
	 * Lower-level call used by both request builders and usable directly with a prepared
	 * ProxyRequest; the proxy implementation and its settings both come from the definition's
	 * ProxyDefinition.
	 */
	public ProxyResponse callWebService(WebServiceAdapterDefinition webServiceAdapterDefinition, ServerInfo serverInfo, ProxyRequest proxyRequest) {
		final ProxyDefinition proxyDefinition = webServiceAdapterDefinition.getProxy();
		final IProxy proxy = proxyDefinition.getProxy();

		if (logger.isDebugEnabled()) logger.debug("Calling web service using IProxy implementation: " + proxy.getClass().getName());
		try {
			// The reply comes back from the proxy unchanged, with no post-processing here.
			final ProxyResponse proxyResponse = proxy.invoke(serverInfo, proxyRequest, proxyDefinition.getSettings());
			return proxyResponse;
		}
		catch(RuntimeException e) {
			String url = "";
			if (webServiceAdapterDefinition != null) {
				// The logged target is the endpoint URL and the operation name joined by a colon.
				url = webServiceAdapterDefinition.getEndPointUrl() + ":" + webServiceAdapterDefinition.getOperation();
			}
			logger.error("Error calling web service: " + url, e);
			throw e;
		}
	}
	
	/**
	 * Copies the endpoint URL, namespace, method and operation from the definition to the request
	 * without changing them.
	 */
	protected void fillProxyRequest(ProxyRequest proxyRequest, WebServiceAdapterDefinition webServiceAdapterDefinition) {
		proxyRequest.setUrl(webServiceAdapterDefinition.getEndPointUrl());
		proxyRequest.setNamespace(webServiceAdapterDefinition.getNamespace());
		proxyRequest.setMethod(webServiceAdapterDefinition.getMethod());
		proxyRequest.setOperation(webServiceAdapterDefinition.getOperation());
	}
	
	/**
	 * Portlet parameter builder: parameters are added in definition order, one
	 * ProxyRequestParameter each, under names that may be replaced through the service's mapping
	 * for the current operation.
	 */
	protected void fillProxyRequestParameters(ProxyRequest proxyRequest, WebServiceAdapterDefinition webServiceAdapterDefinition, IParameters parameters, IServiceInterfaceRequest request) {
        final ServiceConfig serviceConfig = request.getServiceConfig();
        final String serviceID = serviceConfig.getId();
        final String methodName = webServiceAdapterDefinition.getOperation();
        final Map<String, Map<String, String>> serviceDeParaMaps;
        // A new manager is created on each call; the returned maps are keyed first by operation
        // name, then by original parameter name.
        serviceDeParaMaps = new WebServiceAdapterManager().getServiceDefinition(serviceID).getServiceDeParaMaps();

        String xmlFilePath = serviceConfig.getBaseUrl() + "/" + "webservice_replace_param.xml";
        for(ParameterDefinition parameterDefinition : webServiceAdapterDefinition.getParameters()) {
            Object parameterValue = getInputParameterValue(parameterDefinition, parameters, request);
            // The value's runtime class is the Java side of the serialization type; a null value
            // has no class, so Object.class is used, while the XML type, serializer and settings
            // come from the definition.
            WebServiceDataType webServiceDataType = new WebServiceDataType(
                    (parameterValue==null)?Object.class:parameterValue.getClass(),
                    parameterDefinition.getXmlDataType(),
                    parameterDefinition.getXmlSerializer(),
                    parameterDefinition.getSerializationSettings());

            // o nome do campo é trocado conforme o mapa De_Para do serviço.
            String parameterName = getNomeCampo(parameterDefinition.getName(), methodName, serviceDeParaMaps);
            // Carries the possibly renamed name, the resolved value and the data type built above.
            ProxyRequest.ProxyRequestParameter proxyRequestParameter = new ProxyRequest.ProxyRequestParameter(parameterName, parameterValue, webServiceDataType);
            proxyRequest.getParameters().add(proxyRequestParameter);

            if (logger.isDebugEnabled()) logger.debug("Added parameter: " + proxyRequestParameter.toString());
        }
	}

	/**
	 * Servlet parameter builder: the same per-definition loop, but each parameter keeps its
	 * definition name because no rename map is looked up.
	 */
	protected void fillProxyRequestParameters(ProxyRequest proxyRequest, WebServiceAdapterDefinition webServiceAdapterDefinition, IParameters parameters, HttpServletRequest request, String serviceInterfaceInstanceId) {

		for(ParameterDefinition parameterDefinition : webServiceAdapterDefinition.getParameters()) {
			Object parameterValue = getInputParameterValue(parameterDefinition, parameters, request, serviceInterfaceInstanceId);
			WebServiceDataType webServiceDataType = new WebServiceDataType(
					(parameterValue==null)?Object.class:parameterValue.getClass(),
					parameterDefinition.getXmlDataType(),
					parameterDefinition.getXmlSerializer(),
					parameterDefinition.getSerializationSettings());
			
			ProxyRequest.ProxyRequestParameter proxyRequestParameter = new ProxyRequest.ProxyRequestParameter(parameterDefinition.getName(), parameterValue, webServiceDataType);
			proxyRequest.getParameters().add(proxyRequestParameter);
			
			if (logger.isDebugEnabled()) logger.debug("Added parameter: " + proxyRequestParameter.toString());
		}
	}

    //      ------------------------------------------------------------------------
    // Nome do Parâmetro - Campo para o WS - De_Para
    //      ------------------------------------------------------------------------
    public String getNomeCampo(String nomeCampo, String methodName, Map<String, Map<String, String>> serviceDeParaMaps) {

        // Returns the mapped name when both the operation and the field appear in the maps,
        // otherwise the input; with maps {GetUser: {id: userId}}, ("id", "GetUser") gives
        // "userId", ("name", "GetUser") gives "name", and a null outer map gives the input
        // unchanged.
        String nomeCampoNovo = nomeCampo;
        Map<String, String> deParaMap = null;

        if(serviceDeParaMaps != null) {
            deParaMap = serviceDeParaMaps.get(methodName);
        }

        // A missing operation entry and a null outer map both leave deParaMap null, so no rename
        // happens.
        if(deParaMap != null) {
            String nomeCampoDePara = deParaMap.get(nomeCampo);
            if (nomeCampoDePara != null) {
                nomeCampoNovo = nomeCampoDePara;

                loggerWebServiceXML.info("Alterado o nome do Campo: " + nomeCampo + " para " + nomeCampoNovo);
            }
        }

        return nomeCampoNovo;
    }

    /**
     * Resolves one parameter value by the concrete definition class, with five supported kinds and
     * InvalidConfigurationException for any other; checked PortalExceptions from lookups are
     * wrapped in RuntimeException naming the property, instance and parameter.
     */
    protected Object getInputParameterValue(ParameterDefinition parameterDefinition, IParameters parameters, IServiceInterfaceRequest request) {
		// Taken from the request up front; only the custom-property and web-service-parameter
		// branches use it.
		String serviceInterfaceInstanceId = request.getServiceInterfaceInstanceConfig().getId();

		String parameterName = parameterDefinition.getName();
		Object parameterValue = null;
		if (parameterDefinition instanceof SourceParameterDefinition) {
			String sourceParameterName = ((SourceParameterDefinition) parameterDefinition).getSourceParameterName();
			// Source parameters and process action handler parameters both read from the same
			// IParameters, each under its own configured name.
			parameterValue = parameters.getParameter(sourceParameterName);
			if (logger.isDebugEnabled())
				logger.debug("Reading parameter '" + parameterName + "': parameterType 'sourceParameter' sourceParameterName '" + sourceParameterName + "' value '"+ NullUtil.toString(parameterValue) + "'");
		} 
		else if (parameterDefinition instanceof ProcessActionHandlerParameterDefinition) {
			String processActionHandlerParameterName = ((ProcessActionHandlerParameterDefinition) parameterDefinition).getProcessActionHandlerParameterName();
			parameterValue = parameters.getParameter(processActionHandlerParameterName);
			if (logger.isDebugEnabled())
				logger.debug("Reading parameter '"
						+ parameterName
						+ "': parameterType 'processActionHandlerParameter' processActionHandlerParameterName '"
						+ processActionHandlerParameterName + "' value '"
						+ NullUtil.toString(parameterValue) + "'");
		} 
		else if (parameterDefinition instanceof LiteralParameterDefinition) {
			parameterValue = ((LiteralParameterDefinition) parameterDefinition).getValue();
			// Only String literals go through session placeholder expansion; literals of other
			// types pass through as stored.
			if (parameterValue!=null && parameterValue instanceof String) {
				parameterValue = evalELFunctions((String)parameterValue, request);
			}
			if (logger.isDebugEnabled())
				logger.debug("Reading parameter '"
						+ parameterName
						+ "': parameterType 'literal' value '"
						+ NullUtil.toString(parameterValue) + "'");
		} 
		else if (parameterDefinition instanceof ServiceInterfaceInstanceCustomPropertyParameterDefinition) {
			String customPropertyName = ((ServiceInterfaceInstanceCustomPropertyParameterDefinition) parameterDefinition).getCustomPropertyName();
			try {
				// Read with the current session config and the current portal transaction.
				parameterValue = serviceInterfaceInstanceManager.getCustomProperty(SessionConfig.getCurrentSessionConfig(), serviceInterfaceInstanceId, customPropertyName, PortalTransactionFactory.getCurrentTransaction());
			} 
			catch (PortalException e) {
				throw new RuntimeException("Unexpected error reading property '"
						+ customPropertyName + "' of service interface instance '"
						+ serviceInterfaceInstanceId + "' for parameter '"
						+ parameterName + "'.", e);
			}
			if (logger.isDebugEnabled())
				logger.debug("Reading parameter '"
						+ parameterName
						+ "': parameterType 'serviceInterfaceInstanceCustomProperty' customPropertyName '"
						+ customPropertyName + "' value '"
						+ NullUtil.toString(parameterValue) + "'");
		} 
		else if (parameterDefinition instanceof ServiceInterfaceInstanceWebServiceParameterDefinition) {
			String webServiceParameterName = ((ServiceInterfaceInstanceWebServiceParameterDefinition) parameterDefinition).getWebServiceParameterName();
			try {
				// A new manager is created for each lookup, keyed by the configured web service
				// parameter name and the instance id.
				parameterValue = new WebServiceAdapterManager().getServiceInterfaceInstanceWebServiceParameter(webServiceParameterName, serviceInterfaceInstanceId);
			} catch (PortalException e) {
				throw new RuntimeException("Unexpected error reading webservice parameter '"
						+ webServiceParameterName + "' of service interface instance '"
						+ serviceInterfaceInstanceId + "' for parameter '"
						+ parameterName + "'.", e);
			}
			if (logger.isDebugEnabled())
				logger.debug("Reading parameter '"
						+ parameterName
						+ "': sourceType 'serviceInterfaceInstanceWebServiceParameter' webServiceParameterName '"
						+ webServiceParameterName + "' value '"
						+ NullUtil.toString(parameterValue) + "'");
		} 
		else {
			throw new InvalidConfigurationException(
					"Unknown parameterType object '"
							+ parameterDefinition.getClass().getName() + "'");
		}
		return parameterValue;
	}
	
	/**
	 * Servlet twin of the resolver above: the instance id comes from the caller, and literal
	 * values are returned exactly as stored with no session expansion.
	 */
	protected Object getInputParameterValue(ParameterDefinition parameterDefinition,
			IParameters parameters, 
			HttpServletRequest request,
			String serviceInterfaceInstanceId) {

		String parameterName = parameterDefinition.getName();
		Object parameterValue = null;
		if (parameterDefinition instanceof SourceParameterDefinition) {
			String sourceParameterName = ((SourceParameterDefinition) parameterDefinition).getSourceParameterName();
			parameterValue = parameters.getParameter(sourceParameterName);
			if (logger.isDebugEnabled())
				logger.debug("Reading parameter '" + parameterName + "': parameterType 'sourceParameter' sourceParameterName '" + sourceParameterName + "' value '" + NullUtil.toString(parameterValue) + "'");
		} 
		else if (parameterDefinition instanceof ProcessActionHandlerParameterDefinition) {
			String processActionHandlerParameterName = ((ProcessActionHandlerParameterDefinition) parameterDefinition).getProcessActionHandlerParameterName();
			parameterValue = parameters.getParameter(processActionHandlerParameterName);
			if (logger.isDebugEnabled())
				logger.debug("Reading parameter '" + parameterName + "': parameterType 'processActionHandlerParameter' processActionHandlerParameterName '" + processActionHandlerParameterName + "' value '" + NullUtil.toString(parameterValue) + "'");
		} 
		else if (parameterDefinition instanceof LiteralParameterDefinition) {
			parameterValue = ((LiteralParameterDefinition) parameterDefinition).getValue();
			if (logger.isDebugEnabled())
				logger.debug("Reading parameter '" + parameterName + "': parameterType 'literal' value '" + NullUtil.toString(parameterValue) + "'");
		} 
		else if (parameterDefinition instanceof ServiceInterfaceInstanceCustomPropertyParameterDefinition) {
			String customPropertyName = ((ServiceInterfaceInstanceCustomPropertyParameterDefinition) parameterDefinition).getCustomPropertyName();
			try {
				parameterValue = serviceInterfaceInstanceManager.getCustomProperty(SessionConfig.getCurrentSessionConfig(), serviceInterfaceInstanceId, customPropertyName, PortalTransactionFactory.getCurrentTransaction());
			} 
			catch (PortalException e) {
				throw new RuntimeException("Unexpected error reading property '"
						+ customPropertyName + "' of service interface instance '"
						+ serviceInterfaceInstanceId + "' for parameter '"
						+ parameterName + "'.", e);
			}
			if (logger.isDebugEnabled()) {
				logger.debug("Reading parameter '"
						+ parameterName + "': parameterType 'serviceInterfaceInstanceCustomProperty' customPropertyName '"
						+ customPropertyName + "' value '" + NullUtil.toString(parameterValue) + "'");
			}
		} 
		else if (parameterDefinition instanceof ServiceInterfaceInstanceWebServiceParameterDefinition) {
			String webServiceParameterName = ((ServiceInterfaceInstanceWebServiceParameterDefinition) parameterDefinition).getWebServiceParameterName();
			try {
				parameterValue = new WebServiceAdapterManager().getServiceInterfaceInstanceWebServiceParameter(webServiceParameterName, serviceInterfaceInstanceId);
			}
			catch (PortalException e) {
				throw new RuntimeException("Unexpected error reading webservice parameter '"
						+ webServiceParameterName + "' of service interface instance '"
						+ serviceInterfaceInstanceId + "' for parameter '"
						+ parameterName + "'.", e);
			}
			if (logger.isDebugEnabled()) {
				logger.debug("Reading parameter '"
						+ parameterName +"': sourceType 'serviceInterfaceInstanceWebServiceParameter' webServiceParameterName '"
						+ webServiceParameterName + "' value '" + NullUtil.toString(parameterValue) + "'");
			}
		} 
		else {
			// Same rejection of unknown definition classes as the portlet resolver, naming the
			// class in the message.
			throw new InvalidConfigurationException("Unknown parameterType object '"+ parameterDefinition.getClass().getName() + "'");
		}
		return parameterValue;
	}
	
	/**
	 * Replaces the "session" property function inside the literal with the result of the function
	 * object below, via ELUtil; the request is captured so the function can reach the portlet
	 * session.
	 */
	protected String evalELFunctions(String value, IServiceInterfaceRequest request) {
		value = ELUtil.applyPropertyFunction(value, "session", 1, new sessionStringELFunction(request));
		return value;
	}
	/**
	 * Treats its first argument as a portlet session attribute name in scope 1 and returns that
	 * attribute's string form; any further arguments are ignored.
	 */
	private class sessionStringELFunction implements IELFunction {

		protected final IServiceInterfaceRequest request;

		private sessionStringELFunction(IServiceInterfaceRequest request) {
			this.request = request;
		}

		public String execute(String... arguments) {
			// With no arguments there is no attribute name to look up.
			if (arguments.length < 1)
				throw new IllegalArgumentException("There must be at least one argument");

			Object attributeName = arguments[0];
			// The attribute is read twice: once to test for null, once to convert.
			if (request.getPortletSession().getAttribute(attributeName.toString(), 1) != null){
				return request.getPortletSession().getAttribute(attributeName.toString(), 1).toString();
			}

			// A missing attribute yields null, not an empty string.
			return null;
		}
	}

}
