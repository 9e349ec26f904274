/*
 * Builds the header sub-controls for a help, manuals and FAQ link. The control's bound value picks
 * which credential pair is read from the application-scoped portlet session: "segurado" uses the
 * insured user's code and password, anything else the company login and password. These are passed
 * to PreviaReembolsoManager; a non-empty link is appended as a data/link XML fragment, and any
 * failure from the call is appended instead as a data/erro fragment carrying the exception
 * message.
 */
package saude.service.previareeembolso;

import javax.portlet.PortletSession;

import lumis.doui.control.DataBoundControl;
import lumis.doui.source.Source;
import lumis.portal.PortalException;

import saude.service.common.user.AbstractUser;
import saude.service.common.user.Perfis;
import saude.service.previareeembolso.webservice.PreviaReembolsoManager;

public class PreviaReembolsoCabecalhoControl extends DataBoundControl<Source<?>> {

	@Override
	public void buildSubControls() throws PortalException {

		final PortletSession session = this.douiContext.getRequest().getPortletSession();
		String tipo = (String) getValue();
		// Comparing from the literal makes a null bound value count as not segurado instead of
		// throwing.
		boolean isSegurado = "segurado".equals(tipo);
		
		String usuario = null;	
		String senha = null;
		if(isSegurado){
			// A missing attribute makes toString throw NullPointerException here, before the try,
			// so it propagates rather than becoming an erro fragment.
			usuario = session.getAttribute(AbstractUser.USER_CODEEXIB_PORTLET_ATTRIBUTE_NAME, PortletSession.APPLICATION_SCOPE).toString();	
			senha = session.getAttribute(AbstractUser.USER_PASSWORD_PORTLET_ATTRIBUTE_NAME, PortletSession.APPLICATION_SCOPE).toString();
		}else{
			usuario = session.getAttribute(Perfis.Empresa.USER_LOGIN_PORTLET_ATTRIBUTE_NAME,PortletSession.APPLICATION_SCOPE).toString();
			senha = session.getAttribute(Perfis.Empresa.USER_PASSWORD_PORTLET_ATTRIBUTE_NAME, PortletSession.APPLICATION_SCOPE).toString();
		}
		
		try {
			PreviaReembolsoManager manager = new PreviaReembolsoManager();
			String link = manager.obterDadosAcessoAjudaManuaisFaq(usuario, senha, isSegurado);
			// The manager returns an empty string when the response has no link node; nothing is
			// appended then.
			if(!"".equals(link))
				this.appendSubControls( "<data>\n" + 
					 "<link><![CDATA[" + link + "]]></link>\n" + 
					 "</data>");
		} catch (Exception e) {
			this.appendSubControls( "<data><erro>" + e.getMessage() + "</erro></data>");
		}catch (Throwable e) {
			this.appendSubControls( "<data><erro>" + e.getMessage() + "</erro></data>");
		}
	}
}
