/*
 * Builds the plan list by querying RedeReferenciadaManager either by product or by contract type,
 * depending on which request parameters are present. It appends the returned string as
 * sub-controls, or an <erro> element with the exception message when the query fails.
 */
package sai.service.redereferenciada.control;

import lumis.doui.control.DataBoundControl;
import lumis.doui.source.Source;
import lumis.portal.PortalException;

import sai.service.redereferenciada.webservice.RedeReferenciadaManager;

public class PlanosListaControl extends DataBoundControl<Source<?>> {

	@Override
	public void buildSubControls() throws PortalException 
	{

		// A missing codProduto or codTipoNegocio becomes an empty string, while the other three
		// parameters stay null and decide which query runs.
		String codProduto = (String)getParameterValue("codProduto") == null ? "" : (String)getParameterValue("codProduto");
		String nomeComercialPlano = (String)getParameterValue("planoProduto");
		String codTipoNegocio = (String)getParameterValue("codTipoNegocio") == null ? "" : (String)getParameterValue("codTipoNegocio");
		String codTipoContrato = (String)getParameterValue("codTipoContrato");
		String planoANSTipoContrato = (String)getParameterValue("planoANSTipoContrato");
	
		try 
    	{
			RedeReferenciadaManager redeReferenciadaManager = new RedeReferenciadaManager();
			
			String lista = null;
    		
	    	// The product query runs when codProduto differs from the field's placeholder text and
	    	// a plan name was sent. Otherwise both contract parameters must be present, and if
	    	// neither case holds nothing is appended. For example, a null codProduto becomes ""
	    	// and still passes the placeholder check.
	    	if(!"Digite o código do produto".equals(codProduto) && nomeComercialPlano != null)
	    	{
	    		//Consultar Por Produto
	    		lista = redeReferenciadaManager.consultarListaPlanosPorProdutoPlano(codProduto, codTipoNegocio, nomeComercialPlano);
	    	}
	    	else if(codTipoContrato != null && planoANSTipoContrato != null)
	    	{
	    		//Consultar Por Contrato
	    		lista = redeReferenciadaManager.consultarListaPlanosPorTipoContrato(codTipoContrato, codTipoNegocio, planoANSTipoContrato);
	    	}
	    	
	    	// A null or empty result appends nothing.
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
