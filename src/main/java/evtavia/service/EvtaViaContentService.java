package evtavia.service;

import lumis.content.service.ContentService;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.service.ServiceConfig;
import lumis.util.ITransaction;

import evtavia.property.ServicePropertyManager;
import evtavia.webservice.adapter.WebServiceAdapterManager;

/**
 * Content service that keeps the web service registration and the property cache in step with the
 * service's lifecycle.
 */
public class EvtaViaContentService extends ContentService {

	/**
	 * Método que será executado após o registro de um serviço. <br> 
	 * Efetua o registro do serviço de web service atual.<br>
	 * @param sessionConfig Permissões do usuário atual.
	 * @param serviceConfig Configuração do serviço em registro.
	 * @param transaction Transação atual.
	 * @throws PortalException Erro na execução do processo de registro do serviço.
	 */
	@Override
	public void postRegister(SessionConfig sessionConfig, ServiceConfig serviceConfig, ITransaction transaction) throws PortalException {
		// The adapter is created before the base register, but it is only used after that call
		// succeeds.
		WebServiceAdapterManager webServiceAdapterManager = new WebServiceAdapterManager();
		super.postRegister(sessionConfig, serviceConfig, transaction);

		// Registering the web service comes before the replace parameters, which are registered
		// right after it.
		webServiceAdapterManager.register(serviceConfig);
		webServiceAdapterManager.registerWebServiceReplaceParam(serviceConfig);
		// Limpa o cache de propriedades.
		new ServicePropertyManager().clearCache(serviceConfig.getId());
	}

	/**
	 * Método que será executado antes da remoção de um serviço. <br> 
	 * Efetua a remoção do serviço de web service correspondente ao serviço atual.
	 * @param sessionConfig Permissões do usuário atual.
	 * @param transaction Transação atual.
	 * @throws PortalException Erro na execução do processo de remoção do serviço.
	 */
	@Override
	public void preUnregister(SessionConfig sessionConfig, ITransaction transaction) throws PortalException {
		// The base unregister runs first; if it throws, the web service stays registered and the
		// cache is not cleared.
		super.preUnregister(sessionConfig, transaction);
		new WebServiceAdapterManager().unregister(serviceConfig.getId());
		// Limpa o cache de propriedades.
		new ServicePropertyManager().clearCache(serviceConfig.getId());
	}

}
