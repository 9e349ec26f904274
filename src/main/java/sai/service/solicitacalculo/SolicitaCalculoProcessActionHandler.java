/*
 * Handles process actions whose actionType is verificarCalculosRelacionados by checking every
 * selected COD_ID through SolicitaCalculoManager; other action types do nothing.
 */
package sai.service.solicitacalculo;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.Source;
import lumis.doui.source.field.ISourceField;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

public class SolicitaCalculoProcessActionHandler extends ProcessActionHandler<Source<ISourceField>> {
	
	public static final String VERIFICAR_CALCULOS_RELACIONADAS = "verificarCalculosRelacionados";
	
	public void processAction() throws PortalException {
		String actionType = XmlUtil.readAttributeString("actionType", this.processActionNode);
		if (actionType.equals(VERIFICAR_CALCULOS_RELACIONADAS)) {
			this.processVerfifyRelationItemsAction();
		}
	}

	public void processVerfifyRelationItemsAction() throws PortalException {
		String[] categoriaIds = (String[]) this.getParameter("COD_ID");
		SolicitaCalculoManager solicitaCalculoManager = new SolicitaCalculoManager();
		// The first category that still has cálculos throws, so later ids are not checked and no
		// default response is added.
		for (int i = 0; i < categoriaIds.length; i++) {
			String categoriaId = categoriaIds[i];
			solicitaCalculoManager.checkCalculoIdByCategoriaId(this.sessionConfig, categoriaId, this.transaction);
		}
		this.addDefaultResponse();
	}
	
}
