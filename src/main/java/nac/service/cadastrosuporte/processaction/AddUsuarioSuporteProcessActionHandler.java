/*
 * Runs the web-service action, then raises any non-blank "excecao" request attribute as a
 * PortalException. Otherwise it registers the "idUser" request attribute with the permissions
 * manager and adds the default response.
 */
package nac.service.cadastrosuporte.processaction;

import lumis.portal.PortalException;

import nac.service.gerenciadorpermissoes.GerenciadorPermissoesManager;
import nac.service.gerenciadorpermissoes.UserManagerInterface;

import org.apache.commons.lang3.StringUtils;

import evtavia.webservice.doui.processaction.WebServiceProcessActionHandler;

public class AddUsuarioSuporteProcessActionHandler extends WebServiceProcessActionHandler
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
		
		String idUser = (String)douiContext.getRequest().getAttribute("idUser");

		try
		{
			// The id passes through lpad with "0" and width 5 before registration. Any failure is
			// rethrown as a PortalException that keeps the cause.
			GerenciadorPermissoesManager.doAddUserAction(UserManagerInterface.lpad(idUser, "0", 5));
		} catch (Exception e)
		{
			throw new PortalException("Erro ao cadastrar usu\u00E1rio no LUMIS", e);
		}
		
		addDefaultResponse();
	}
}
