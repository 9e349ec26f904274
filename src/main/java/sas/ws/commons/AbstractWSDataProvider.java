package sas.ws.commons;

import lumis.doui.source.IDataProvider;
import lumis.doui.source.TabularSource;
import lumis.doui.source.field.ITabularSourceField;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

/**
 *
 * SUPERCLASSE PARA CRIAÇÃO DOS DATAPROVIDERS DO TIPO WEBSERVICE.
 * 
 * 
 */
public abstract class AbstractWSDataProvider implements IDataProvider<TabularSource<ITabularSourceField>> {

	/**
	 *  EXECUTA O COMMIT DA ITRANSACTION RECEBIDA E DELEGA O TRABALHO PARA O METODO loadWSData
	 */
	@Override
	public void loadData(SessionConfig sessionConfig, TabularSource<ITabularSourceField> source, ITransaction transaction) throws PortalException {

		// The portal transaction is committed before the web service call so no database
		// transaction stays open during a call that can take up to the stub timeout.
		TransactionCommitUtil transactionManager = new TransactionCommitUtil(transaction);
		transactionManager.commitTransaction();
		
		try {
			loadWSData(sessionConfig, source, transactionManager);
		} finally {
			// Runs even when loadWSData throws, so the caller gets an open transaction back; it
			// only begins one if this object committed it.
			transactionManager.beginTransaction();
		}
	}
	
	/**
	 * Implementations receive the helper so they can commit or reopen the transaction themselves
	 * around their own work.
	 */
	public abstract void loadWSData(SessionConfig sessionConfig, TabularSource<ITabularSourceField> source, TransactionCommitUtil transactionManager) throws PortalException;
}
