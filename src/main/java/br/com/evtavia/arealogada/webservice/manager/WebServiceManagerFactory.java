/*
 * Creates the area-logada web service managers, building a new instance on each call with nothing
 * cached or shared between calls. Most take the portal request, which the residential and RIC
 * managers pass on to their GenericWebServiceManager superclass.
 */
package br.com.evtavia.arealogada.webservice.manager;

import lumis.portal.PortalException;
import lumis.portal.serviceinterface.IServiceInterfaceRequest;

import evtavia.webservice.manager.IPorDentroEvtaviaManager;
import evtavia.webservice.manager.PorDentroEvtaviaManager;

public class WebServiceManagerFactory {
	public static IResidencialManager getResidencialManager(
			IServiceInterfaceRequest request) {
		return new ResidencialManager(request);
	}

	public static IRicManager getRicManager(IServiceInterfaceRequest request) {
		return new RicManager(request);
	}

	public static ISeguradoServiceManager getSeguradoServiceManager(IServiceInterfaceRequest request) throws PortalException {
		return new SeguradoServiceManager(request);
	}
	
	public static IAutoManager getAutoManager(IServiceInterfaceRequest request) {
		return new AutoManager(request);
	}
	
	/**
	 * Built without a portal request, like the customer-service manager below.
	 */
	public static IAreaPublicaManager getAreaPublicaManager() throws PortalException {
		return new AreaPublicaManager();
	}
	
	public static IAutenticacaoManager getAutenticacaoManager(IServiceInterfaceRequest request) throws PortalException {
		return new AutenticacaoManager(request);
	}
	
	/**
	 * Returns a manager from the evtavia.webservice.manager package, outside this one.
	 */
	public static IPorDentroEvtaviaManager getPorDentroEvtaviaServiceManager(IServiceInterfaceRequest request) throws PortalException {
		return new PorDentroEvtaviaManager(request);
	}
	
	/**
	 * Fabricando webservice central de atendimento
	 * @return Manager da central de atendimento
	 * @throws PortalException
	 */
	public static ICentralAtendimentoManager getCentralAtendimentoManager() throws PortalException {
		return new CentralAtendimentoManager();
		
	}
}
