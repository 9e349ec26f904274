/*
 * Runs the web-service edit and maps a non-blank "excecao" request attribute to a PortalException,
 * with a message that depends on whether the "operation" parameter is "reset".
 */
package nac.service.cadastrosuporte.processaction;

import lumis.portal.PortalException;

import org.apache.commons.lang3.StringUtils;

import evtavia.webservice.doui.processaction.WebServiceProcessActionHandler;

public class EditUsuarioSuporteProcessActionHandler extends WebServiceProcessActionHandler
{
	@Override
	public void processAction() throws PortalException
	{
		super.processAction();
		
		String operacao = (String)getParameter("operation", String.class);
		
		String excecao = (String)douiContext.getRequest().getAttribute("excecao");
		// Reset and edit differ in the error message, and a successful reset adds no default
		// response.
		if (operacao.equals("reset"))
		{
			if (!StringUtils.isBlank(excecao))
			{
				throw new PortalException("Erro ao alterar senha do usu\u00E1rio");
			}
		} 
		else
		{
			if (!StringUtils.isBlank(excecao))
			{
				throw new PortalException("Erro ao editar o usu\u00E1rio");
			}
		
			addDefaultResponse();
			
		}
		
	}
}
