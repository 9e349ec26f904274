/*
 * Turns a positive association check from CidadeDaoJdbc into a PortalException that carries the
 * caller's message.
 */
package sai.service.cidade;

import lumis.portal.PortalException;
import lumis.util.ITransaction;

public class CidadeManager {
	public static void verifyCityAssociatedContent(String cityId, String tableName, String fieldId, String errorMessage, ITransaction transaction) throws PortalException{
		if (CidadeDaoJdbc.cityHaveContentAssociated(cityId, tableName, fieldId, transaction)){
			throw new PortalException(errorMessage);			
		}
	}
}
