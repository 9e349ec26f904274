/*
 * Appends one page of plans for the fixed ANS plan code "0", with fifty records per page. If the
 * query fails, it appends an <erro> element with the exception message instead.
 */
package sai.service.redereferenciada.control;

import lumis.doui.control.DataBoundControl;
import lumis.doui.source.Source;
import lumis.portal.PortalException;

import sai.service.redereferenciada.webservice.RedeReferenciadaManager;

public class RegistroListaControl extends DataBoundControl<Source<?>>
{
	@Override
	public void buildSubControls() throws PortalException
	{	
	   	String COD_PLANO_ANS = "0";
	   	int QTDE_REGISTROS_POR_PAGINA = 50;
		int pagina = 1;
		
		// The page defaults to 1 when pagina is absent. A non-numeric value throws
		// NumberFormatException here, outside the try, so it is not turned into an <erro> element.
		String paramPagina = (String)getParameterValue("pagina");
		
		if(paramPagina != null)
			pagina = Integer.parseInt(paramPagina);
		
    	try 
    	{
    		RedeReferenciadaManager redeReferenciadaManager = new RedeReferenciadaManager();
			String lista = redeReferenciadaManager.consultarListaPlanosPorPlanoANS(COD_PLANO_ANS, QTDE_REGISTROS_POR_PAGINA, pagina);
			
			if(lista != null && !lista.isEmpty())
	    	{
	    		this.appendSubControls(lista);
	    	}
    	}
    	catch (Exception e) 
    	{
    		this.appendSubControls("<erro>"+e.getMessage()+"</erro>");
		} 
    	catch (Throwable e) 
    	{
    		this.appendSubControls("<erro>"+e.getMessage()+"</erro>");
		}
	}
}
