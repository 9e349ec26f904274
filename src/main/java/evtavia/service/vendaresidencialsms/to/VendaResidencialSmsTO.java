package evtavia.service.vendaresidencialsms.to;

/**
 * Plain holder for one residential sale; every field, the amount "valor" included, is kept as a
 * String exactly as given.
 */
public class VendaResidencialSmsTO {

	private String tipoResidencia;
	private String plano;
	private String assistencia;
	private String valor;
	private String formaPagamento1;
	private String formaPagamento2;

	/**
	 * All six values are positional and of the same type, so swapping two arguments compiles
	 * without error; keep the call sites in this order.
	 */
	public VendaResidencialSmsTO(String tipoResidencia, String plano, String assistencia, String valor, String formaPagamento1, String formaPagamento2) {
		super();
		this.tipoResidencia = tipoResidencia;
		this.plano = plano;
		this.assistencia = assistencia;
		this.valor = valor;
		this.formaPagamento1 = formaPagamento1;
		this.formaPagamento2 = formaPagamento2;
	}
	/**
	 * @return the tipoResidencia
	 */
	public String getTipoResidencia() {
		return tipoResidencia;
	}
	/**
	 * @param tipoResidencia the tipoResidencia to set
	 */
	public void setTipoResidencia(String tipoResidencia) {
		this.tipoResidencia = tipoResidencia;
	}
	/**
	 * @return the plano
	 */
	public String getPlano() {
		return plano;
	}
	/**
	 * @param plano the plano to set
	 */
	public void setPlano(String plano) {
		this.plano = plano;
	}
	/**
	 * @return the assistencia
	 */
	public String getAssistencia() {
		return assistencia;
	}
	/**
	 * @param assistencia the assistencia to set
	 */
	public void setAssistencia(String assistencia) {
		this.assistencia = assistencia;
	}
	/**
	 * @return the valor
	 */
	public String getValor() {
		return valor;
	}
	/**
	 * @param valor the valor to set
	 */
	public void setValor(String valor) {
		this.valor = valor;
	}
	/**
	 * @return the formaPagamento1
	 */
	public String getFormaPagamento1() {
		return formaPagamento1;
	}
	/**
	 * @param formaPagamento1 the formaPagamento1 to set
	 */
	public void setFormaPagamento1(String formaPagamento1) {
		this.formaPagamento1 = formaPagamento1;
	}
	/**
	 * @return the formaPagamento2
	 */
	public String getFormaPagamento2() {
		return formaPagamento2;
	}
	/**
	 * @param formaPagamento2 the formaPagamento2 to set
	 */
	public void setFormaPagamento2(String formaPagamento2) {
		this.formaPagamento2 = formaPagamento2;
	}
	
  
	
}
