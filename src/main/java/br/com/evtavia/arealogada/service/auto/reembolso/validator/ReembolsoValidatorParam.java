/*
 * Holds the form values that ReembolsoValidator checks. Every field is nullable and
 * package-visible, with a plain getter and setter.
 */
package br.com.evtavia.arealogada.service.auto.reembolso.validator;

public class ReembolsoValidatorParam {

	/**
	 * The value 3 makes relacaoSeguradoDescricaoOutro required.
	 */
	Integer relacaoSegurado;
	String relacaoSeguradoDescricaoOutro;	
	/**
	 * Passed unchanged to the file manager's getFileConfigsByFilesId; validation fails unless it
	 * resolves to at least one file.
	 */
	String filesId;
	/**
	 * The value 1 makes pendencia required; null skips that check.
	 */
	Integer status;
	String pendencia;
	/**
	 * 0 selects the partial-value rule, and any other non-null value selects the description rule.
	 */
	Integer conclusaoAnalise;
	/**
	 * Tested against 1 or 3, depending on conclusaoAnalise.
	 */
	Integer opcaoConclusaoAnalise;
	String descricaoConclusaoAnaliseOutro;
	/**
	 * Required only when conclusaoAnalise is 0 and opcaoConclusaoAnalise is 1.
	 */
	Double valorParcial;
	
	public Integer getRelacaoSegurado() {
		return relacaoSegurado;
	}
	public void setRelacaoSegurado(Integer relacaoSegurado) {
		this.relacaoSegurado = relacaoSegurado;
	}
	public String getRelacaoSeguradoDescricaoOutro() {
		return relacaoSeguradoDescricaoOutro;
	}
	public void setRelacaoSeguradoDescricaoOutro(String relacaoSeguradoDescricaoOutro) {
		this.relacaoSeguradoDescricaoOutro = relacaoSeguradoDescricaoOutro;
	}
	public String getFilesId() {
		return filesId;
	}
	public void setFilesId(String filesId) {
		this.filesId = filesId;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public String getPendencia() {
		return pendencia;
	}
	public void setPendencia(String pendencia) {
		this.pendencia = pendencia;
	}
	public Integer getConclusaoAnalise() {
		return conclusaoAnalise;
	}
	public void setConclusaoAnalise(Integer conclusaoAnalise) {
		this.conclusaoAnalise = conclusaoAnalise;
	}
	public Integer getOpcaoConclusaoAnalise() {
		return opcaoConclusaoAnalise;
	}
	public void setOpcaoConclusaoAnalise(Integer opcaoConclusaoAnalise) {
		this.opcaoConclusaoAnalise = opcaoConclusaoAnalise;
	}
	public String getDescricaoConclusaoAnaliseOutro() {
		return descricaoConclusaoAnaliseOutro;
	}
	public void setDescricaoConclusaoAnaliseOutro(String descricaoConclusaoAnaliseOutro) {
		this.descricaoConclusaoAnaliseOutro = descricaoConclusaoAnaliseOutro;
	}
	public Double getValorParcial() {
		return valorParcial;
	}
	public void setValorParcial(Double valorParcial) {
		this.valorParcial = valorParcial;
	}
	
	
}
