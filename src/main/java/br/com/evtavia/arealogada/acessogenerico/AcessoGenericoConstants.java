/*
 * Enum with a single constant whose string value getValue returns trimmed, passing null through
 * unchanged.
 */
package br.com.evtavia.arealogada.acessogenerico;

public enum AcessoGenericoConstants {
	USUARIO_GENERICO("12345678909");

	private String value;

	AcessoGenericoConstants(String value) {
		this.value = value;
	}

	public String getValue() {
		if(null != value){
			return value.trim();
		}
		return value;
	}
}
