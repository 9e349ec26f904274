/*
 * Thin layer over AcompanhamentoPublicacaoDaoJdbc: each method forwards to the DAO method of the
 * same name with the caller's transaction, and the SessionConfig argument is accepted but not
 * passed on.
 */
package sai.service.acompanhamentopublicacao;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

public class AcompanhamentoPublicacaoManager
{
	/**
	 * The DAO has no fields, so one instance serves every call on this manager.
	 */
	private AcompanhamentoPublicacaoDaoJdbc acompanhamentoPublicacaoDaoJdbc = new AcompanhamentoPublicacaoDaoJdbc();
	
	public void inserirTransicao( SessionConfig sessionConfig, TransicaoConfig transicaoConfig, ITransaction transaction ) throws PortalException
	{
		acompanhamentoPublicacaoDaoJdbc.inserirTransicao( transicaoConfig, transaction );
	}
	
	public ResponsavelConfig getByUserId( SessionConfig sessionConfig, String userId, ITransaction transaction ) throws PortalException
	{
		// Null when the user has no SASIN_RESPONSAVEIS row, so callers must check before use.
		ResponsavelConfig responsaveisConfig = acompanhamentoPublicacaoDaoJdbc.getByUserId(userId, transaction);
		return responsaveisConfig;
	}
	
	public String getLastTransitionUserIdByContentLocaleId( SessionConfig sessionConfig, String contentLocale, ITransaction transaction ) throws PortalException
	{
		return acompanhamentoPublicacaoDaoJdbc.getLastTransitionUserIdByContentLocaleId( contentLocale, transaction );
	}
}
