package nac.service.indisponibilidade;

import java.util.Collection;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.cache.PortalCache;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.transaction.ITransaction;
import lumis.portal.transaction.PortalTransactionFactory;

/**
 * Classe responsável pelas operações relacionados ao {@link IndisponibilidadeConfig}.
 * 
 */
public class IndisponibilidadeManager {
	
	/**
	 * Nome do parâmetro enviado na URL, que guarda o ID do Canal de configuração de indisponibilidade.
	 */
	public static final String INDISPONIBILIDADE_MANUTENCAO_CHANNEL_ID_PARAM_NAME = "_nacErrorMessageChannelId";
	
	/**
	 * Cache para guardar o ID da Interface usada na mensagem de indisponibilidade.
	 */
	private static final PortalCache<String> serviceInterfaceInstanceCache = new PortalCache<String>(IndisponibilidadeManager.class.getName());
	
	/**
	 * Chave do Cache da possível instância configurada para exibir a mensagem de manutenção.
	 */
	private static final String CACHE_NAME = ".cache.";
	
	/**
	 * DAO com operações relacionadas ao {@link IndisponibilidadeConfig}.
	 */
	private static final IndisponibilidadeDaoHib daoHib = new IndisponibilidadeDaoHib();
	
	/**
	 * Retorna uma configuração de indisponibilidade através do seu ID.
	 * 
	 * @param id ID da configuração de indisponibilidade.
	 * @return Configuração de indisponibilidade.
	 * @throws PortalException
	 */
	public IndisponibilidadeConfig get(String id) throws PortalException {
		return daoHib.get(id, PortalTransactionFactory.getCurrentTransaction());
	}
	
	/**
	 * Retorna uma configuração de indisponibilidade através do ID da configuração do seu Canal.
	 * 
	 * @param channelId ID da configuração do Canal.
	 * @return Configuração de indisponibilidade.
	 * @throws PortalException
	 */
	public IndisponibilidadeConfig getByChannelId(String channelId) throws PortalException {
		return daoHib.getByChannelId(channelId);
	}

	/**
	 * Pega o ID da possível instancia da Interface que exibe a mensagem de manutenção.
	 * Será buscada sua (possível) instância e, se não houver, uma exceção é lançada
	 * com a mensagem:
	 *
	 * A interface "nac.service.indisponibilidade.maintenanceMessage" deve ser instanciada em
	 * ao menos uma página.
	 * 
	 * @return ID da instância da Interface Nac / Indisponibilidade / Maintenance Message.
	 * @throws PortalException Lançada se não houver uma instância da interface.
	 */
	@SuppressWarnings("unchecked")
	public String getServiceInterfaceIdForMaintenanceMessage() throws PortalException {
		// A miss queries the portal; a hit never checks that the cached instance still exists,
		// which is why lifecycle events clear the cache.
		if (serviceInterfaceInstanceCache.get(CACHE_NAME) == null) {
			String serviceInterfaceId = "nac.service.indisponibilidade.maintenanceMessage";
			String serviceInterfaceInstanceId = null;
			
			ITransaction transaction = PortalTransactionFactory.getCurrentTransaction();
			Collection<String> serviceInterfaceInstanceIds = ManagerFactory.getServiceInterfaceInstanceManager().getIdsByServiceInterfaceId(SessionConfig.getCurrentSessionConfig(), serviceInterfaceId, true, true, transaction);
			
			if (serviceInterfaceInstanceIds != null && !serviceInterfaceInstanceIds.isEmpty()) {
				// With several instances, the first one returned by the collection is taken.
				serviceInterfaceInstanceId = (String) serviceInterfaceInstanceIds.toArray()[0];
			}
			
			if (serviceInterfaceInstanceId != null) {
				serviceInterfaceInstanceCache.put(CACHE_NAME, serviceInterfaceInstanceId);
				return serviceInterfaceInstanceId;
			} else {
				// Nothing goes into the cache on failure, so every later call queries again until
				// an instance exists.
				throw new PortalException("A interface \""+serviceInterfaceId+"\" deve ser instanciada em ao menos uma página.");
			}
		} else {
			return (String) serviceInterfaceInstanceCache.get(CACHE_NAME);
		}
	}
	
	/**
	 * Limpa todos os itens do cache do ID da Interface Nac / Indisponibilidade / Maintenance Message.
	 */
	public void clearServiceInterfaceIdForMaintenanceMessageCache() {
		serviceInterfaceInstanceCache.clear();
	}
	
}
