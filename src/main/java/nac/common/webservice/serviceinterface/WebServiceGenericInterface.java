/*
 * Renders a DOUI service interface and turns a web service fault or an expired session into plain
 * output for the user. render hands off to the normal DOUI rendering. Only when
 * WebServiceFaultNotHandledException escapes that call does it write a message text in place of
 * the interface. renderData checks the request attribute named by SESSION_EXPIRED_ATTRIBUTE_NAME
 * first. Without that attribute the data renders as usual; with Boolean.TRUE it writes an alert
 * script that sends the browser to the channel's not-logged-in page.
 */
package nac.common.webservice.serviceinterface;

import java.io.IOException;

import lumis.doui.DouiContext;
import lumis.doui.service.DouiServiceInterface;
import lumis.portal.PortalException;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.serviceinterface.IServiceInterfaceRenderRequest;
import lumis.portal.serviceinterface.IServiceInterfaceRenderResponse;
import lumis.portal.serviceinterface.IServiceInterfaceUrl;
import lumis.portal.serviceinterface.ServiceInterfaceException;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.ITransaction;
import lumis.util.XmlUtil;

import nac.service.redirecionador.RedirectionManager;

import org.w3c.dom.Node;

import evtavia.webservice.doui.fault.WebServiceFaultNotHandledException;

/**
 * Essa classe faz tratamento da exceção lançada quando existe comunicação com WebService e esse não está disponível.
 * Deve ser utilizada como um serviço da interface para que possa capturar a exceção
 * A mensagem a ser apresentada ao usuário deve ser especificada na Interface, como um parametro com o nome "wsErrorMessage"
 * 
 * Quando houver um wsFault exception, a mesagem capturada do servidor estará disponível em um atributo da requisição com o nome "exceptionMessage"
 */
public class WebServiceGenericInterface extends DouiServiceInterface{
	
	/**
	 * Shown when the interface definition gives no wsErrorMessage, or gives it empty, and no
	 * exceptionMessage request attribute overrides it.
	 */
	private static final String DEFAULT_WS_ERROR_MESSAGE = "Sistema temporariamente indisponível. Em caso de dúvida acesse um dos nossos canais de atendimento.";
	
	public static final String SESSION_EXPIRED_ATTRIBUTE_NAME = "sessionExpired";
	
	public static final String EXCEPTION_MESSAGE_PARAMETER_NAME = "exceptionMessage";
	
	@Override
	public void render(IServiceInterfaceRenderRequest request, IServiceInterfaceRenderResponse response) throws ServiceInterfaceException, PortalException {
		try {
			super.render(request, response);
		}catch(WebServiceFaultNotHandledException e){
			// The transaction wraps the configuration read and the write. Any exception in either
			// rolls it back and is not rethrown, so the caller sees no failure from this path.
			ITransaction transaction = PortalTransactionFactory.createTransaction();
			try {
				transaction.begin();
				String interfaceId = request.getServiceInterfaceConfig().getId();
				Node defNode = ManagerFactory.getServiceInterfaceManager().getServiceInterfaceConfig(interfaceId,transaction).getDefinitionNode();
				String wsErrorMessage = XmlUtil.readNodeString("wsErrorMessage", defNode);
				if(wsErrorMessage == null || "".equals(wsErrorMessage)) {
					wsErrorMessage = DEFAULT_WS_ERROR_MESSAGE;
				}
				
				// Precedence: a String attribute under exceptionMessage replaces the configured or
				// default text, while a non-String value is ignored.
				Object reqExceptionMessageObj = request.getAttribute(EXCEPTION_MESSAGE_PARAMETER_NAME);
				if(reqExceptionMessageObj != null && reqExceptionMessageObj instanceof String) {
					wsErrorMessage = (String)reqExceptionMessageObj;
				}
				
				response.getWriter().write(wsErrorMessage);
				transaction.commit();
			}catch(Exception e2){
				transaction.rollback();
			} finally {
				transaction.dispose();
			}
		}
	}
	
	@Override
	protected void renderData(IServiceInterfaceRenderResponse response, DouiContext douiContext) throws PortalException {
		// An absent attribute means normal rendering. A present attribute that is not Boolean.TRUE
		// makes the method write nothing at all.
		if(douiContext.getRequest().getAttribute(SESSION_EXPIRED_ATTRIBUTE_NAME) == null){
			super.renderData(response, douiContext);
		} else {
			Object attr = douiContext.getRequest().getAttribute(SESSION_EXPIRED_ATTRIBUTE_NAME);
			if(attr instanceof Boolean && Boolean.TRUE.equals((Boolean)attr)){
				try {
					String naoLogagoPageId = new RedirectionManager().getPageIdByChannelId(douiContext.getRequest().getPageConfig().getChannelId(), RedirectionManager.TIPO.PAGINA_NAO_LOGADO, true);
					String url = null;
					// When no not-logged-in page is mapped to the current channel, the redirect
					// falls back to the relative URL main.jsp.
					if(naoLogagoPageId == null){
						url = "main.jsp";
					} else {
						IServiceInterfaceUrl serviceInterfaceUrl = response.createRenderURL();
						serviceInterfaceUrl.setPageId(naoLogagoPageId);
						serviceInterfaceUrl.setTargetScope(0, null);
						url = serviceInterfaceUrl.toString();
					}
					response.getWriter().write("<span>&nbsp;</span><script type=\"text/javascript\" language=\"javascript\">alert('Sessão expirada.');window.location.href='"+url+"';</script>");
				}catch(IOException e){
					// The writer's IOException is wrapped, so callers only handle PortalException.
					throw new PortalException(e.getMessage(),e);
				}
			}
		}
	}
	
}
