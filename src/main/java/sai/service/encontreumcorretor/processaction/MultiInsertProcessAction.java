/*
 * Inserts one row per value of the multi-valued codigoProduto request parameter and reuses the
 * other submitted parameters, then sends one default response.
 */
package sai.service.encontreumcorretor.processaction;

import lumis.content.table.ContentTableAddDataProcessActionHandler;
import lumis.portal.PortalException;

public class MultiInsertProcessAction extends ContentTableAddDataProcessActionHandler
{
    @Override
    public void processAction() throws PortalException
    {
        String[] produtos = douiContext.getRequest().getParameterValues("codigoProduto");
        for(int i = 0; i < produtos.length; i++){
            this.setParameter("id", null);
	        this.setParameter("codigoProduto", produtos[i]);

            // Runs the base insert without responding, so the request gets only the single
            // addDefaultResponse after the loop.
            super.processActionWithoutResponse();
        }
        
        addDefaultResponse();
    }
}
