/*
 * Adds no behaviour of its own: the base two-argument constructor reads, parses and adjusts the
 * soapJsonObject request parameter.
 */
package evtavia.middleware.soapjson;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lumis.portal.PortalException;

import evtavia.util.SoapJsonException;

public class SoapJsonControllerPagamentosSaude extends SoapJsonController {

	public SoapJsonControllerPagamentosSaude(HttpServletRequest request,
			HttpServletResponse response) throws PortalException,
			SoapJsonException {
		super(request, response);
	}

}
