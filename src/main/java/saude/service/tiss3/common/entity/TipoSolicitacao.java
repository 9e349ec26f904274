/*
 * Lists TipoSolicitacao constants with display texts; INTERNACAO and CLINICA share one text, so
 * getDescricao cannot tell them apart. byOrdinal returns the constant at positions 0 to 6, and
 * null otherwise.
 */
package saude.service.tiss3.common.entity;

public enum TipoSolicitacao {
	SP_SADT("SP/SADT"),
	INTERNACAO("Internação"),
	CLINICA("Internação"),
	PRORROGACAO("Prorrogação"),
	OPME("OPME"),
	RADIOTERAPIA("Radioterapia"),
	QUIMIOTERAPIA("Quimioterapia");
	
	private String descricao;

	private TipoSolicitacao(String descricao) {
		this.descricao = descricao;
	}

	public String getDescricao() {
		return descricao;
	}

	public static TipoSolicitacao byOrdinal(int ordinal) {

		for (TipoSolicitacao t : TipoSolicitacao.values()) {
			if (t.ordinal() == ordinal) {
				return t;
			}
		}
		return null;
	}
}
