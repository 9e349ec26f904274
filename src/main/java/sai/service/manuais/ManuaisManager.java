/*
 * Turns the DAO's boolean checks into validation errors. Each method throws a PortalException with
 * a user-facing message when its condition holds, and returns without effect otherwise. The
 * sessionConfig argument is accepted but not used by either check.
 */
package sai.service.manuais;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

public class ManuaisManager {
	public void verificarCategoriaAssociada( SessionConfig sessionConfig, String idCategoria, ITransaction transaction) throws PortalException {
		ManuaisDaoJdbc manuaisDaoJdbc = new ManuaisDaoJdbc();
		if ( manuaisDaoJdbc.verificarCategoriaAssociada( idCategoria, transaction)) {
			throw new PortalException( "Existem Manuais cadastrados com esta(s) Categoria(s)!");
		}
	}
	
	public void verificarCategoriaDuplicada( SessionConfig sessionConfig, String nomeCategoria, String idCategoria, ITransaction transaction, String serviceInstanceId) throws PortalException {
		ManuaisDaoJdbc manuaisDaoJdbc = new ManuaisDaoJdbc();
		if ( manuaisDaoJdbc.verificarCategoriaDuplicada( nomeCategoria, idCategoria, transaction, serviceInstanceId)) {
			throw new PortalException( "Já existe uma categoria com este nome!");
		}
	}
}
