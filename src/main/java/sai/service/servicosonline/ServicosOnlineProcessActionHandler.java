/*
 * Dispatches DOUI process actions for the online-services content by the actionType attribute of
 * the process action node. The verify actions check each selected COD_ID for child items and abort
 * with a PortalException if any exist. The inject actions look up the published item id for COD_ID
 * and store it as a request attribute, adding no default response. The update actions read that
 * attribute back so ServicosOnlineManager can repoint related rows to the new active version. For
 * the update to change anything, the matching inject action must already have run on the same
 * request.
 */
package sai.service.servicosonline;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.Source;
import lumis.doui.source.field.ISourceField;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

public class ServicosOnlineProcessActionHandler extends ProcessActionHandler<Source<ISourceField>> {

	public static final String TIPO1_SOURCE_ID							= "tipo1";
	public static final String TIPO2_SOURCE_ID							= "tipo2";
	/**
	 * The action names must match the actionType attribute exactly; matching uses equals, so it is
	 * case-sensitive.
	 */
	public static final String VERIFICAR_TIPO2_RELACIONADOS				= "verificarTipo2Relacionados";
	public static final String VERIFICAR_TIPO3_RELACIONADOS				= "verificarTipo3Relacionados";

	public static final String UPDATE_TIPO1_ID							= "updateTipo1Id";
	public static final String UPDATE_TIPO2_ID							= "updateTipo2Id";
	public static final String INJETAR_CONTEUDO2_PUBLISHED_ITEM_ID_NO_REQUEST							= "injetarConteudo2PublishedItemIdNoRequest";
	public static final String INJETAR_CONTEUDO1_PUBLISHED_ITEM_ID_NO_REQUEST	= "injetarConteudo1PublishedItemIdNoRequest";

    @Override
	public void processAction() throws PortalException
	{
		// An actionType that is not one of the six names is ignored, and no response is added.
		String actionType = XmlUtil.readAttributeString("actionType", processActionNode);

		if (actionType.equals(VERIFICAR_TIPO2_RELACIONADOS))
		{
			processVerifyRelationItemsAction(actionType);
		} else if (actionType.equals(VERIFICAR_TIPO3_RELACIONADOS))
		{
			processVerifyRelationItemsAction(actionType);
		} else if (actionType.equals(UPDATE_TIPO1_ID) || actionType.equals(UPDATE_TIPO2_ID))
		{
			updateTipoId(actionType);

		}
		else if(actionType.equals(INJETAR_CONTEUDO2_PUBLISHED_ITEM_ID_NO_REQUEST))
		{
			injetarConteudo2PublishedItemIdNoRequest();
		}
		else if(actionType.equals(INJETAR_CONTEUDO1_PUBLISHED_ITEM_ID_NO_REQUEST))
		{
			injetarConteudo1PublishedItemIdNoRequest();
		}
	}


    public void processVerifyRelationItemsAction(String actionType) throws PortalException
    {
    	// Here COD_ID arrives as an array with one entry per selected item. The first item that
    	// has children throws and ends the loop, so a default response is added only when no item
    	// has children.
    	String[] codIds = (String[]) getParameter("COD_ID");

    	ServicosOnlineManager servicosOnlineManager = new ServicosOnlineManager();

    	for(int i = 0;i < codIds.length;i++)
    	{
    		String codId = codIds[i];

    		if(actionType.equals(VERIFICAR_TIPO2_RELACIONADOS))
    		{
    			servicosOnlineManager.checkTipo2IdByTipo1Id(sessionConfig, codId, transaction);
    		}
    		else if(actionType.equals(VERIFICAR_TIPO3_RELACIONADOS))
    		{
    			servicosOnlineManager.checkTipo3IdByTipo2Id(sessionConfig, codId, transaction);
    		}
    	}
    	addDefaultResponse();
    }

	/**
	 * Atualiza as chaves primárias das tabelas relacionadas quando da alteração da chave primária de uma tabela relacionada (Master).
	 *
	 * @param actionType
	 * @throws PortalException
	 */
	public void updateTipoId(String actionType) throws PortalException {
		// Unlike the verify action, COD_ID is read here as a single string.
		String oldTipoXId = (String) getParameter("COD_ID", String.class);

        ServicosOnlineManager servicosOnlineManager = new ServicosOnlineManager();

        if(actionType.equals(UPDATE_TIPO1_ID)){
        	Object objPrevPublshdItemId = douiContext.getRequest().getAttribute(ServicosOnlineManager.TIPO1_PUBLISHED_ITEM_ID_ATTRIBUTE_NAME);
        	String prevPublshdItemId = null ;
        	// A missing attribute, or anything stored there that is not a String, leaves
        	// prevPublshdItemId null, and the manager then skips the database update.
        	if(objPrevPublshdItemId != null && objPrevPublshdItemId instanceof String)
				prevPublshdItemId = (String) objPrevPublshdItemId;
			servicosOnlineManager.updateTipo1Id(oldTipoXId,
					sessionConfig,
					douiContext.getRequest().getServiceInstanceConfig().getId(),
					TIPO1_SOURCE_ID, prevPublshdItemId, transaction);
		} else if(actionType.equals(UPDATE_TIPO2_ID)) {
			Object objPrevPublshdItemId = douiContext.getRequest().getAttribute(ServicosOnlineManager.TIPO2_PUBLISHED_ITEM_ID_ATTRIBUTE_NAME);
        	String prevPublshdItemId = null ;
        	if(objPrevPublshdItemId != null && objPrevPublshdItemId instanceof String)
				prevPublshdItemId = (String) objPrevPublshdItemId;
			servicosOnlineManager.updateTipo2Id(oldTipoXId, sessionConfig,
			        douiContext.getRequest().getServiceInstanceConfig().getId(), TIPO2_SOURCE_ID, prevPublshdItemId, transaction);
		}

        addDefaultResponse();
	}

	/**
	 * Insere valor do conteúdo publicado com o mesmo código no request HTML da página
	 * 
	 * @throws PortalException
	 */
	private void injetarConteudo2PublishedItemIdNoRequest() throws PortalException {
		String oldTipo2Id = (String) getParameter("COD_ID", String.class);

		ServicosOnlineManager servicosOnlineManager = new ServicosOnlineManager();
		
		// The parameter is replaced by the item id of its published version. If nothing is
		// published, no attribute is set and a later update on this request changes nothing.
		oldTipo2Id = servicosOnlineManager.getPublishedItemIdByItemId(oldTipo2Id);
		
		// An empty string is treated like null, so only a real id is stored.
		if (oldTipo2Id != null && !"".equals(oldTipo2Id)) {
			douiContext.getRequest().setAttribute(ServicosOnlineManager.TIPO2_PUBLISHED_ITEM_ID_ATTRIBUTE_NAME, oldTipo2Id);
		}
	}

	/**
	 * Insere valor do conteúdo publicado com o mesmo código no request HTML da página
	 * 
	 * @throws PortalException
	 */
	private void injetarConteudo1PublishedItemIdNoRequest() throws PortalException {
		String oldTipo1Id = (String) getParameter("COD_ID", String.class);

		ServicosOnlineManager servicosOnlineManager = new ServicosOnlineManager();
		
		// Same as the tipo2 variant, but stores the id under the tipo1 attribute that the
		// UPDATE_TIPO1_ID branch reads.
		oldTipo1Id = servicosOnlineManager.getPublishedItemIdByItemId(oldTipo1Id);
		
		if (oldTipo1Id != null && !"".equals(oldTipo1Id)) {
			douiContext.getRequest().setAttribute(ServicosOnlineManager.TIPO1_PUBLISHED_ITEM_ID_ATTRIBUTE_NAME, oldTipo1Id);
		}
	}

}
