/*
 * Builds the workshop listing control from a web-service call. The state, city and district
 * request parameters are read, defaulted to empty strings, and passed to the auto manager's
 * listarOficinas, whose string result becomes the control's sub-controls. A failed call is not
 * rethrown: its message is appended inside an erro element instead, so the page still renders.
 */
package br.com.evtavia.arealogada.service.auto.oficinas.control;

import br.com.evtavia.arealogada.webservice.manager.WebServiceManagerFactory;

import lumis.doui.control.DataBoundControl;
import lumis.doui.source.Source;
import lumis.portal.PortalException;

/**
 * Class referente ao Listar Oficinas - colocado como Data Bound Control pois
 * seguindo WebService.
 * 
 *
 */
public class OficinasControl extends DataBoundControl<Source<?>>{

	/* (non-Javadoc)
	 * @see lumis.doui.control.Control#buildSubControls()
	 */
	@Override
	public void buildSubControls() throws PortalException {
		// Absent parameters become "" so the service call always gets non-null filters; an empty
		// filter is sent as is.
		String estado = douiContext.getRequest().getParameter("estado") == null ? "" : douiContext.getRequest().getParameter("estado");
		String cidade = douiContext.getRequest().getParameter("cidade") == null ? "" : douiContext.getRequest().getParameter("cidade");
		String bairro = douiContext.getRequest().getParameter("bairro") == null ? "" : douiContext.getRequest().getParameter("bairro");
		
		try {
			/**
			 * Acessa o web-service pelo WebServiceManagerFactory.
			 */
			String oficinas = WebServiceManagerFactory.getAutoManager(douiContext.getRequest()).listarOficinas(estado, cidade, bairro);
			if (oficinas != null && !oficinas.equals(""))
				appendSubControls(oficinas);
		}
		catch (Exception e) {
			appendSubControls("<erro>" + e.getMessage() + "</erro>");
		}
	}

}
