/*
 * Commits a transaction and later restarts it. The transactioncommitted flag records whether a
 * commit happened, so beginTransaction reopens only a transaction that this instance itself
 * committed.
 */
package sas.ws.commons;

import lumis.portal.dao.DaoException;
import lumis.util.ITransaction;

public class TransactionCommitUtil {
	
	ITransaction curTransaction;
	boolean transactioncommitted;
	
	public  TransactionCommitUtil(ITransaction transaction){
		curTransaction = transaction;
		transactioncommitted = false;
	}

	public boolean commitTransaction(){
		try {
			if(curTransaction!=null&&curTransaction.isActive()){
				curTransaction.commit();		
				transactioncommitted = true;	
			}
		} catch (DaoException e) {
			// A failed commit is only printed; the flag stays false, so a later beginTransaction
			// does nothing.
			e.printStackTrace();
		}
		return transactioncommitted;
	}
	
	public void beginTransaction(){
		if(transactioncommitted&&curTransaction!=null){
			try {
				curTransaction.begin();
				transactioncommitted = false;
			} catch (DaoException e) {
				e.printStackTrace();
			}
		}
	}

}
