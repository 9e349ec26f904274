package sai.service.tacomtudo;

/**
 * Dados do pedido de cotação (lead) enviado ao Salesforce pelo SalesForceService. Todos os campos
 * são texto do formulário; null indica campo não informado.
 */
public class Cliente {

	/**
	 * Never replaced after construction; callers fill it through getProduto().
	 */
	private final Produto produto;
	private String nome;
	private String email;
	private String ddd;
	private String celular;
	private String uf;
	private String regiao;
	private String idadeSolicitante;
	private String frota;
	private String mdlCarro;
	private String quantidadeFrota;
	private String anoVeiculo;
	private String finalidaUsoVeiculo;
	private String qtdPessoas;
	private String tipoCadastroEmpresa;
	private String atividaEmpresa;
	private String profissao;
	private String pessoasPlanoEmpresa;
	private String tipoSolicitacao;
	private String cnpj;
	private String cpf;

	public Cliente(Produto produto) {
		this.produto = produto;
	}

	public Produto getProduto() {
		return produto;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getDdd() {
		return ddd;
	}

	public void setDdd(String ddd) {
		this.ddd = ddd;
	}

	public String getCelular() {
		return celular;
	}

	public void setCelular(String celular) {
		this.celular = celular;
	}

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	public String getRegiao() {
		return regiao;
	}

	public void setRegiao(String regiao) {
		this.regiao = regiao;
	}

	public String getIdadeSolicitante() {
		return idadeSolicitante;
	}

	public void setIdadeSolicitante(String idadeSolicitante) {
		this.idadeSolicitante = idadeSolicitante;
	}

	public String getFrota() {
		return frota;
	}

	public void setFrota(String frota) {
		this.frota = frota;
	}

	public String getMdlCarro() {
		return mdlCarro;
	}

	public void setMdlCarro(String mdlCarro) {
		this.mdlCarro = mdlCarro;
	}

	public String getQuantidadeFrota() {
		return quantidadeFrota;
	}

	public void setQuantidadeFrota(String quantidadeFrota) {
		this.quantidadeFrota = quantidadeFrota;
	}

	public String getAnoVeiculo() {
		return anoVeiculo;
	}

	public void setAnoVeiculo(String anoVeiculo) {
		this.anoVeiculo = anoVeiculo;
	}

	public String getFinalidaUsoVeiculo() {
		return finalidaUsoVeiculo;
	}

	public void setFinalidaUsoVeiculo(String finalidaUsoVeiculo) {
		this.finalidaUsoVeiculo = finalidaUsoVeiculo;
	}

	public String getQtdPessoas() {
		return qtdPessoas;
	}

	public void setQtdPessoas(String qtdPessoas) {
		this.qtdPessoas = qtdPessoas;
	}

	public String getTipoCadastroEmpresa() {
		return tipoCadastroEmpresa;
	}

	public void setTipoCadastroEmpresa(String tipoCadastroEmpresa) {
		this.tipoCadastroEmpresa = tipoCadastroEmpresa;
	}

	public String getAtividaEmpresa() {
		return atividaEmpresa;
	}

	public void setAtividaEmpresa(String atividaEmpresa) {
		this.atividaEmpresa = atividaEmpresa;
	}

	public String getProfissao() {
		return profissao;
	}

	public void setProfissao(String profissao) {
		this.profissao = profissao;
	}

	public String getPessoasPlanoEmpresa() {
		return pessoasPlanoEmpresa;
	}

	public void setPessoasPlanoEmpresa(String pessoasPlanoEmpresa) {
		this.pessoasPlanoEmpresa = pessoasPlanoEmpresa;
	}

	public String getTipoSolicitacao() {
		return tipoSolicitacao;
	}

	public void setTipoSolicitacao(String tipoSolicitacao) {
		this.tipoSolicitacao = tipoSolicitacao;
	}

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public String getCpf() {
		return cpf;
	}

	public void setCpf(String cpf) {
		this.cpf = cpf;
	}

	/**
	 * Lists every field, the product name included, for error logs. It carries the personal data
	 * as given (name, e-mail, phone, CPF, CNPJ).
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("Cliente [");
		sb.append("produto=").append(produto == null ? null : produto.getNome());
		sb.append(", nome=").append(nome);
		sb.append(", email=").append(email);
		sb.append(", ddd=").append(ddd);
		sb.append(", celular=").append(celular);
		sb.append(", uf=").append(uf);
		sb.append(", regiao=").append(regiao);
		sb.append(", idadeSolicitante=").append(idadeSolicitante);
		sb.append(", frota=").append(frota);
		sb.append(", mdlCarro=").append(mdlCarro);
		sb.append(", quantidadeFrota=").append(quantidadeFrota);
		sb.append(", anoVeiculo=").append(anoVeiculo);
		sb.append(", finalidaUsoVeiculo=").append(finalidaUsoVeiculo);
		sb.append(", qtdPessoas=").append(qtdPessoas);
		sb.append(", tipoCadastroEmpresa=").append(tipoCadastroEmpresa);
		sb.append(", atividaEmpresa=").append(atividaEmpresa);
		sb.append(", profissao=").append(profissao);
		sb.append(", pessoasPlanoEmpresa=").append(pessoasPlanoEmpresa);
		sb.append(", tipoSolicitacao=").append(tipoSolicitacao);
		sb.append(", cnpj=").append(cnpj);
		sb.append(", cpf=").append(cpf);
		sb.append("]");
		return sb.toString();
	}
}
