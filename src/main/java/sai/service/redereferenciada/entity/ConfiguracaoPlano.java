/*
 * Holds one plan configuration as string properties: the ANS plan code and registered name, the
 * coverage type, the displayed contract type, and the operator's ANS code, name and CNPJ. There is
 * no logic or validation, and every field stays null until its setter is called. PlanoANS keeps a
 * list of these objects.
 */
package sai.service.redereferenciada.entity;

public class ConfiguracaoPlano 
{
	private String codPlanoANS ; 
	private String nmeRegPlanoANS ;
	private String dscTipoCObertura ;
	private String dscTipoContratoExib ;
	private String codOperadoraANS    ;
	private String nomeOperadora      ;
	private String cnpjOperadora ;
		
	public String getCodPlanoANS() {
		return codPlanoANS;
	}
	
	public void setCodPlanoANS(String codPlanoANS) {
		this.codPlanoANS = codPlanoANS;
	}

	public String getNmeRegPlanoANS() {
		return nmeRegPlanoANS;
	}

	public void setNmeRegPlanoANS(String nmeRegPlanoANS) {
		this.nmeRegPlanoANS = nmeRegPlanoANS;
	}
	
	public String getDscTipoCObertura() {
		return dscTipoCObertura;
	}
	
	/**
	 * The property is spelled CObertura with a capital O in both accessors, so callers and any
	 * reflective mapping must use that exact spelling.
	 */
	public void setDscTipoCObertura(String DscTipoCObertura) {
		this.dscTipoCObertura = DscTipoCObertura;
	}
	
	public String getDscTipoContratoExib() {
		return dscTipoContratoExib;
	}

	public void setDscTipoContratoExib(String dscTipoContratoExib) {
		this.dscTipoContratoExib = dscTipoContratoExib;
	}
	
	public String getCodOperadoraANS() {
		return codOperadoraANS;
	}

	public void setCodOperadoraANS(String CodOperadoraANS) {
		this.codOperadoraANS = CodOperadoraANS;
	}
	
	public String getNomeOperadora() {
		return nomeOperadora;
	}

	public void setNomeOperadora(String nomeOperadora) {
		this.nomeOperadora = nomeOperadora;
	}	
	
	public String getCnpjOperadora() {
		return cnpjOperadora;
	}

	public void setCnpjOperadora(String cnpjOperadora) {
		this.cnpjOperadora = cnpjOperadora;
	}
}
