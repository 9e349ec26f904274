/*
 * Static facade over one shared FaqDaoHib that lists FAQs by category and blocks category
 * deletion. Each deletion check loads the category's FAQs, in either the supplied transaction or
 * the current portal one, and throws a PortalException when any exist.
 */
package nac.service.faq;

import java.util.List;

import lumis.portal.PortalException;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.ITransaction;

public final class FaqManager {
	
	private static final FaqDaoHib dao = new FaqDaoHib();;
	
	public static final List<FaqConfig> getByCategoria(String categoriaId, ITransaction transaction) throws PortalException{
		return dao.getByCategoria(categoriaId, transaction);
	}
	
	public static final List<FaqConfig> getByCategoria(String categoriaId) throws PortalException{
		
		return getByCategoria(categoriaId, PortalTransactionFactory.getCurrentTransaction());
	}
	
	public static final void checkCategoriaDeletion(String categoriaId) throws PortalException{		
		checkCategoriaDeletion(getByCategoria(categoriaId));
	}
	
	public static final void checkCategoriaDeletion(String categoriaId, ITransaction transaction) throws PortalException{
		checkCategoriaDeletion(getByCategoria(categoriaId, transaction));
	}
	
	private static final void checkCategoriaDeletion(List<FaqConfig> res) throws PortalException{		
		
		// A null or empty list means the category has no items and may be deleted, so no exception
		// is thrown.
		if(res!=null && !res.isEmpty()){
			
			throw new PortalException("Existe(m) item(ns) cadastrado(s) para uma ou mais categorias.");
		}
		
	}
	

}
