/*
 * Holds the values of one mobile-app support form as plain strings.
 * FormularioMobileProcessActionHandler fills it from request parameters, and
 * FormularioMobileManager reads it to build the notification e-mail. It has no validation or
 * logic: each getter returns exactly what its setter stored, and every field starts as null.
 */
package sai.service.formularioMobile;

public class FormularioMobile {
	private String nome;
	private String telefone;
	private String email;
	/**
	 * Phone model and operating system are kept as free text, exactly as received.
	 */
	private String tipoCelular;
	private String tipoSo;
	/**
	 * Holds either the raw O_QUE_FAZER code or, for codes "1" to "5", the label the handler
	 * substitutes.
	 */
	private String tipoFormulario;
	private String detalhe;
	
	/**
	 * The application code is kept as text. The helper parses it with Integer.parseInt when the
	 * e-mail is built, so a non-numeric value fails only at that point.
	 */
	private String IdcAppSolSuport;
	/**
	 * The user's login in the application, shown in the mail under "Identificação".
	 */
	private String dscLoginUsuAplicat;
	/**
	 * Each of the five anexo fields holds the public URL of an uploaded image, or the empty string
	 * returned by getUrlImage when no file was sent.
	 */
	private String anexo1SolSuporte;
	private String anexo2SolSuporte;
	private String anexo3SolSuporte;
	private String anexo4SolSuporte;
	private String anexo5SolSuporte;
	
	
	public String getNome() {
		return this.nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public String getTelefone() {
		return this.telefone;
	}
	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}
	public String getEmail() {
		return this.email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getTipoCelular() {
		return tipoCelular;
	}
	public void setTipoCelular(String tipoCelular) {
		this.tipoCelular = tipoCelular;
	}
	public String getTipoSo() {
		return tipoSo;
	}
	public void setTipoSo(String tipoSo) {
		this.tipoSo = tipoSo;
	}
	
	public String getTipoFormulario() {
		return tipoFormulario;
	}
	public void setTipoFormulario(String tipoFormulario) {
		this.tipoFormulario = tipoFormulario;
	}
	public String getDetalhe() {
		return detalhe;
	}
	public void setDetalhe(String detalhe) {
		this.detalhe = detalhe;
	}
	
	public String getIdcAppSolSuport() {
		return IdcAppSolSuport;
	}
	public void setIdcAppSolSuport(String idcAppSolSuport) {
		IdcAppSolSuport = idcAppSolSuport;
	}
	public String getDscLoginUsuAplicat() {
		return dscLoginUsuAplicat;
	}
	public void setDscLoginUsuAplicat(String dscLoginUsuAplicat) {
		this.dscLoginUsuAplicat = dscLoginUsuAplicat;
	}
	public String getAnexo1SolSuporte() {
		return anexo1SolSuporte;
	}
	public void setAnexo1SolSuporte(String anexo1SolSuporte) {
		this.anexo1SolSuporte = anexo1SolSuporte;
	}
	public String getAnexo2SolSuporte() {
		return anexo2SolSuporte;
	}
	public void setAnexo2SolSuporte(String anexo2SolSuporte) {
		this.anexo2SolSuporte = anexo2SolSuporte;
	}
	public String getAnexo3SolSuporte() {
		return anexo3SolSuporte;
	}
	public void setAnexo3SolSuporte(String anexo3SolSuporte) {
		this.anexo3SolSuporte = anexo3SolSuporte;
	}
	public String getAnexo4SolSuporte() {
		return anexo4SolSuporte;
	}
	public void setAnexo4SolSuporte(String anexo4SolSuporte) {
		this.anexo4SolSuporte = anexo4SolSuporte;
	}
	public String getAnexo5SolSuporte() {
		return anexo5SolSuporte;
	}
	public void setAnexo5SolSuporte(String anexo5SolSuporte) {
		this.anexo5SolSuporte = anexo5SolSuporte;
	}
	
	

	
}
