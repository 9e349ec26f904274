/*
 * Rules for the 24-hour assistance catalog of categories, plans and assistances. The check methods
 * block an action by throwing a PortalException when a category still has plans or a plan still
 * has assistances. The ...PossuiAssistenciasCadastradas methods tell whether any linked assistance
 * is published in a given service instance, which Assistencia24hPostLoadProcessor uses to drop
 * categories and plans. Each call creates its own Assistencia24hDaoJdbc.
 */
package sai.service.assistencia24h;

import java.util.Collection;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

import sai.service.common.SaiContentManager;

public class Assistencia24hManager
{
	public static final String CATEGORIA_SOURCE_ID = "categoria";
	public static final String PLANO_SOURCE_ID     = "plano";
		
	/**
	 * Throws as soon as at least one plan references the category id and returns normally when the
	 * lookup is empty; checkAssistenciaIdByPlanoId applies the same rule to plans and assistances.
	 */
	public void checkPlanoIdByCategoriaId( SessionConfig sessionConfig, String codId, ITransaction transaction ) throws PortalException
	{
		Assistencia24hDaoJdbc assistencia24hDaoJdbc = new Assistencia24hDaoJdbc();
		Collection<String> codIds = assistencia24hDaoJdbc.getPlanoIdByCategoriaId(codId, transaction);
		
		if ( ! codIds.isEmpty() )
		{
			throw new PortalException( "Existem Planos cadastrados para esta(s) Categoria(s)!" );
		}
	}
	
	public void checkAssistenciaIdByPlanoId( SessionConfig sessionConfig, String codId, ITransaction transaction ) throws PortalException
	{
		Assistencia24hDaoJdbc assistencia24hDaoJdbc = new Assistencia24hDaoJdbc();
		Collection<String> codIds = assistencia24hDaoJdbc.getAssistenciaIdByPlanoId(codId, transaction);
		
		if ( ! codIds.isEmpty() )
		{
			throw new PortalException( "Existem Assistências cadastradas para este(s) Plano(s)!" );
		}
	}
	
	public Collection<String> getAssistenciasIdByPlanoId( String codId, ITransaction transaction ) throws PortalException
	{
		return new Assistencia24hDaoJdbc().getAssistenciaIdByPlanoId(codId, transaction);
	}
	
	public Collection<String> getAssistenciasIdByCategoriaId( String codId, ITransaction transaction ) throws PortalException
	{
		return new Assistencia24hDaoJdbc().getAssistenciaIdByCategoriaId(codId, transaction);
	}
	
	/**
	 * Stops at the first assistance found published in the service instance. A category with no
	 * linked assistances, or with none published, gives false. Each candidate costs one
	 * publication lookup, so many unpublished assistances mean many queries.
	 */
	public boolean categoriaPossuiAssistenciasCadastradas( String categoriaId, String serviceInstanceId, SessionConfig sessionConfig, ITransaction transaction ) throws PortalException
	{
		SaiContentManager saiContentManager = new SaiContentManager();
		
		for ( String assistenciaId : getAssistenciasIdByCategoriaId(categoriaId, transaction) )
		{
			if ( saiContentManager.isPublishedByItemIdAndServiceInstanceId(assistenciaId, serviceInstanceId, transaction) )
			{
				return true;
			}
		}
		
		return false;
	}
	
	public boolean planoPossuiAssistenciasCadastradas( String planoId, String serviceInstanceId, SessionConfig sessionConfig, ITransaction transaction ) throws PortalException
	{
		SaiContentManager saiContentManager = new SaiContentManager();
		
		for ( String assistenciaId : getAssistenciasIdByPlanoId(planoId, transaction) )
		{
			if ( saiContentManager.isPublishedByItemIdAndServiceInstanceId(assistenciaId, serviceInstanceId, transaction) )
			{
				return true;
			}
		}
		
		return false;
	}
}
