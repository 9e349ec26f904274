package sai.service.denuncia;

/**
 * Dados do formulário de denúncia: os campos do formulário, o id do arquivo anexado e o destino
 * que escolhe assunto e destinatários do email.
 */
public class Denuncia {

	private String dataHora;
	private String local;
	private String cidade;
	private String estado;
	private String apolice;
	private String envolvidos;
	private String descricao;
	/**
	 * Id in the portal file manager, or "" when nothing was uploaded.
	 */
	private String codArquivo;
	/**
	 * Kept as given by setDestino. Null means not set yet.
	 */
	private Integer destino;

	public Denuncia() {
	}

	public String getDataHora() {
		return dataHora;
	}

	public void setDataHora(String dataHora) {
		this.dataHora = dataHora;
	}

	public String getLocal() {
		return local;
	}

	public void setLocal(String local) {
		this.local = local;
	}

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getApolice() {
		return apolice;
	}

	public void setApolice(String apolice) {
		this.apolice = apolice;
	}

	public String getEnvolvidos() {
		return envolvidos;
	}

	public void setEnvolvidos(String envolvidos) {
		this.envolvidos = envolvidos;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getCodArquivo() {
		return codArquivo;
	}

	public void setCodArquivo(String codArquivo) {
		this.codArquivo = codArquivo;
	}

	/**
	 * Returns the destination as the byte the DAO stores in IDC_DESTINO. A value outside the byte
	 * range wraps (e.g. 200 gives -56), and an unset destination gives 0.
	 */
	public byte getDestino() {
		return destino == null ? 0 : destino.byteValue();
	}

	public void setDestino(Integer destino) {
		this.destino = destino;
	}
}
