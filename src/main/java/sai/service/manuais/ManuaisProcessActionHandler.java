/*
 * Sends a process action to one of two category validations, chosen by the actionType attribute of
 * its XML node. Each validation reaches the database through ManuaisManager within the handler's
 * transaction. A failed check propagates as a PortalException, so addDefaultResponse runs only
 * when every check passes. An unrecognised actionType does nothing and adds no response.
 */
package sai.service.manuais;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.Source;
import lumis.doui.source.field.ISourceField;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

public class ManuaisProcessActionHandler extends ProcessActionHandler<Source<ISourceField>> {
	
	public static final String VERIFICAR_CATEGORIAS_ASSOCIADAS = "verificaCategoriaAssociada";
	public static final String VERIFICAR_CATEGORIAS_DUPLICADAS = "verificaCategoriaDuplicada";

	@Override
	public void processAction() throws PortalException {
		String actionType = XmlUtil.readAttributeString("actionType", processActionNode);		
		
		if (actionType.equals( VERIFICAR_CATEGORIAS_ASSOCIADAS )) {
			verificarCategoriaAssociada();
		}else if (actionType.equals( VERIFICAR_CATEGORIAS_DUPLICADAS )) {
			verificarCategoriaDuplicada();
		}
	}
	
	public void verificarCategoriaAssociada() throws PortalException {
		// COD_CATEGORIA arrives as an array so that several categories can be checked at once; the
		// loop stops at the first category that still has manuals.
		String idsCategorias[] = (String[])getParameter( "COD_CATEGORIA" );
		
		ManuaisManager manuaisManager = new ManuaisManager();
		for (int i = 0; i < idsCategorias.length; i++) {
			String idCategoria = idsCategorias[i];
			manuaisManager.verificarCategoriaAssociada( sessionConfig, idCategoria, transaction);
		}
		addDefaultResponse();
	}
	
	public void verificarCategoriaDuplicada() throws PortalException {
		// Here COD_CATEGORIA is a single value, which is empty or absent for a new category, so
		// every existing category with the same name counts as a duplicate.
		String idCategoria = (String)getParameter( "COD_CATEGORIA" );
		String nomeCategoria = (String)getParameter( "NME_CATEGORIA" );
		
		ManuaisManager manuaisManager = new ManuaisManager();
		manuaisManager.verificarCategoriaDuplicada( sessionConfig,
													nomeCategoria,
													idCategoria, 
													transaction,
													douiContext.getRequest().getServiceInstanceConfig().getId());
		addDefaultResponse();
	}

}
