/*
 * Loads a web-service source through the parent provider and, when the call ends in an unhandled
 * WebServiceFaultNotHandledException, stores the first fault's code and reason as request
 * attributes instead of failing the page. An exception without a fault list is rethrown unchanged.
 */
package saude.service.common.esquecinaotenhosenha;

import lumis.doui.DouiContext;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

import evtavia.webservice.doui.source.WebServiceDataProvider;

import evtavia.webservice.doui.fault.WebServiceFaultNotHandledException;
import evtavia.webservice.doui.source.WebServiceSource;

/**
 * WebServiceException Handler - Grava a mensagem do erro na request, para ser utilizado posteriormente em tempo de execução da página.
 */
public class FaultErrorResponseWebServiceDataProvider extends WebServiceDataProvider<WebServiceSource> {

	@Override
	public void loadData(SessionConfig sessionConfig, WebServiceSource source, ITransaction transaction) throws PortalException {

		try {

			super.loadData(sessionConfig, source, transaction);

		} catch (WebServiceFaultNotHandledException w) {

			if (w.getFaults() == null) {
				throw w;
			}

			// Attribute names are prefixed with the source id, so a source with id "login" yields
			// "login.codeError" and "login.error". A null code or reason leaves that attribute
			// unset.
			String sourceId = source.getId();
			DouiContext douiContext = source.getDouiContext();

			if (w.getFaults().get(0).getCodeValue() != null) {
				douiContext.getRequest().setAttribute(sourceId + ".codeError", w.getFaults().get(0).getCodeValue());
			}
			if (w.getFaults().get(0).getReason() != null) {
				douiContext.getRequest().setAttribute(sourceId + ".error", w.getFaults().get(0).getReason());
			}

		}
	}
}
