/*
 * Handles the two verification actions of the Dúvida service, selected by the actionType attribute
 * of the action's XML node. verificarAssuntosRelacionados fails when a selected Categoria still
 * has Assuntos, and verificarDuvidasRelacionadas fails when a selected Assunto still has Dúvidas.
 * Both branches call one method, which receives the action type and runs the matching manager
 * check for each COD_ID.
 */
package sai.service.duvidafrequente;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.Source;
import lumis.doui.source.field.ISourceField;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

public class DuvidaFrequenteProcessActionHandler extends ProcessActionHandler<Source<ISourceField>> {
	
	public static final String VERIFICAR_ASSUNTOS_RELACIONADOS = "verificarAssuntosRelacionados",
							   VERIFICAR_DUVIDAS_RELACIONADAS = "verificarDuvidasRelacionadas";
	
	
	@Override
	public void processAction() throws PortalException {
		
		String actionType = XmlUtil.readAttributeString("actionType", processActionNode);
		
		// Both branches make the same call; the type is passed along so that
		// processVerifyRelationItemsAction can choose the check. Any other type adds no response.
		if(actionType.equals(VERIFICAR_ASSUNTOS_RELACIONADOS)){
			processVerifyRelationItemsAction(actionType);
		}else if (actionType.equals(VERIFICAR_DUVIDAS_RELACIONADAS)) {
			processVerifyRelationItemsAction(actionType);
		}
		
	}

	/**
	 * Processa ação para verificar se os itens selecionados possuem itens relacionados cadastrados.
	 */
	public void processVerifyRelationItemsAction(String actionType) throws PortalException {
		//pega os parâmetros pelo nome do id dos campos definidos na ação execão do source
		String[] codIds = getParameter("COD_ID");
		
		DuvidaFrequenteManager duvidaFrequenteManager = new DuvidaFrequenteManager();
		
		// The first id with related items throws and ends the loop, so addDefaultResponse is
		// reached only when every selected id passes.
		for (int i = 0; i < codIds.length; i++) {
			String codId = codIds[i];
			
			if(actionType.equals(VERIFICAR_ASSUNTOS_RELACIONADOS)){
				duvidaFrequenteManager.checkAssuntoIdByCategoriaId(sessionConfig, codId, transaction);
			} else if (actionType.equals(VERIFICAR_DUVIDAS_RELACIONADAS)) {
				duvidaFrequenteManager.checkDuvidaIdByAssuntoId(sessionConfig, codId, transaction);
			}
		}
		this.addDefaultResponse();
	}
	
}
