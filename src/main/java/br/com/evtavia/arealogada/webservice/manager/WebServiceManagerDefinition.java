/*
 * Reads the base WSDL locations for the services and public areas from cached configuration under
 * the br/com/evtavia/arealogada/service namespace.
 */
package br.com.evtavia.arealogada.webservice.manager;

import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;

import evtavia.webservice.WebServiceGlobal;

public class WebServiceManagerDefinition {
	private String wsdlLocationPublic;
	private String wsdlLocationServices;
	
	//chaves das propriedades com as urls dos serviços
	private static final String PROPERTIES_PATHS_SERVICES = "arealogada.url.services";
	private static final String PROPERTIES_PATHS_PUBLIC = "arealogada.url.public";	

	/**
	 * Each getter reads its key again on every call. The fields only keep the last value read, and
	 * nothing else in this class uses them.
	 */
	public String getwsdlLocationServices() throws UnexpectedException, PortalException {		
		wsdlLocationServices = WebServiceGlobal.getCachedKey("br/com/evtavia/arealogada/service", PROPERTIES_PATHS_SERVICES);
		
		return wsdlLocationServices;
	}
	
	public String getwsdlLocationPublic() throws UnexpectedException, PortalException {
		wsdlLocationPublic = WebServiceGlobal.getCachedKey("br/com/evtavia/arealogada/service", PROPERTIES_PATHS_PUBLIC);
		
		return wsdlLocationPublic;
	}
}
