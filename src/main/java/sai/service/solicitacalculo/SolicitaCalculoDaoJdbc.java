package sai.service.solicitacalculo;

import java.util.Collection;

import lumis.portal.PortalException;
import lumis.util.ITransaction;

import sai.service.common.CodIdDaoJdbc;

public class SolicitaCalculoDaoJdbc {

	/**
	 * Returns the COD_ID of every calculation in SASIN_SOLICITA_CALCULO whose COD_CATEGORIA equals
	 * the given id. The transaction must be an ITransactionJdbc; PortalException passes through
	 * unchanged, anything else is wrapped.
	 */
	public Collection<String> getCalculoIdByCategoriaId(String categoriaId, ITransaction transaction) throws PortalException {
		return CodIdDaoJdbc.getIds("SELECT COD_ID FROM SASIN_SOLICITA_CALCULO WHERE COD_CATEGORIA = ?", categoriaId, transaction);
	}
}
