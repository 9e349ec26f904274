package nac.service.destaque;

import lumis.portal.dao.hibernate.GenericHibernateDao;

/**
 * Implementação de DAO para as configurações de destaque.
 */
public class DestaqueDaoHib extends GenericHibernateDao<DestaqueConfig, String> {

	/**
	 * Inicializa a implementação para a classe {@link DestaqueConfig}.
	 */
	public DestaqueDaoHib() {
		// Binds the generic DAO to DestaqueConfig with String ids.
		super(DestaqueConfig.class);
	}

}
