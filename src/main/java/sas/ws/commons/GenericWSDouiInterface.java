/*
 * Wraps the standard DOUI render so that any exception it throws is logged to the shared axis2
 * service logger and replaced by a fixed "system unavailable" message written into the response,
 * instead of propagating to the caller.
 */
package sas.ws.commons;

import java.io.IOException;

import lumis.doui.service.DouiServiceInterface;
import lumis.portal.PortalException;
import lumis.portal.serviceinterface.IServiceInterfaceRenderRequest;
import lumis.portal.serviceinterface.IServiceInterfaceRenderResponse;
import lumis.portal.serviceinterface.ServiceInterfaceException;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

public class GenericWSDouiInterface extends DouiServiceInterface {
	
	protected static ILogger logger = LoggerFactory.getServiceLogger("axis2");
	
	@Override
	public void render(IServiceInterfaceRenderRequest request, IServiceInterfaceRenderResponse response) throws ServiceInterfaceException, PortalException {
			try {
				super.render(request, response);
			} catch (Exception e) {
				try {
					logger.error("Erro no render da interface",e);
					String msg = "Sistema indispon\u00edvel, tente mais tarde.";
					response.getWriter().write(String.format("<div style=\"margin:1em;color: #304388;font-size:1.5em;text-align:center;\">%s</div>",msg));	
				} catch (IOException e1) {
					// If writing the fallback message fails, the error is only printed, so render
					// still returns normally.
					e1.printStackTrace();
				}
				
			}
	}

}
