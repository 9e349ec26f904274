/*
 * Handles two process actions of the Dicionário service, chosen by the actionType attribute of the
 * action's XML node. inserirPrimeiraLetra reads COD_ID and NME_TITULO and has DicionarioManager
 * store the first letter of the title. verificarDicionariosRelacionados checks each selected
 * COD_ID. Both actions add the default response only after the manager calls return, so a
 * PortalException from the manager ends the action without a response.
 */
package sai.service.dicionario;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.Source;
import lumis.doui.source.field.ISourceField;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

public class DicionarioProcessActionHandler extends ProcessActionHandler<Source<ISourceField>> {
	
	public static final String VERIFICAR_DICIONARIOS_RELACIONADAS = "verificarDicionariosRelacionados",
							   INSERIR_PRIMEIRA_LETRA = "inserirPrimeiraLetra";
	
	private static final String DEFAULT_SOURCE_ID = "default";
	
	@Override
	public void processAction() throws PortalException {
		
		String actionType = XmlUtil.readAttributeString("actionType", processActionNode);
		
		// An actionType that matches neither constant falls through both branches, so the handler
		// does no work and adds no response.
		if(actionType.equals(INSERIR_PRIMEIRA_LETRA)){
			processInsertFirstCharAction();
		}else if (actionType.equals(VERIFICAR_DICIONARIOS_RELACIONADAS)) {
			processVerifyRelationItemsAction();
		}
	}

	/**
	 * Processa ação para verificar se o Tipo possui Dicionários cadastrados.
	 */
	public void processVerifyRelationItemsAction() throws PortalException {
		//pega os parâmetros pelo nome do id dos campos definidos na ação execão do source
		String[] codIds = getParameter("COD_ID");
				
		DicionarioManager dicionarioManager = new DicionarioManager();
		
		// The loop stops at the first Tipo that still has Dicionário rows, because
		// checkDicionarioIdByTipoId throws there; the ids after it are never checked.
		for (int i = 0; i < codIds.length; i++) {
			String codId = codIds[i];
			dicionarioManager.checkDicionarioIdByTipoId(sessionConfig, codId, transaction);
		}
		this.addDefaultResponse();
	}
	
	public void processInsertFirstCharAction() throws PortalException{
		String codId = getParameter("COD_ID", String.class);
		String Titulo = getParameter("NME_TITULO", String.class);
		
		DicionarioManager dicionarioManager = new DicionarioManager();
		// The service instance id comes from the current request's service instance config, and
		// the manager's checks reject an empty COD_ID or NME_TITULO before anything is written.
		dicionarioManager.setPrimeiraLetra(sessionConfig, DEFAULT_SOURCE_ID, douiContext.getRequest().getServiceInstanceConfig().getId(), codId, Titulo, transaction);
		this.addDefaultResponse();
	}
	
}
