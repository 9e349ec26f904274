/*
 * Gives each of three portal kinds a fixed lowercase string value.
 */
package evtavia.util.ags;

public enum PortalEnum {

	TERCEIRO("terceiro"),
	SEGURADO("segurado"),
	CORRETOR("corretor");
	
	private final String valor;
	
	PortalEnum(String valor){
		this.valor = valor;
	}

	public String getValor() {
		return this.valor;
	}
}
