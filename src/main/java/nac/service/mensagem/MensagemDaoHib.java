/*
 * Generic Hibernate DAO for MensagemConfig entities, keyed by their String id.
 */
package nac.service.mensagem;

import lumis.portal.dao.hibernate.GenericHibernateDao;

public class MensagemDaoHib extends GenericHibernateDao<MensagemConfig, String> {

	public MensagemDaoHib() {
		super(MensagemConfig.class);
	}
}
