/*
 * Holds the fields of one "fale com o corretor" contact form, all as plain strings.
 * FaleComCorretorProcessActionHandler fills it from request parameters, and
 * FaleComCorretorManager.getEmailBody reads it to build the notification email. The class does no
 * validation: every field starts as null and stays null until it is set. Null or empty fields are
 * later left out of the email.
 */
package sai.service.previdenciasemblablabla.falecomcorretor;

public class ContatoCorretor {

	private String nomeContato;
	private String sexo;
	/**
	 * Each flg* field is rendered through getFlagValue, where "N" becomes "Não", any other
	 * non-null value becomes "Sim", and null leaves the row out.
	 */
	private String flgContatoTelefone;
	private String flgContatoEmail;
	private String email;
	private String flgInformativoEmail;
	private String telResidencial;
	private String telComercial;
	private String celular;
	private String flgInformativoSMS;
	/**
	 * Holds the postal code and its complement joined by a hyphen, or null when no CEP parameter
	 * was sent.
	 */
	private String CEP;
	private String horario;
	private String tipoPlano;
	private String mensagem;
	private String flgContatoCorretor;
	
	public String getNomeContato() {
		return nomeContato;
	}
	public void setNomeContato(String nomeContato) {
		this.nomeContato = nomeContato;
	}
	public String getSexo() {
		return sexo;
	}
	public void setSexo(String sexo) {
		this.sexo = sexo;
	}
	public String getFlgContatoTelefone() {
		return flgContatoTelefone;
	}
	public void setFlgContatoTelefone(String flgContatoTelefone) {
		this.flgContatoTelefone = flgContatoTelefone;
	}
	public String getFlgContatoEmail() {
		return flgContatoEmail;
	}
	public void setFlgContatoEmail(String flgContatoEmail) {
		this.flgContatoEmail = flgContatoEmail;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getFlgInformativoEmail() {
		return flgInformativoEmail;
	}
	public void setFlgInformativoEmail(String flgInformativoEmail) {
		this.flgInformativoEmail = flgInformativoEmail;
	}
	public String getTelResidencial() {
		return telResidencial;
	}
	public void setTelResidencial(String telResidencial) {
		this.telResidencial = telResidencial;
	}
	public String getTelComercial() {
		return telComercial;
	}
	public void setTelComercial(String telComercial) {
		this.telComercial = telComercial;
	}
	public String getCelular() {
		return celular;
	}
	public void setCelular(String celular) {
		this.celular = celular;
	}
	public String getFlgInformativoSMS() {
		return flgInformativoSMS;
	}
	public void setFlgInformativoSMS(String flgInformativoSMS) {
		this.flgInformativoSMS = flgInformativoSMS;
	}
	public String getCEP() {
		return CEP;
	}
	/**
	 * The parameter name differs from the field only in case, so the field can be assigned without
	 * "this.".
	 */
	public void setCEP(String cEP) {
		CEP = cEP;
	}
	public String getHorario() {
		return horario;
	}
	public void setHorario(String horario) {
		this.horario = horario;
	}
	public String getTipoPlano() {
		return tipoPlano;
	}
	public void setTipoPlano(String tipoPlano) {
		this.tipoPlano = tipoPlano;
	}
	public String getMensagem() {
		return mensagem;
	}
	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}
	public String getFlgContatoCorretor() {
		return flgContatoCorretor;
	}
	public void setFlgContatoCorretor(String flgContatoCorretor) {
		this.flgContatoCorretor = flgContatoCorretor;
	}
}
