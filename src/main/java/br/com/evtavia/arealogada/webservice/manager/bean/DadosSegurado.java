package br.com.evtavia.arealogada.webservice.manager.bean;

/**
 * The policyholder's contact data the call-centre service returns (ServiceReturn/ResultData/Segurado).
 */
public class DadosSegurado {

	private String cpfCnpj;
	private String nomeSegurado;
	private String email;
	private String celular;

	public void setCpfCnpj(String cpfCnpj) {
		this.cpfCnpj = cpfCnpj;
	}

	public String getNomeSegurado() {
		return nomeSegurado;
	}

	public void setNomeSegurado(String nomeSegurado) {
		this.nomeSegurado = nomeSegurado;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCelular() {
		return celular;
	}

	public void setCelular(String celular) {
		this.celular = celular;
	}
}
