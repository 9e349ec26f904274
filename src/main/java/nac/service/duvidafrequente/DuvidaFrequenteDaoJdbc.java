package nac.service.duvidafrequente;

import java.util.Collection;

import lumis.portal.PortalException;
import lumis.util.ITransaction;

import sai.service.common.CodIdDaoJdbc;

/**
 * Reads the links between categories, topics (SASNAC_DUVIDA_ASSUNTO, by COD_CATEGORIA) and
 * questions (SASNAC_DUVIDA_FREQUENTE, by COD_ASSUNTO) through the JDBC connection of the caller's
 * transaction, which must be an ITransactionJdbc. PortalException passes through unchanged,
 * anything else is wrapped in UnexpectedException.
 */
public class DuvidaFrequenteDaoJdbc {

	/**
	 * Returns the COD_ID of every topic whose COD_CATEGORIA equals the given id.
	 */
	public Collection<String> getAssuntoIdByCategoriaId(String categoriaId, ITransaction transaction) throws PortalException {
		return CodIdDaoJdbc.getIds("SELECT COD_ID FROM SASNAC_DUVIDA_ASSUNTO WHERE COD_CATEGORIA = ?", categoriaId, transaction);
	}

	/**
	 * Returns the COD_ID of every question whose COD_ASSUNTO equals the given id.
	 */
	public Collection<String> getDuvidaIdByAssuntoId(String assuntoId, ITransaction transaction) throws PortalException {
		return CodIdDaoJdbc.getIds("SELECT COD_ID FROM SASNAC_DUVIDA_FREQUENTE WHERE COD_ASSUNTO = ?", assuntoId, transaction);
	}

	/**
	 * Returns the COD_ID of every question linked to a topic of the given category.
	 */
	public Collection<String> getDuvidaIdByCategoriaId(String categoriaId, ITransaction transaction) throws PortalException {
		return CodIdDaoJdbc.getIds("SELECT D.COD_ID FROM SASNAC_DUVIDA_FREQUENTE D, SASNAC_DUVIDA_ASSUNTO A " +
				"WHERE A.COD_ID = D.COD_ASSUNTO AND A.COD_CATEGORIA = ?", categoriaId, transaction);
	}
}
