package nac.service.destaque;

import java.util.Collection;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.serviceinterface.IServiceInterfaceResponse;
import lumis.portal.serviceinterface.IServiceInterfaceUrl;
import lumis.portal.transaction.PortalTransactionFactory;

/**
 * Manager para serviço de destaque.
 */
public class DestaqueManager {

	/**
	 * Nome do atributo que guarda o id do destaque associado ao item do iframe clicado.
	 */
	static final String IFRAME_ITEM_ID_ATTRIBUTE_NAME = "_iframeUrl";

	/**
	 * Id da interface de iframe.
	 */
	private static final String IFRAME_INTERFACE_ID = "nac.service.destaque.iframe";

	/**
	 * Implementação de DAO para as configurações de destaque.
	 */
	private static final DestaqueDaoHib dao = new DestaqueDaoHib();

	/**
	 * Obtém url para uma página interna do portal.
	 * 
	 * @param pageId id da página de destino
	 * @param response response
	 * 
	 * @return link de redirecionamento
	 * 
	 * @throws PortalException
	 */
	static final String getRedirectUrl(String pageId, IServiceInterfaceResponse response) throws PortalException {
		// Channel cleared and target scope reset so the URL addresses only the given page.
		final IServiceInterfaceUrl url = response.createRenderURL();
		url.setChannelId(null);
		url.setPageId(pageId);
		url.setTargetScope(0, null);

		return url.toString();
	}

	/**
	 * Obtém url para um iframe.
	 * 
	 * @param serviceInstanceId id da instância associada
	 * @param response response
	 * 
	 * @return link de redirecionamento, ou null se não houver interface de iframe
	 * 
	 * @throws PortalException
	 */
	static final String getIframeUrl(String serviceInstanceId, IServiceInterfaceResponse response) throws PortalException {
		// Only the first iframe interface instance of the service instance is used; with none,
		// null is returned.
		Collection<String> interfaceInstanceIds = ManagerFactory.getServiceInterfaceInstanceManager().getIdsByServiceInterfaceIdAndServiceInstanceId(SessionConfig
				.getCurrentSessionConfig(), IFRAME_INTERFACE_ID, serviceInstanceId, true, PortalTransactionFactory.getCurrentTransaction());
		if (interfaceInstanceIds.isEmpty()) {
			return null;
		}

		String pageId = ManagerFactory.getServiceInterfaceInstanceManager().get(SessionConfig.getCurrentSessionConfig(), interfaceInstanceIds.iterator().next(),
				PortalTransactionFactory.getCurrentTransaction()).getPageId();
		final IServiceInterfaceUrl url = response.createRenderURL();
		url.setChannelId(null);
		url.setPageId(pageId);
		url.setTargetScope(0, null);

		return url.toString();
	}

	/**
	 * Obtém configuração por identificador.
	 * 
	 * @param id id da configuração
	 * 
	 * @return configuração
	 * 
	 * @throws PortalException
	 */
	static final DestaqueConfig get(String id) throws PortalException {
		// Uses the current portal transaction; returns whatever the DAO gives for an unknown id.
		return dao.get(id, PortalTransactionFactory.getCurrentTransaction());
	}

}
