/*
 * Holds a fixed set of string keys, one per constant, that callers read through getValue, such as
 * the logger service id TissUtil uses. Each constant keeps its string in a mutable field. Because
 * each enum constant exists once per class loader, a setter call is seen by every reader of that
 * constant. getValue trims what it returns, but the stored value keeps any whitespace.
 */
package saude.service.tiss3.webservices.rest.common;

public enum TissConstants {

	TISS_FATURAMENTO_REST_URL_PROPERTY_KEY("tiss.url.faturamento"),
	TISS_MD5_REST_URL_PROPERTY_KEY("tiss.url.md5"),
	TISS_AUTORIZADOR_REST_URL_PROPERTY_KEY("tiss.url.autorizador"),
	TISS_AUTORIZADOR_SOURCING_REST_URL_PROPERTY_KEY("tiss.url.autorizador.sourcing"),
	TISS_FATURAMENTO_URL_IMPRESSAO_GUIA_PROPERTY_KEY("tiss.relatorio.url"),
	TISS_FATURAMENTO_URL_IMPRESSAO_GUIA_SPSADT_PROPERTY_KEY("tiss.relatorio.spsadt.url"),
	TISS_FATURAMENTO_URL_IMPRESSAO_GUIA_CONSULTA_PROPERTY_KEY("tiss.relatorio.consulta.url"),
	TISS_FATURAMENTO_URL_EXTRATO_UTILIZACAO_PROPERTY_KEY("tiss.extrato.utilizacao.url"),
	TISS_FATURAMENTO_URL_IMPRESSAO_GUIA_EXCLUSAO_PROPERTY_KEY("tiss.relatorio.exclusao.url"),
	TISS_FATURAMENTO_URL_IMPRESSAO_REMESSA_GRD_PROPERTY_KEY("tiss.relatorio.remessa.grd.url"),
	TISS_FATURAMENTO_URL_IMPRESSAO_REMESSA_CONTA_PROPERTY_KEY("tiss.relatorio.remessa.contas.url"),
	TISS_FATURAMENTO_URL_IMPRESSAO_HONORARIO_PROPERTY_KEY("tiss.relatorio.honorario.url"),
	TISS_FATURAMENTO_URL_IMPRESSAO_RELATORIO_ANS_PROPERTY_KEY("tiss.relatorio.ans.url"),
	/**
	 * TissUtil builds its static logger from this value when that class loads, so a later setValue
	 * does not move that logger.
	 */
	TISS_LOG_SERVICE_ID("evtavia.tiss3"),
	TISS_VERSION_PROPERTY_KEY("tiss.version"),
	JERSEY_CONNECTION_TIMEOUT_IN_MILLIS("jersey.connection.timeout"),
	JERSEY_READ_TIMEOUT_IN_MILLIS("jersey.read.timeout"),
	DEFAUL_ERROR_MESSAGE_PROPERTY_KEY("tiss.defaul.error.message"),
	TISS_FILE_MANAGER_URL_PROPERTY_KEY("tiss.filemanager.url"),
	TISS_FILE_MANAGER_FATURAMENTO_PROPERTY_KEY("tiss.filemanager.faturamento.url"),
	TISS_FILE_MANAGER_SYSTEM_ID_PROPERTY_KEY("tiss.filemanager.systemid"),
	TISS_FILE_MANAGER_SYSTEM_ID_PROPERTY_SEGURADO_KEY("tiss.filemanager.segurado.systemid"),
	TISS_IMPRESSAO_SP_SADT_AUTORIZADOR_PROPERT_KEY("tiss.impressao.spsadt.autorizador.url"),
	TISS_IMPRESSAO_PRORROGACAO_AUTORIZADOR_PROPERT_KEY("tiss.prorrogacao.url"),
	TISS_IMPRESSAO_RADIOTERAPIA_AUTORIZADOR_PROPERT_KEY("tiss.radioterapia.utilizacao.url"),
	TISS_IMPRESSAO_QUIMIOTERAPIA_AUTORIZADOR_PROPERT_KEY("tiss.quimioterapia.url"),
	TISS_IMPRESSAO_OPME_AUTORIZADOR_PROPERT_KEY("tiss.opme.utilizacao.url"),
	TISS_IMPRESSAO_INTERNACAO_AUTORIZADOR_PROPERT_KEY("tiss.internacao.utilizacao.url"),
	TISS_HOST_APPLICATION_SAUDEREPORTS("tiss.host.application.saudereports"),
	TISS_RELATORIO_DEMONSTRATIVO_ANALISE_CONTA("tiss.faturamento.relatorio.demonstrativo.analise.conta"),
	TISS_RELATORIO_DEMONSTRATIVO_ANALISE_SINTETICO("tiss.faturamento.relatorio.demonstrativo.analise.sintetico"),
	TISS_RELATORIO_DEMONSTRATIVO_PAGAMENTO("tiss.faturamento.relatorio.demonstrativo.pagamento"),
	TISS_REEMBOLSO("tiss.reembolso.relatorio"),
	
	TISS_REEMBOLSO_USER("tiss.reembolso.user"),
	TISS_REEMBOLSO_PWD("tiss.reembolso.pwd"),
	TISS_HISTORICO_VPP("tiss.vpp.historico.relatorio"),
	
	TISS_ANVISA_URL_PROPERTY_KEY("tiss.url.anvisa"),
	TISS_RELATORIO_CONNTIMEOUT("tiss.relatorio.conntimeout"),
	TISS_RELATORIO_READTIMEOUT("tiss.relatorio.readtimeout");
	
	/**
	 * Filled by the constructor from the constant's argument and replaceable through setValue;
	 * stored untrimmed.
	 */
	private String value;
	/**
	 * Starts as null for every constant declared here; only setDefaultValue assigns it.
	 */
	private String defaultValue;
	
	private TissConstants(String value) {
		this.value = value;
	}
	
	private TissConstants(String value, String defaultValue) {
		this.value = value;
	}
	
	/**
	 * Trims on each call, so after setValue(" tiss.version ") this returns "tiss.version"; a null
	 * stored through setValue comes back as null instead of throwing.
	 */
	public String getValue() {
		return (value != null) ? value.trim() : value;
	}
	
	public String getDefaultValue() {
		return this.defaultValue;
	}
	
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
	
	/**
	 * Changes the value for every user of this constant, since the enum instance is shared;
	 * nothing synchronizes the field.
	 */
	public void setValue(String value) {
		this.value = value;
	}
}
