/*
 * Gives each of three origins a fixed string value; there is no reverse lookup from that value.
 */
package evtavia.util.ags;

public enum OrigemEnum {
	TERCEIRO("siteInstitucionalTerceiro"),
	SEGURADO("siteInstitucionalSegurado"),
	CORRETOR("portalDoCorretor");
	
	private final String valor;
	
	OrigemEnum(String valor){
		this.valor = valor;
	}

	public String getValor() {
		return this.valor;
	}
}
