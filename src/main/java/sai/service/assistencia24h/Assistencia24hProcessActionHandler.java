/*
 * Handles two validation actions on the selected COD_ID values. The actionType attribute of the
 * process action node decides whether Assistencia24hManager checks each id for linked plans or for
 * linked assistances. The first id that fails stops the loop with a PortalException, so the
 * default response is added only when every id passes.
 */
package sai.service.assistencia24h;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.Source;
import lumis.doui.source.field.ISourceField;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

public class Assistencia24hProcessActionHandler extends ProcessActionHandler<Source<ISourceField>>
{
	public static final String VERIFICAR_PLANOS_RELACIONADOS = "verificarPlanosRelacionados";
	public static final String VERIFICAR_ASSISTENCIAS_RELACIONADAS = "verificarAssistenciasRelacionadas";
	
	@Override
	public void processAction() throws PortalException
	{
		String actionType = XmlUtil.readAttributeString("actionType", processActionNode);
		
		// An actionType matching neither constant does nothing and adds no response.
		if ( actionType.equals(VERIFICAR_PLANOS_RELACIONADOS) )
		{
			processVerifyRelationItemsAction( actionType );
		}
		else if ( actionType.equals(VERIFICAR_ASSISTENCIAS_RELACIONADAS) )
		{
			processVerifyRelationItemsAction( actionType );
		}
	}
	
	public void processVerifyRelationItemsAction( String actionType ) throws PortalException 
	{
		// The cast requires COD_ID to arrive as a String array, one entry per selected row.
		String[] codIds = (String[]) getParameter("COD_ID");
		Assistencia24hManager assistencia24hManager = new Assistencia24hManager();
		String codId;

		for ( int i = 0; i < codIds.length; i++ )
        {
        	codId = codIds[i];
        	if ( actionType.equals(VERIFICAR_PLANOS_RELACIONADOS) )
        	{
        		 assistencia24hManager.checkPlanoIdByCategoriaId( sessionConfig, codId, transaction );
        	}
        	else if ( actionType.equals(VERIFICAR_ASSISTENCIAS_RELACIONADAS) )
			{
        		 assistencia24hManager.checkAssistenciaIdByPlanoId( sessionConfig, codId, transaction );
			}
        }
		addDefaultResponse();
	}
}
