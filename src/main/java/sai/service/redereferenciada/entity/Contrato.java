/*
 * Pairs a contract type code with its description as two string properties, both null until set.
 */
package sai.service.redereferenciada.entity;

public class Contrato 
{
	private String codTipoContrato;
	private String dscTipoContrato;
	
	public String getCodTipoContrato() {
		return codTipoContrato;
	}
	
	public void setCodTipoContrato(String codTipoContrato) {
		this.codTipoContrato = codTipoContrato;
	}

	public String getDscTipoContrato() {
		return dscTipoContrato;
	}

	public void setDscTipoContrato(String dscTipoContrato) {
		this.dscTipoContrato = dscTipoContrato;
	}
}
