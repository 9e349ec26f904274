/*
 * Plain data holder for one phone of a contact: type description and code, SMS flag, area code,
 * number and a sequence number.
 */
package saude.service.prestador.validacaodeprocedimento.contato;

public class Telefone {
	
	/**
	 * Filled only when SOAP replies are read; neither the SOAP send nor the JSON mapping carries
	 * it.
	 */
	private String dscTipoTelefone;
	private boolean flgEnviaSms;
	private int idcTipoTelefone;
	private String numDDDTelefone;
	/**
	 * Like dscTipoTelefone, it is only read from SOAP replies and is never sent.
	 */
	private int numSeqContatoTelefoneVPP;
	private String numTelefone;
	
	public String getDscTipoTelefone() {
		return dscTipoTelefone;
	}
	public void setDscTipoTelefone(String dscTipoTelefone) {
		this.dscTipoTelefone = dscTipoTelefone;
	}
	public boolean isFlgEnviaSms() {
		return flgEnviaSms;
	}
	public void setFlgEnviaSms(boolean flgEnviaSms) {
		this.flgEnviaSms = flgEnviaSms;
	}
	public int getIdcTipoTelefone() {
		return idcTipoTelefone;
	}
	public void setIdcTipoTelefone(int idcTipoTelefone) {
		this.idcTipoTelefone = idcTipoTelefone;
	}
	public String getNumDDDTelefone() {
		return numDDDTelefone;
	}
	public void setNumDDDTelefone(String numDDDTelefone) {
		this.numDDDTelefone = numDDDTelefone;
	}
	public int getNumSeqContatoTelefoneVPP() {
		return numSeqContatoTelefoneVPP;
	}
	public void setNumSeqContatoTelefoneVPP(int numSeqContatoTelefoneVPP) {
		this.numSeqContatoTelefoneVPP = numSeqContatoTelefoneVPP;
	}
	public String getNumTelefone() {
		return numTelefone;
	}
	public void setNumTelefone(String numTelefone) {
		this.numTelefone = numTelefone;
	}
}
