/*
 * Hibernate DAO for FaqConfig entities keyed by String. It adds a lookup of every FAQ whose
 * categoria property equals a given category id, run on the session tied to the caller's
 * transaction.
 */
package nac.service.faq;

import java.util.List;

import lumis.portal.PortalException;
import lumis.portal.dao.hibernate.GenericHibernateDao;
import lumis.util.ITransaction;

import org.hibernate.criterion.Restrictions;

public class FaqDaoHib extends GenericHibernateDao<FaqConfig, String> {
	
	public FaqDaoHib() {
		super(FaqConfig.class);
	}
	

	List<FaqConfig> getByCategoria(String categoriaId, ITransaction transaction) throws PortalException {		
		return getSession(transaction).createCriteria(
				FaqConfig.class)
				.add(Restrictions.eq("categoria", categoriaId))
				.list();
	}
}
