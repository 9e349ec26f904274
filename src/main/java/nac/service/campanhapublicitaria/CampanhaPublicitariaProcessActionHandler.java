/*
 * Dispatches campaign process actions by the actionType attribute of the action's XML node. The
 * actions check that selected campaigns have no files, capture the published item id into the
 * request, or move files to the newly published item id. Capture and update share the request
 * attribute named in CampanhaPublicitariaManager, so the capture action must run earlier in the
 * same request for the update to move anything. An unrecognised actionType does nothing.
 */
package nac.service.campanhapublicitaria;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.Source;
import lumis.doui.source.field.ISourceField;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

public class CampanhaPublicitariaProcessActionHandler extends ProcessActionHandler<Source<ISourceField>>
{
	public static final String DEFAULT_SOURCE_ID = "default";
	
	public static final String VERIFICAR_CAMPANHAS_RELACIONADAS = "verificarArquivosRelacionados";
	
	public static final String ALTERAR_ID_NOS_ARQUIVOS = "alterarIdNosArquivos";
	
	public static final String INJETAR_CONTENT_VERSIONID_NO_REQUEST = "injetarContentVersionIdPublicadoNoRequest";
	
	
	
	@Override
	public void processAction() throws PortalException
	{
		String actionType = XmlUtil.readAttributeString("actionType", processActionNode);
		
		if (actionType.equals(VERIFICAR_CAMPANHAS_RELACIONADAS))
		{
			processVerfifyRelationItemsAction();
		} 
		else if (actionType.equals(ALTERAR_ID_NOS_ARQUIVOS))
		{
			updateCampanhaId();
		}
		else if (actionType.equals(INJETAR_CONTENT_VERSIONID_NO_REQUEST))
		{
			injetarContentVersionIdPublicadoNoRequest();
		}
	}
	
	
	public void processVerfifyRelationItemsAction() throws PortalException
	{
		// COD_ID holds one id per selected campaign. The first campaign that has files aborts the
		// action with the manager's exception.
		String[] campanhaIds = (String[])getParameter("COD_ID");
		
		CampanhaPublicitariaManager campanhaPublicitariaManager = new CampanhaPublicitariaManager();
		
		for (String campanhaId : campanhaIds)
		{
			campanhaPublicitariaManager.checkArquivoIdByCampanhaId(sessionConfig, campanhaId, transaction);
		}
		
		addDefaultResponse();
	}
	
	public void updateCampanhaId() throws PortalException
	{
		
		Object obj = douiContext.getRequest().getAttribute(CampanhaPublicitariaManager.PREVIOUSLY_PUBLISHED_ITEM_ID_REQUEST_ATTRIBUTE_NAME);
		String oldCampanhaId = (String)getParameter("COD_ID", String.class);
		
		String prevPublshItemId = null;
		// A missing or non-String attribute leaves the previous id null, and the manager then
		// updates nothing.
		if (obj != null && obj instanceof String)
			prevPublshItemId = (String)obj;
		
		CampanhaPublicitariaManager campanhaPublicitariaManager = new CampanhaPublicitariaManager();
		campanhaPublicitariaManager.updateCampanhaId(oldCampanhaId, sessionConfig, douiContext.getRequest().getServiceInstanceConfig().getId(), DEFAULT_SOURCE_ID, prevPublshItemId, transaction);
		addDefaultResponse();
	}
	
	
	public void injetarContentVersionIdPublicadoNoRequest() throws PortalException
	{
		String oldCampanhaId = (String)getParameter("COD_ID", String.class);
		oldCampanhaId = new CampanhaPublicitariaManager().getContentVersionIdPublicado(oldCampanhaId);
		
		// With no published version nothing is stored, which later leaves the update with nothing
		// to move.
		if (oldCampanhaId == null || "".equals(oldCampanhaId))
			return;
		
		douiContext.getRequest().setAttribute(CampanhaPublicitariaManager.PREVIOUSLY_PUBLISHED_ITEM_ID_REQUEST_ATTRIBUTE_NAME, oldCampanhaId);
	}
}
