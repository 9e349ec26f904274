/*
 * Turns a portal or web service failure into an HTML script that stores error cookies in the
 * browser and sends the browser to a page. A constructor captures the message, plus the code for a
 * web service fault, into public fields. exceptionInterface then either logs the user out and
 * targets a page link for one specific code, or stores the message in cookies and targets the
 * channel's redirect page. It then writes the script to the render response.
 */
package saude.webservice.doui.webserviceinterface;

import javax.servlet.http.HttpServletRequest;

import lumis.doui.DouiContext;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.page.link.PageLinkConfig;
import lumis.portal.serviceinterface.IServiceInterfaceRenderRequest;
import lumis.portal.serviceinterface.IServiceInterfaceRenderResponse;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.CookieUtil;
import lumis.util.ITransaction;
import lumis.util.PortalUtil;

import saude.service.common.error.RedirectionPageManager;

import evtavia.webservice.doui.fault.WebServiceFaultNotHandledException;

public class WebserviceGenericException {

	public ITransaction transaction = null;
	public DouiContext douiContext = null;
	
	public String error = null;
	public String codeError = null;
	
	public WebserviceGenericException(PortalException e, IServiceInterfaceRenderRequest request, IServiceInterfaceRenderResponse response) throws PortalException {
		douiContext = new DouiContext(request, response, transaction);
		// Reuses the current portal transaction for the page lookups; this class never commits or
		// disposes it.
		transaction = PortalTransactionFactory.getCurrentTransaction();
		error = e.getLocalizedMessage();
	}

	public WebserviceGenericException(WebServiceFaultNotHandledException e, IServiceInterfaceRenderRequest request, IServiceInterfaceRenderResponse response) throws PortalException {
		
		douiContext = new DouiContext(request, response, transaction);
		transaction = PortalTransactionFactory.getCurrentTransaction();
		// Only the first fault is read, and its reason becomes the message even when it has no
		// code; with no faults both fields stay null.
		if (e.getFaults() != null) {
			if (e.getFaults().get(0).getCodeValue() != null) {
				codeError = e.getFaults().get(0).getCodeValue();
			}
			error = e.getFaults().get(0).getReason(); 
		}
	}
	
	/**
	 * Marca erro no cookie do browser e redireciana para url que depende do código
	 * 
	 * @throws PortalException
	 */
	public void exceptionInterface() 
		throws PortalException 
	{
		String pageId = null;
		String script = "<script type=\"text/javascript\">";
		script += "var exdate=new Date();";
		script += "var exdatedelete=new Date();";
		// Cookies written below expire one day from now; exdatedelete stays at the current time
		// and is used to expire codeError at once.
		script += "var expiredays=1;";
		script += "exdate.setDate(exdate.getDate()+expiredays);";
		
		try {
			
			// For this code the target is the type 0 page link of the current website and channel,
			// and the user is logged out first; no error cookies are written.
			if (error != null && "W000062455".equals(codeError)) {
				PageLinkConfig pageLinkConfig = ManagerFactory.getPageLinkManager().getByTypeWebsiteAndChannelId(
						SessionConfig.getCurrentSessionConfig(), 0, PortalUtil.getWebsite((HttpServletRequest) douiContext.getRequest()),
						douiContext.getRequest().getPageConfig().getChannelId(), transaction);
				pageId = pageLinkConfig.getPageId();
				
				logout(douiContext);
			} else {
				// Escreve os erro no cookies do navegador
				if (error != null) {
					if (codeError != null) {
						script += "document.cookie=\"codeError\"+ \"=\" +escape(\"" + escapeJavaScript(codeError)  + "\")+((expiredays==null) ? \"\" : \";expires=\"+exdate.toGMTString());";
						script += "document.cookie=\"error\"+ \"=\" +escape(\"" + escapeJavaScript(error)  + "\")+((expiredays==null) ? \"\" : \";expires=\"+exdate.toGMTString());";
					} else {
						script += "document.cookie=\"error\"+ \"=\" +escape(\"" + escapeJavaScript(error)  + "\")+((expiredays==null) ? \"\" : \";expires=\"+exdate.toGMTString());";
						// Clears any codeError left by an earlier failure so it does not pair with
						// this message.
						script += "document.cookie = \"codeError=;expires=\" + exdatedelete.toGMTString() + \";\" + \";\";";
					}
					
				}
				pageId = new RedirectionPageManager().getPageIdByChannelId(douiContext.getRequest().getPageConfig().getChannelId());
			} 
			
			script += "window.location = \"main.jsp?lumPageId=" + pageId + "\";</script>";
			douiContext.getRenderResponse().getWriter().write(script);
		}
		catch (Exception exception) {
			// PortalExceptions from the lookups or the logout are wrapped too, since this catch
			// takes every Exception.
			throw new UnexpectedException(exception);
		}
	}
	
	/**
	 * Escapa o valor para uso dentro de uma string JavaScript entre aspas duplas
	 */
	private static String escapeJavaScript(String value)
	{
		if (value == null)
			return null;
		// Backslashes are doubled first so the ones added for quotes and control characters are
		// not doubled again; e.g. a"b<c becomes a\"b\x3cc, and escaping < stops a value containing
		// </script> from ending the script element.
		return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'")
				.replace("<", "\\x3c").replace("\r", "\\r").replace("\n", "\\n");
	}
	
	/**
	 * Irá chamar o método para logout do usuário
	 * @param douiContext
	 * @throws PortalException 
	 */
	private void logout(DouiContext douiContext) throws PortalException
	{
		// Skipped for the fixed impersonated id; otherwise the current session is logged out in
		// its own transaction, and cookies and session are cleared before commit.
		if (SessionConfig.getCurrentSessionConfig().getUserId() != "00000000D00000000000000000000002")
		{
			SessionConfig sessionConfig = SessionConfig.getCurrentSessionConfig();
			ITransaction transactionLogout = null;
			ITransaction transactionImpersonate = null;
			try
			{
				transactionLogout = PortalTransactionFactory.createTransaction(false);
	
				transactionLogout.begin();
	
				ManagerFactory.getAuthenticationManager().logoutUser(sessionConfig, transactionLogout);
	
				CookieUtil.deleteLumisStandardCookies(douiContext.getRequest(), douiContext.getResponse());
	
				douiContext.getRequest().getPortletSession().invalidate();
	
				transactionLogout.commit();
	
				// Impersonates the fixed id in a second transaction only when invalidation left no
				// current session; finally disposes whichever transactions were created.
				if (SessionConfig.getCurrentSessionConfig() == null)
				{
					transactionImpersonate = PortalTransactionFactory.createTransaction(false);
	
					transactionImpersonate.begin();
	
					ManagerFactory.getAuthenticationManager().impersonate("00000000D00000000000000000000002");
	
					transactionImpersonate.commit();
				}
			}
	
			finally
			{
				if (transactionLogout != null)
				{
					transactionLogout.dispose();
				}
	
				if (transactionImpersonate != null)
				{
					transactionImpersonate.dispose();
				}
			}
		}
	}
}
