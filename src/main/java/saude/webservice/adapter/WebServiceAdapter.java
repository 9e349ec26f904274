/*
 * Extends the inherited web-service adapter so that each proxy request takes its endpoint URL,
 * namespace, method and operation from the adapter definition. For the "buscaDadosBeneficiario"
 * operation, the response is cached in the HTTP session as a two-element array holding the
 * normalized beneficiary code and the response. The cached response is reused while later calls
 * ask for the same code. All other operations go straight to the superclass. The cookie-taking
 * overload copies client cookies into a new proxy request before filling it and delegating.
 */
package saude.webservice.adapter;

import java.util.Collection;
import java.util.List;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import lumis.portal.PortalException;
import lumis.portal.serviceinterface.IServiceInterfaceRequest;
import lumis.portal.serviceinterface.IServiceInterfaceResponse;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;
import lumis.util.parameter.IParameters;

import evtavia.webservice.adapter.definition.WebServiceAdapterDefinition;
import evtavia.webservice.adapter.proxy.ProxyRequest;
import evtavia.webservice.adapter.proxy.ProxyResponse;
import evtavia.webservice.adapter.proxy.ServerInfo;

public class WebServiceAdapter extends evtavia.webservice.adapter.WebServiceAdapter {

	private static ILogger logger = 
		LoggerFactory.getServiceLogger("evtavia.webservice");
	
	/**
	 * Copies the four call settings from the definition onto the proxy request, overwriting any
	 * earlier values; both callWebService overloads run it before filling parameters.
	 */
	protected void fillProxyRequest(
			ProxyRequest proxyRequest,
			WebServiceAdapterDefinition webServiceAdapterDefinition,
			IServiceInterfaceRequest request) {
		proxyRequest.setUrl(webServiceAdapterDefinition.getEndPointUrl());
		proxyRequest.setNamespace(webServiceAdapterDefinition.getNamespace());
		proxyRequest.setMethod(webServiceAdapterDefinition.getMethod());		
		proxyRequest.setOperation(webServiceAdapterDefinition.getOperation());

	}
	
	public evtavia.webservice.adapter.WebServiceAdapter.WebServiceAdapterResponse 
	callWebService(WebServiceAdapterDefinition webServiceAdapterDefinition, IParameters parameters, IServiceInterfaceRequest request,
			IServiceInterfaceResponse response, ServerInfo serverInfo) throws PortalException
	{
		evtavia.webservice.adapter.WebServiceAdapter.WebServiceAdapterResponse ret = null;

		String operation = "";
		ProxyRequest proxyRequest = new ProxyRequest();
		// The proxy request is built here only to read the operation name and the beneficiary
		// code; the superclass call below receives the definition and parameters, not this object.
		this.fillProxyRequest(proxyRequest, webServiceAdapterDefinition, request);
		this.fillProxyRequestParameters(proxyRequest, webServiceAdapterDefinition, parameters, request);
		
		// If getOperation() returns null, the exception is caught and operation stays "", so the
		// call takes the uncached branch.
		try {
			operation = proxyRequest.getOperation().toString();
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		// Verifica se e a operacao "buscaDadosBeneficiario"
		if (operation != null && operation.equalsIgnoreCase("buscaDadosBeneficiario")) {

			// recebe os dados em cache
			HttpServletRequest req = (HttpServletRequest)request;
			// The portal request must also be an HttpServletRequest, or the cast above throws
			// ClassCastException; the session is created if missing.
			HttpSession session = req.getSession();
			Object[] cachedData = (Object[])(Object[])session.getAttribute("dadosBeneficiarioSession");
			String cdBenef = "";

			// recebe todos os parametros
			List<ProxyRequest.ProxyRequestParameter> params = proxyRequest.getParameters();
			// Parameter names match case-insensitively; if several match, the last one wins, and
			// if none match, cdBenef stays "".
			for (ProxyRequest.ProxyRequestParameter proxyRequestParameter : params)
			{
				if (proxyRequestParameter.getName().equalsIgnoreCase("codigoBeneficiario"))
					cdBenef = proxyRequestParameter.getObjectValue().toString().trim().toLowerCase();
			}

			// Both sides are trimmed and lower-cased, so a request for " ABC12 " hits a cache
			// stored for "Abc12".
			if (cachedData != null && ((String)cachedData[0]).trim().toLowerCase().equals(cdBenef))
			{
				// se ja tiver dados em cache, recebe diretamente de la
				ret = (evtavia.webservice.adapter.WebServiceAdapter.WebServiceAdapterResponse)cachedData[1];
			} else {
				// se nao estiverem em cache, chama o webservice e cria o cache
				ret = super.callWebService(webServiceAdapterDefinition, parameters, request, response, serverInfo);
				// Only one beneficiary is cached per session; a new code replaces the previous
				// entry.
				Object cachedBeneficiario[] = {cdBenef.trim().toLowerCase(), ret};
				session.setAttribute("dadosBeneficiarioSession", cachedBeneficiario); 
			}

		} else {
			// executa a chamada ao webservice normalmente
			ret = super.callWebService(webServiceAdapterDefinition, parameters, request, response, serverInfo);
		}
		
		return ret;

	}

	public ProxyResponse 
	callWebService(WebServiceAdapterDefinition webServiceAdapterDefinition, IParameters parameters, ServerInfo serverInfo, Collection<Cookie> clientCookies, IServiceInterfaceRequest request)
	{
		ProxyRequest proxyRequest = new ProxyRequest();
		
		if (logger.isDebugEnabled()) {
			logger.debug("Get Cookies");
		}

		// Cookies are stored under their names so they travel with the proxy request.
		for (Cookie clientCookie: clientCookies) {
			proxyRequest.getCookies().put(clientCookie.getName(), clientCookie);
		}
		
		this.fillProxyRequest(proxyRequest, webServiceAdapterDefinition, request);
		this.fillProxyRequestParameters(proxyRequest, webServiceAdapterDefinition, parameters, request);

		if (logger.isDebugEnabled()) {
			logger.debug("Source ProxyRequest:" + proxyRequest.toString());
		}

		// Hands the fully built proxy request to the inherited three-argument overload, which
		// performs the call.
		return callWebService(webServiceAdapterDefinition, serverInfo, proxyRequest);
	}

}
