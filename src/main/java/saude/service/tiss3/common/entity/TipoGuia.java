/*
 * Lists TipoGuia constants with display texts; byOrdinal scans values() and returns the constant
 * at that declaration position, 0 for CONSULTA through 4 for OUTRAS_DESPESAS, and null otherwise.
 */
package saude.service.tiss3.common.entity;

public enum TipoGuia {
	
	CONSULTA("Consulta"),
	SP_SADT("SP/SADT"),
	INTERNACAO("InternaÃ§Ã£o"),
	HONORARIOS("HonorÃ¡rios"),
	OUTRAS_DESPESAS("Outras Despesas");

	private String descricao;

	private TipoGuia(String descricao) {
		this.descricao = descricao;
	}

	public String getDescricao() {
		return descricao;
	}

	public static TipoGuia byOrdinal(int ordinal) {

		for (TipoGuia t : TipoGuia.values()) {
			if (t.ordinal() == ordinal) {
				return t;
			}
		}
		return null;
	}
}
