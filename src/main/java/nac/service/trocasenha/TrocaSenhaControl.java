/*
 * Ends the user's session after a successful password change. On a postback, an empty result from
 * the configured critique source is taken as success. The control then logs the user out, removes
 * the portal and LtpaToken cookies and invalidates the portlet session. It emits a data/url node
 * that points to the result page for the current channel. In every other case, it emits an empty
 * data node.
 */
package nac.service.trocasenha;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lumis.doui.control.Control;
import lumis.doui.control.ControlContainer;
import lumis.doui.control.ControlException;
import lumis.doui.control.IControl;
import lumis.doui.source.Source;
import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.serviceinterface.IServiceInterfaceUrl;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.CookieUtil;
import lumis.util.ITransaction;
import lumis.util.XmlUtil;

import nac.service.redirecionador.RedirectionManager;

import org.w3c.dom.Node;

import evtavia.autenticacao.AutenticacaoConfigManager;

public class TrocaSenhaControl extends Control {

	private String criticaSourceId;
	
	@Override
	public void init(Node controlDefinitionNode,ControlContainer controlContainer, IControl parentControl) throws PortalException {
		super.init(controlDefinitionNode, controlContainer, parentControl);
		
		//obter o id da source
		String criticaSourceId = XmlUtil.readAttributeString("criticaSourceId", controlDefinitionNode);
		
		if (criticaSourceId == null) throw new ControlException("Invalid argument: criticaSourceId;");
		
		this.criticaSourceId = criticaSourceId;
		
	}

	@Override
	public void setRenderData() throws PortalException {
		super.setRenderData();
		
		Source<?> source = douiContext.getSourceContainer().getSourceById(criticaSourceId);
		
		// The id must name a TabularSource in this interface's container, because emptiness is
		// read from its row data.
		if( (source == null) || !(source instanceof TabularSource) ) throw new ControlException("Source " + this.criticaSourceId + " is null or isn't a TabularSource;");
		
		String data = "";
		
		// Both conditions are needed; on the first, non-postback render the source is also empty,
		// and without the postback check every visit would log the user out.
		if( ((TabularSource<?>)source).getData().isEmpty() && douiContext.isPostback()) {
			logoutUser();
			data = "<data><url><![CDATA[" + getUrl() + "]]></url></data>";		
		} else data = "<data></data>";
		
		XmlUtil.addNodeFromXmlString(controlDefinitionNode, data);
	
	}
	
	

	private void logoutUser() throws PortalException {
		try {
			// The portal logout runs first, before the cookie cleanup and the session invalidation
			// that follow it.
			ManagerFactory.getAuthenticationManager().logoutUser(SessionConfig.getCurrentSessionConfig(), PortalTransactionFactory.getCurrentTransaction());
			
			// Deleta os cookies padrão do Lumis
			CookieUtil.deleteLumisStandardCookies(douiContext.getRequest(), douiContext.getResponse());

			// Expira o cookie LTPA na response
			HttpServletRequest request = (HttpServletRequest) douiContext.getRequest();
			HttpServletResponse response = (HttpServletResponse) douiContext.getResponse();
			Cookie[] cookies = request.getCookies();
			if (cookies != null) {
				for (Cookie cookie : cookies) {
					// Only the first LtpaToken cookie is handled. It is sent back with max age 0,
					// an empty value and the domain from the login authentication config, so the
					// browser drops it; the domain must match the one the cookie was issued for.
					if (cookie.getName().equals("LtpaToken")) {
						cookie.setMaxAge(0);
						cookie.setDomain(AutenticacaoConfigManager.get("nac/autenticacao/autenticacao.config.xml", "login").getLtpaTokenCookieDomain());
						cookie.setValue("");
						response.addCookie(cookie);
						break;
					}
				}
			}
			
			//Se SessionConfig não está definida, impersona um usuário padrão
			if(SessionConfig.getCurrentSessionConfig() == null){
				ITransaction transaction = PortalTransactionFactory.createTransaction(false);
				transaction.begin();
				ManagerFactory.getAuthenticationManager().impersonate("00000000D00000000000000000000002");
				transaction.commit();
				transaction.dispose();						
			}
		
			// Realiza invalidation da sessão
			douiContext.getRequest().getPortletSession().invalidate();

		} catch (PortalException pe) {
			throw pe;

		} catch (Exception ex) {
			throw new UnexpectedException(ex);
		}
	}
	
	
	private String getUrl() throws PortalException {
		// Recuperar a página de resultado da troca de senha
		String naoLogadoPageId = getNaoLogadoPageId();

		// If the redirection manager finds no result page for the channel, the URL falls back to
		// "main.jsp".
		if (naoLogadoPageId != null) {
			IServiceInterfaceUrl url = douiContext.getRenderResponse().createRenderURL();
			url.setPageId(naoLogadoPageId);
			// The channel is cleared so that the page id alone sets the destination.
			url.setChannelId(null);
			url.setTargetScope(0, null);
			return url.toString();
		} else {
			return "main.jsp";
		}
	}
	
	
	
	
	
	
	private String getNaoLogadoPageId() throws PortalException {
		RedirectionManager redirectionManager = new RedirectionManager();
		return redirectionManager.getPageIdByChannelId(douiContext.getRenderRequest().getPageConfig().getChannelId(), RedirectionManager.TIPO.PAGINA_RESULTADO_TROCA_SENHA, true);
	}
	
}
