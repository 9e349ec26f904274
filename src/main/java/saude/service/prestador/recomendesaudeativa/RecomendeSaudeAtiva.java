/*
 * Mutable holder for one doctor's recommendation of a patient to a program: the process-action
 * handler fills it from the submitted form fields, and the manager reads it back to render the
 * notification email body. Every field starts null and has a plain getter and setter with no
 * checks.
 */
package saude.service.prestador.recomendesaudeativa;

import java.util.Calendar;

/**
 * Classe para criar objetos do modelo da mensagem enviada por email
 * pela promoção Recomende a saúde ativa dos médicos parceiros
 */

public class RecomendeSaudeAtiva
{
	private String id;
	private String nomeMedico;
	/**
	 * Read and written through getCrM and setCrM, whose capitalisation differs from the field
	 * name.
	 */
	private String cRm;
	private String emailMedico;
	private String emailPaciente;
	/**
	 * Patient card number kept as text exactly as submitted, so leading zeros survive.
	 */
	private String carteirinhaPaciente;
	private String motivoIndicacao;
	private String programaIndicado;
	private String nomePaciente;
	/**
	 * Holds whatever text arrives in the IDC_SEXO_PACIENTE field; no set of values is enforced.
	 */
	private String sexoPaciente;
	/**
	 * Set by the handler from a dd/MM/yy string; the manager's getEmailBody calls getTime() on it,
	 * so it must be non-null before the body is built.
	 */
	private Calendar dataNascPaciente;
	private String codInternacionalDoenca;
	
	
	public String getId() 
	{
		return id;
	}
	
	public void setId(String id) 
	{
		this.id = id;
	}
	
	public String getNomeMedico() 
	{
		return nomeMedico;
	}
	
	public void setNomeMedico(String nomeMedico) 
	{
		this.nomeMedico = nomeMedico;
	}
	
	public String getCrM() 
	{
		return cRm;
	}
	
	public void setCrM(String crM) 
	{
		this.cRm = crM;
	}
	
	public String getEmailMedico() 
	{
		return emailMedico;
	}
	
	public void setEmailMedico(String emailMedico) 
	{
		this.emailMedico = emailMedico;
	}
	
	public String getEmailPaciente() 
	{
		return emailPaciente;
	}
	
	public void setEmailPaciente(String emailPaciente) 
	{
		this.emailPaciente = emailPaciente;
	}
	
	public String getCarteirinhaPaciente() 
	{
		return carteirinhaPaciente;
	}
	
	public void setCarteirinhaPaciente(String carteirinhaPaciente) 
	{
		this.carteirinhaPaciente = carteirinhaPaciente;
	}
	
	public String getMotivoIndicacao() 
	{
		return motivoIndicacao;
	}
	
	public void setMotivoIndicacao(String motivoIndicacao) 
	{
		this.motivoIndicacao = motivoIndicacao;
	}
	
	public String getProgramaIndicado() 
	{
		return programaIndicado;
	}
	
	public void setProgramaIndicado(String programaIndicado) 
	{
		this.programaIndicado = programaIndicado;
	}
	
	public String getNomePaciente() 
	{
		return nomePaciente;
	}
	
	public void setNomePaciente(String nomePaciente) 
	{
		this.nomePaciente = nomePaciente;
	}
	
	public String getSexoPaciente() 
	{
		return sexoPaciente;
	}
	
	public void setSexoPaciente(String sexoPaciente) 
	{
		this.sexoPaciente = sexoPaciente;
	}
	
	public Calendar getDataNascPaciente() 
	{
		return dataNascPaciente;
	}
	
	public void setDataNascPaciente(Calendar dataNascPaciente) 
	{
		this.dataNascPaciente = dataNascPaciente;
	}
	
	public String getCodInternacionalDoenca() 
	{
		return codInternacionalDoenca;
	}
	
	public void setCodInternacionalDoenca(String codInternacionalDoenca) 
	{
		this.codInternacionalDoenca = codInternacionalDoenca;
	}
	
	

}
