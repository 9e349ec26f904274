/*
 * Runs a verification action chosen by the actionType attribute of the process action node. For
 * each COD_ID request value it asks DuvidaFrequenteManager whether related records exist. The
 * first id with any related record makes the manager throw, which stops the loop before the
 * default response is added. Unknown action types do nothing.
 */
package nac.service.duvidafrequente;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.Source;
import lumis.doui.source.field.ISourceField;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

public class DuvidaFrequenteProcessActionHandler extends ProcessActionHandler<Source<ISourceField>> {

	public static final String VERIFICAR_ASSUNTOS_RELACIONADOS = "verificarAssuntosRelacionados";
	public static final String VERIFICAR_DUVIDAS_RELACIONADAS = "verificarDuvidasRelacionadas";
	
	public void processAction() throws PortalException {

		String actionType = XmlUtil.readAttributeString("actionType", this.processActionNode);
		
		if (actionType.equals(VERIFICAR_ASSUNTOS_RELACIONADOS)) {
			processVerifyRelationItemsAction(actionType);
		} else if (actionType.equals(VERIFICAR_DUVIDAS_RELACIONADAS)) {
			processVerifyRelationItemsAction(actionType);			
		}
	}

	public void processVerifyRelationItemsAction(String actionType) throws PortalException {
		
		// COD_ID is read as an array, so several selected ids are checked one by one. For example,
		// with ids [1, 2] and related records only under 2, id 1 passes and the check throws on 2.
		String[] codIds = (String[]) getParameter("COD_ID");
		DuvidaFrequenteManager duvidaFrequenteManager = new DuvidaFrequenteManager();
		
		for (int i = 0; i < codIds.length; i++) {
			String codId = codIds[i];
			if (actionType.equals(VERIFICAR_ASSUNTOS_RELACIONADOS))
			    duvidaFrequenteManager.checkAssuntoIdByCategoriaId(this.sessionConfig, codId, transaction);
			else if (actionType.equals(VERIFICAR_DUVIDAS_RELACIONADAS))
			    duvidaFrequenteManager.checkDuvidaIdByAssuntoId(this.sessionConfig, codId, transaction);
		}
		
		// This line is reached only when every id passed its check.
		addDefaultResponse();
	}
}
