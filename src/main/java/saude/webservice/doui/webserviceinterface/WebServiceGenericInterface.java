/*
 * Delegates rendering to the standard DOUI service interface and catches the two exception types
 * it may throw. A lumMode cookie with value "1" lets them propagate. Any other value, or a missing
 * cookie, hands the exception, request and response to WebserviceGenericException, whose
 * exceptionInterface call produces the response instead.
 */
package saude.webservice.doui.webserviceinterface;

import lumis.doui.service.DouiServiceInterface;
import lumis.portal.PortalException;
import lumis.portal.serviceinterface.IServiceInterfaceRenderRequest;
import lumis.portal.serviceinterface.IServiceInterfaceRenderResponse;
import lumis.portal.serviceinterface.ServiceInterfaceException;

import evtavia.webservice.doui.fault.WebServiceFaultNotHandledException;

public class WebServiceGenericInterface extends
		DouiServiceInterface {

	@Override
	public void render(IServiceInterfaceRenderRequest request,
			IServiceInterfaceRenderResponse response)
			throws ServiceInterfaceException, PortalException {
		try {
			super.render(request, response);
		} catch (WebServiceFaultNotHandledException e) {

			// The web service fault follows the same cookie rule as the PortalException below.
			if (request.getCookie("lumMode") != null && request.getCookie("lumMode").getValue().toString()
				.equals("1")) {
				throw e;
			} else {

				WebserviceGenericException webserviceGenericException = new WebserviceGenericException(e, request, response);
				webserviceGenericException.exceptionInterface();
			}
		} catch (PortalException e) {

			// Without the lumMode cookie a PortalException goes to the error interface, as a
			// WebServiceFaultNotHandledException without that cookie does.
			if (request.getCookie("lumMode") != null && request.getCookie("lumMode").getValue().toString().equals(
			"1")) {
				throw e;
			} else {
				
				WebserviceGenericException webserviceGenericException = new WebserviceGenericException(e, request, response);
				webserviceGenericException.exceptionInterface();
			}
		}

	}

}
