/*
 * Renders a DOUI interface, replacing the output with a text message when rendering throws
 * WebServiceFaultNotHandledException. The message comes from the interface definition's
 * wsErrorMessage node, or a built-in default, and is read in a separate portal transaction. Any
 * other exception from rendering is propagated unchanged.
 */
package sai.service.common;

import lumis.doui.service.DouiServiceInterface;
import lumis.portal.PortalException;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.serviceinterface.IServiceInterfaceRenderRequest;
import lumis.portal.serviceinterface.IServiceInterfaceRenderResponse;
import lumis.portal.serviceinterface.ServiceInterfaceException;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.ITransaction;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

import evtavia.webservice.doui.fault.WebServiceFaultNotHandledException;

public class WebServiceGenericInterface extends DouiServiceInterface {
	private static final String DEFAULT_WS_ERROR_MESSAGE = "Sistema temporariamente indisponível. Em caso de dúvida acesse um dos nossos canais de atendimento.";
	
	@Override
	public void render(IServiceInterfaceRenderRequest request, IServiceInterfaceRenderResponse response) throws ServiceInterfaceException, PortalException {
		try{
			super.render(request, response);
		}catch(WebServiceFaultNotHandledException exception){
			// The lookup runs in a fresh transaction so it does not depend on the render's own,
			// and dispose in the finally block releases it on every path.
			ITransaction transaction = PortalTransactionFactory.createTransaction();
			try{
				transaction.begin();
				
				String interfaceId = request.getServiceInterfaceConfig().getId();
				Node defNode = ManagerFactory.getServiceInterfaceManager().getServiceInterfaceConfig(interfaceId, transaction).getDefinitionNode();
				String wsErrorMessage = XmlUtil.readNodeString("wsErrorMessage", defNode);
				// A missing or empty wsErrorMessage falls back to the default text.
				if ( wsErrorMessage == null || "".equals(wsErrorMessage) )
				{
					wsErrorMessage = DEFAULT_WS_ERROR_MESSAGE;
				}

				response.getWriter().write(wsErrorMessage);

				transaction.commit();
			}
			catch (Exception e) {
				transaction.rollback();
			}
			finally{
				transaction.dispose();
			}
			
		}
	}
}
