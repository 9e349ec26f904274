package nac.service.indisponibilidade;

import lumis.portal.PortalException;
import lumis.portal.dao.hibernate.GenericHibernateDao;
import lumis.portal.transaction.PortalTransactionFactory;

import org.hibernate.criterion.Restrictions;

/**
 * DAO que manipula o {@link IndisponibilidadeConfig} utilizando Hibernate.
 * 
 */
public class IndisponibilidadeDaoHib extends GenericHibernateDao<IndisponibilidadeConfig, String>{

	/**
	 * Construtor.
	 */
	protected IndisponibilidadeDaoHib() {
		// The entity class is passed so the generic DAO knows which mapping it works on.
		super(IndisponibilidadeConfig.class);
	}

	/**
	 * Retorna a configuração de indisponibidade a partir do ID da configuração do Canal.
	 * 
	 * @param channelId ID da configuração do Canal.
	 * @return Configuração de Indisponibidade, ou null se não for encontrado.
	 * @throws PortalException
	 */
	public IndisponibilidadeConfig getByChannelId(String channelId) throws PortalException {
		// Uses the current portal transaction's session; uniqueResult returns null when nothing
		// matches and throws if more than one config has this channelId.
		IndisponibilidadeConfig indisponibilidadeConfig = (IndisponibilidadeConfig) getSession(PortalTransactionFactory.getCurrentTransaction())
																			 	  .createCriteria(IndisponibilidadeConfig.class)
																				  .add(Restrictions.eq("channelId", channelId))
																				  .uniqueResult();
		
		return indisponibilidadeConfig;
	}
	
}
