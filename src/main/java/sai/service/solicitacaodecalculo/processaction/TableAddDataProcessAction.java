/*
 * Strips every non-digit from the submitted cep before the standard content add runs, so 12345-678
 * is stored as 12345678.
 */
package sai.service.solicitacaodecalculo.processaction;

import lumis.content.table.ContentTableAddDataProcessActionHandler;
import lumis.portal.PortalException;

public class TableAddDataProcessAction extends ContentTableAddDataProcessActionHandler {

	@Override
	public void processAction() throws PortalException {
		setParameter("cep", ((String) getParameter("cep")).replaceAll("\\D", "") );
		super.processAction();
	}
	
	
}
