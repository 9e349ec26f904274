/*
 * Mutable bean carrying a method name and three code strings as request parameters. Nothing is
 * validated or defaulted, so each field stays null until its setter runs, and the class only
 * stores and returns the values.
 */
package sai.service.redereferenciada.webservice.params;

public class RedeReferenciadaParams {
	
    private String method;
    private String codTipoNegocio;
    private String codTipoContrato;
    private String codProduto;
	
	public String getMethod() {
		return method;
	}
	public void setMethod(String method) {
		this.method = method;
	}
	public String getCodTipoNegocio() {
		return codTipoNegocio;
	}
	public void setCodTipoNegocio(String codTipoNegocio) {
		this.codTipoNegocio = codTipoNegocio;
	}
	public String getCodTipoContrato() {
		return codTipoContrato;
	}
	public void setCodTipoContrato(String codTipoContrato) {
		this.codTipoContrato = codTipoContrato;
	}
	public String getCodProduto() {
		return codProduto;
	}
	public void setCodProduto(String codProduto) {
		this.codProduto = codProduto;
	}

}
