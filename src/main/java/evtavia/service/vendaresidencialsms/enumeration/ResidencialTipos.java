/*
 * Fixed residence types and SMS assistance levels, each holding the display label returned by
 * getNome.
 */
package evtavia.service.vendaresidencialsms.enumeration;

public enum ResidencialTipos {
	CASA("Casa"),
	APTO("Apto"),
	BASICO("BÁSICO SMS"),
	ESPECIAL("ESPECIAL SMS"),
	SUPERIOR("SUPERIOR SMS");
	
	private String nome;
	
	private ResidencialTipos(String nome) {
		this.nome = nome;
	}
	
	public String getNome() {
		return this.nome;
	}
}
