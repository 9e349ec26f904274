/*
 * Blocks city removal while a city is still referenced by content. At init it reads table and
 * column pairs, each with an optional message, from the processAction XML. When the action's
 * actionType is verifyCitiesAction, it checks every submitted city id against every configured
 * table. The first match throws, which aborts the action with that table's message or a default
 * one.
 */
package sai.service.cidade;

import java.util.ArrayList;
import java.util.List;

import lumis.doui.processaction.ProcessActionContainer;
import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.table.TableSource;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

public class CidadeProcessActionHandler extends ProcessActionHandler<TableSource> {
	private static final String PROCESS_VERIFY_CITIES_ACTION = "verifyCitiesAction";
	private static final String DEFAULT_ERROR_MESSAGE = "Não foi possível excluir a(s) cidade(s) por estar(em) associada(s) a um ou mais conteúdos.";
	
	/**
	 * Each entry is {tableName, fieldId, errorMessage}; errorMessage is null when the XML gives
	 * none, and the default message is then used.
	 */
	private List<String[]> tablesToVerify = null;
	
	@Override
	public void init(Node processActionNode, ProcessActionContainer processActionContainer) throws PortalException {
		super.init(processActionNode, processActionContainer);
		
		// Expects child elements like <tablesToVerify><table tableName="..." fieldId="..."
		// errorMessage="..."/></tablesToVerify> under the processAction node.
		Node[] tablesToVerifyNodes = XmlUtil.selectNodes("tablesToVerify/table", processActionNode);
		if (tablesToVerifyNodes == null)
		{
			throw new PortalException("As tabelas a serem verificadas devem ser definidas no processAction.");
		}
		
		tablesToVerify = new ArrayList<String[]>();
		for (Node tableNode : tablesToVerifyNodes)
		{
			String tableName = XmlUtil.readAttributeString("tableName", tableNode);
			// An empty or missing tableName or fieldId fails init at once, so
			// processVerifyCitiesAction can rely on both being set.
			if ( tableName == null || "".equals(tableName) )
			{
				throw new PortalException("O nome da tabela a ser verificada deve ser configurada no processAction.");
			}
			String fieldId = XmlUtil.readAttributeString("fieldId", tableNode);
			if ( fieldId == null || "".equals(fieldId) )
			{
				throw new PortalException("O nome do campo a ser verificado deve ser configurado no processAction.");
			}
			String errorMessage = XmlUtil.readAttributeString("errorMessage", tableNode);
			// An empty errorMessage is treated the same as a missing one, so the default message
			// applies.
			if ("".equals(errorMessage))
			{
				errorMessage = null;
			}
			
			tablesToVerify.add(new String[]{tableName, fieldId, errorMessage});
		}
	}
	
	@Override
	public void processAction() throws PortalException {
		String actionType = XmlUtil.readAttributeString("actionType", processActionNode);
		
		// Any other actionType, or none, makes this handler do nothing.
		if (PROCESS_VERIFY_CITIES_ACTION.equals(actionType)){
			processVerifyCitiesAction();
		}
	}

	private void processVerifyCitiesAction() throws PortalException {
		// COD_ID holds the selected city ids; cities form the outer loop and tables the inner one,
		// so the first city with any associated table stops the whole check.
		String[] cityIds = getParameter("COD_ID",String[].class);
		for(String cityId : cityIds){
			for (String[] table : tablesToVerify)
			{
				CidadeManager.verifyCityAssociatedContent(cityId, table[0], table[1], (table[2] != null ? table[2] : DEFAULT_ERROR_MESSAGE), transaction);
			}
		}
	}

}
