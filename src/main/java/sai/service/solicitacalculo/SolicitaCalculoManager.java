/*
 * Guards against categories still in use. It asks SolicitaCalculoDaoJdbc for the cálculo ids tied
 * to a category, throws a PortalException if any exist and returns normally otherwise.
 */
package sai.service.solicitacalculo;

import java.util.Collection;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

public class SolicitaCalculoManager {
	
	public void checkCalculoIdByCategoriaId(SessionConfig sessionConfig, String categoriaId, ITransaction transaction) throws PortalException {
		SolicitaCalculoDaoJdbc solicitaCalculoDaoJdbc = new SolicitaCalculoDaoJdbc();
		Collection<String> calculoIds = solicitaCalculoDaoJdbc.getCalculoIdByCategoriaId(categoriaId, transaction);
		if (!calculoIds.isEmpty())
			throw new PortalException("Existem Cálculos cadastrados para esta(s) Categoria(s)!");	
	}
}
