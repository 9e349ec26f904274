/*
 * Runs the web-service action, then raises any non-blank "excecao" request attribute as a
 * PortalException. Otherwise it removes the user named by the codUsuarioSuporte parameter through
 * the permissions manager.
 */
package nac.service.cadastrosuporte.processaction;

import lumis.portal.PortalException;

import nac.service.gerenciadorpermissoes.GerenciadorPermissoesManager;
import nac.service.gerenciadorpermissoes.UserManagerInterface;

import org.apache.commons.lang3.StringUtils;

import evtavia.webservice.doui.processaction.WebServiceProcessActionHandler;

public class DeleteUsuarioSuporteProcessActionHandler extends WebServiceProcessActionHandler
{
	@Override
	public void processAction() throws PortalException
	{
		super.processAction();
		
		String excecao = (String)douiContext.getRequest().getAttribute("excecao");
		if (!StringUtils.isBlank(excecao))
		{
			throw new PortalException(excecao);
		}
		
		// The id comes from the action parameter, not from a request attribute as in the add
		// handler.
		String codUsuarioSuporte = (String)getParameter("codUsuarioSuporte", String.class);
		
		try
		{
			// The id passes through lpad with "0" and width 5, and any failure is rethrown with
			// its cause.
			GerenciadorPermissoesManager.doRemoveUserAction(UserManagerInterface.lpad(codUsuarioSuporte, "0", 5));
		} catch (Exception e)
		{
			throw new PortalException("Erro ao excluir usu\u00E1rio no LUMIS", e);
		}
		
	}
}
