/*
 * Checks whether any Content already exists for a service instance and source, querying through
 * the Hibernate session of the current portal transaction. checkServiceInstanceId turns a positive
 * answer into a PortalException.
 */
package nac.service.kit;

import java.util.Collection;

import lumis.content.core.Content;
import lumis.portal.PortalException;
import lumis.portal.dao.hibernate.ITransactionHibernate;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.ITransaction;

import org.hibernate.Session;

public class KitManager {
	
	protected static void checkServiceInstanceId( String serviceInstanceId, String sourceId ) 
			throws PortalException {
		if( serviceInstanceHasContents( serviceInstanceId, sourceId ) )
			throw new PortalException( "Já existe um conteúdo cadastrado para essa instância de serviço." );		
	}
	
	protected static boolean serviceInstanceHasContents( String serviceInstanceId, String sourceId ) 
			throws PortalException 
	{
		ITransaction transaction = PortalTransactionFactory.getCurrentTransaction();
		// The current transaction must be Hibernate-backed, or this cast throws
		// ClassCastException.
		Session session = ((ITransactionHibernate) transaction).getSession(); 
		Collection<Content> contents = (Collection<Content>) 
				session.createQuery( "from Content c where c.serviceInstanceId = :si and c.sourceId = :sourceId" )
					.setString( "si", serviceInstanceId )
					.setString( "sourceId", sourceId )
					.list();
		
		// A null query result counts as no contents.
		return contents != null ? !contents.isEmpty() : false;
	}
}
