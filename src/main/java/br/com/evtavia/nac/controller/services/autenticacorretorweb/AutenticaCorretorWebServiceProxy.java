package br.com.evtavia.nac.controller.services.autenticacorretorweb;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.WebServiceException;

import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;

import evtavia.webservice.manager.WebServiceManagerDefinition;

/**
 * Calls the broker authentication web service through the JAX-WS client of this package, at the
 * address of the "urlAcessoCorretor" property of nac/sas.webservicedefinition.global.xml (the
 * setting PorDentroEvtaviaManager reads) instead of the address compiled into the client.
 */
public class AutenticaCorretorWebServiceProxy {

	private static final QName SERVICE_NAME = new QName("http://autenticacorretorweb.services.controller.nac.evtavia.com.br",
			"AutenticaCorretorWebServiceService");

	/** Path of the service under "urlAcessoCorretor"; its WSDL is this path plus "?wsdl". */
	private static final String SERVICE_PATH = "/AutenticaCorretorWebService";

	/** Timeout of the call, in milliseconds, the same PorDentroEvtaviaManager sets. */
	private static final int TIMEOUT = 120000;

	/** The clients already created, by WSDL address, so the WSDL is read once. */
	private static final Map<String, AutenticaCorretorWebServiceService> services = new ConcurrentHashMap<String, AutenticaCorretorWebServiceService>();

	public AutenticaCorretorWebServiceProxy() {
	}

	/**
	 * Authenticates the broker.
	 * 
	 * @param codCic CPF/CNPJ of the broker.
	 * @param codEstrVenda sales structure (EV) code.
	 * @param codHashMD5 MD5 hash of the request.
	 * @return the service's answer.
	 * @throws PortalException when the address is not configured or the call fails.
	 */
	public String autenticarCorretor(String codCic, String codEstrVenda, String codHashMD5) throws PortalException {
		try {
			return getPort().autenticarCorretor(codCic, codEstrVenda, codHashMD5);
		} catch (WebServiceException e) {
			throw new UnexpectedException(e);
		}
	}

	/**
	 * The port of the service, pointed at the configured address.
	 */
	private AutenticaCorretorWebService getPort() throws PortalException {
		String url = new WebServiceManagerDefinition().getwsdlLocationPublicAutenticacaoCorretor();
		if (url == null || url.trim().isEmpty()) {
			throw new PortalException("Property urlAcessoCorretor not found in nac/sas.webservicedefinition.global.xml");
		}
		url = url.trim();
		while (url.endsWith("/")) {
			url = url.substring(0, url.length() - 1);
		}
		String endpoint = url + SERVICE_PATH;
		String wsdlLocation = endpoint + "?wsdl";

		AutenticaCorretorWebServiceService service = services.get(wsdlLocation);
		if (service == null) {
			try {
				service = new AutenticaCorretorWebServiceService(new URL(wsdlLocation), SERVICE_NAME);
			} catch (MalformedURLException e) {
				throw new PortalException("Invalid urlAcessoCorretor: " + url, e);
			}
			services.put(wsdlLocation, service);
		}

		AutenticaCorretorWebService port = service.getAutenticaCorretorWebService();
		Map<String, Object> requestContext = ((BindingProvider) port).getRequestContext();
		requestContext.put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, endpoint);
		requestContext.put("com.sun.xml.ws.connect.timeout", TIMEOUT);
		requestContext.put("com.sun.xml.ws.request.timeout", TIMEOUT);
		return port;
	}
}
