/*
 * Dispatches campaign actions by the actionType attribute of the process-action node. It can check
 * that campaigns have no files, move files to the active campaign version, or record the
 * previously published version id. The last two share state through a request attribute, so
 * injetarContentVersionIdPublicadoNoRequest must run earlier in the same request than
 * updateCampanhaId for any file to move.
 */
package sai.service.campanhapublicitaria;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.Source;
import lumis.doui.source.field.ISourceField;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

public class CampanhaPublicitariaProcessActionHandler extends ProcessActionHandler<Source<ISourceField>>{
	
	public static final String DEFAULT_SOURCE_ID = "default";
	public static final String VERIFICAR_CAMPANHAS_RELACIONADAS = "verificarArquivosRelacionados";
	public static final String ALTERAR_ID_NOS_ARQUIVOS = "alterarIdNosArquivos";
	public static final String INJETAR_CONTENT_VERSIONID_NO_REQUEST = "injetarContentVersionIdPublicadoNoRequest";
	
	public void processAction() throws PortalException{
		
		String actionType = XmlUtil.readAttributeString("actionType", processActionNode);
		
		// Unknown action types fall through every branch and do nothing.
		if(actionType.equals(VERIFICAR_CAMPANHAS_RELACIONADAS)){
			processVerfifyRelationItemsAction();
		} else if(actionType.equals(ALTERAR_ID_NOS_ARQUIVOS)) {
			updateCampanhaId();
		} else if(actionType.equals(INJETAR_CONTENT_VERSIONID_NO_REQUEST)) {
			injetarContentVersionIdPublicadoNoRequest();
		}
	}

	public void processVerfifyRelationItemsAction() throws PortalException{
		
		// COD_ID arrives here as an array, so several campaigns are checked in one call.
		String[] campanhaIds = (String[])getParameter("COD_ID");
		
		CampanhaPublicitariaManager campanhaPublicitariaManager = new CampanhaPublicitariaManager();
		
		for(String campanhaId: campanhaIds){
			campanhaPublicitariaManager.checkArquivoIdByCampanhaId(sessionConfig, campanhaId, transaction);
		}

		// Reached only if no campaign had files, since the check throws on the first campaign that
		// has any.
		this.addDefaultResponse();

	}
	
	public void updateCampanhaId() throws PortalException{
		
		Object obj = douiContext.getRequest().getAttribute(CampanhaPublicitariaManager.PREVIOUSLY_PUBLISHED_ITEM_ID_REQUEST_ATTRIBUTE_NAME);
		String oldCampanhaId = (String) getParameter("COD_ID", String.class);
		String prevPublshItemId = null;
		// instanceof is already false for null, so a missing or non-string attribute leaves
		// prevPublshItemId null and no files are moved.
		if(obj != null && obj instanceof String) {
			prevPublshItemId = (String) obj;
		}
		
		CampanhaPublicitariaManager campanhaPublicitariaManager = new CampanhaPublicitariaManager();
		campanhaPublicitariaManager.updateCampanhaId(oldCampanhaId, sessionConfig, 
				douiContext.getRequest().getServiceInstanceConfig().getId(), DEFAULT_SOURCE_ID, prevPublshItemId, transaction);
		
		this.addDefaultResponse();

	}
	
	public void injetarContentVersionIdPublicadoNoRequest() throws PortalException{
		String oldCampanhaId = (String) getParameter("COD_ID", String.class);
		
		oldCampanhaId = new CampanhaPublicitariaManager().getContentVersionIdPublicado(oldCampanhaId);
		
		// Nothing is stored when no version is published, which later makes the update action skip
		// the file move.
		if(oldCampanhaId != null && !"".equals(oldCampanhaId)) {
			douiContext.getRequest().setAttribute(CampanhaPublicitariaManager.PREVIOUSLY_PUBLISHED_ITEM_ID_REQUEST_ATTRIBUTE_NAME, oldCampanhaId);
		}
	}
}
