/*
 * Holds the fields of a contact form. Plain strings are stored as given, while the client type,
 * product, service type and form type are kept as nested enums whose setters parse a constant
 * name. FormularioManager reads these values to build the subject line, the HTML body and the
 * choice of recipient, so the form type, client type and product must be set before a mail is
 * sent.
 */
package sai.service.faleconosco;

import org.apache.commons.lang.StringUtils;

public class Formulario {

	private String nome;
	private String telefone;
	private String email;
	private TipoCliente quemEvc;
	private String sigUf;
	private String cidade;
	private String mensagem;

	private String ddd;
	private TipoProduto produto;
	private TipoServico tipoServico;
	private String cpfCnpj;
	private TipoFormulario tipoFormulario;
	private String nomeEmpresa;
	private String placaVeiculo;
	private String cartaoIdentificacao;
	private String condominio;
	private String numSinistro;

	/**
	 * Each product pairs a display name, shown in the mail subject and body, with a code from
	 * getValue; the codes run 0 to 8 in declaration order, so getValue() currently equals
	 * ordinal(), but only getValue stays fixed if constants are reordered.
	 */
	public static enum TipoProduto {
		AUTO("Automóvel", 0), CAPITALIZACAO("Capitalização", 1), MASSIFICADOS("Massificados", 2), SAUDE("Saúde", 3), ODONTOLOGICO("Odontológico", 4), PREVIDENCIA("Previdência", 5), VIDA("Vida", 6), VIAGENS("Viagens",
				7), INVESTIMENTO("Investimentos", 8);
		private String nome;
		private int valor;

		TipoProduto(String nome, int valor) {
			this.nome = nome;
			this.valor = valor;
		}

		public String getNome() {
			return nome;
		}

		public int getValue() {
			return valor;
		}
	}

	/**
	 * Codes start at 1, so getValue() is ordinal()+1; for example SUGESTAO has ordinal 1 and value
	 * 2. Only ELOGIO, SUGESTAO and INFORMACAO lead to a recipient in FormularioManager.
	 */
	public static enum TipoFormulario {
		ELOGIO("Elogio", 1), SUGESTAO("Sugestão", 2), RECLAMACAO("Reclamação", 3), INFORMACAO("Informação", 4);
		private String nome;
		private int valor;

		TipoFormulario(String nome, int valor) {
			this.nome = nome;
			this.valor = valor;
		}

		public String getNome() {
			return nome;
		}

		public int getValue() {
			return valor;
		}
	}

	/**
	 * Codes start at 1 as in TipoFormulario; CORRETOR is the one constant that FormularioManager's
	 * recipient rule does not accept.
	 */
	public static enum TipoCliente {
		CLIENTE("Cliente", 1), PRESTADOR("Prestador", 2), NAO_CLIENTE("Não cliente", 3), CORRETOR("Corretor", 4);
		private String nome;
		private int valor;

		TipoCliente(String nome, int valor) {
			this.nome = nome;
			this.valor = valor;
		}

		public String getNome() {
			return nome;
		}

		public int getValue() {
			return valor;
		}
	}

	/**
	 * Thirteen service types with codes 0 to 12 in declaration order.
	 */
	public static enum TipoServico {
		OUTROS("Outros", 0), LOCADORA_DE_AUTOMOVEIS("Locadora de automóveis", 1), MATERNIDADE("Maternidade", 2), MECANICA("Mecanica", 3), MEDICO("Médico", 4), PRONTO_SOCORRO("Pronto-Socorro", 5), REMOCOES(
				"Remoções", 6), SERVICO_DE_LIMPEZA("Serviço de limpeza", 7), SERVICO_DE_ORIENTACAO_EM_CASO_DE_SINISTRO("Serviço de orientação em caso de sinistro", 8), SERVICO_DE_SEGURANCA_E_VIGILANCIA(
				"Serviço de segurança e vigilância", 9), SERVICOS_AUTOMOTIVOS("Serviços automotivos", 10), SERVICOS_EM_OFICINAS_REFERENCIADAS("Serviços em oficinas referenciadas", 11), TRANSPORTE("Transporte", 12);
		private String nome;
		private int valor;

		TipoServico(String nome, int valor) {
			this.nome = nome;
			this.valor = valor;
		}

		public String getNome() {
			return nome;
		}

		public int getValue() {
			return valor;
		}
	}

	public String getDdd() {
		return ddd;
	}

	public void setDdd(String ddd) {
		this.ddd = ddd;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getTelefone() {
		return telefone;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public TipoCliente getQuemEvc() {
		return quemEvc;
	}

	/**
	 * Takes the constant name, not the display name: "NAO_CLIENTE" gives TipoCliente.NAO_CLIENTE,
	 * while "Não cliente" makes Enum.valueOf throw IllegalArgumentException. A null, empty or
	 * whitespace-only argument is ignored and the previous value stays.
	 */
	public void setQuemEvc(String quemEvc) {
		if (!StringUtils.isBlank(quemEvc)) {
			this.quemEvc = TipoCliente.valueOf(quemEvc);
		}
	}

	public String getSigUf() {
		return sigUf;
	}

	public void setSigUf(String sigUf) {
		this.sigUf = sigUf;
	}

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

	public TipoProduto getProduto() {
		return produto;
	}

	/**
	 * Same parsing as setQuemEvc: "VIDA" sets TipoProduto.VIDA, blank input leaves the field
	 * unchanged, and an unknown name throws IllegalArgumentException.
	 */
	public void setProduto(String produto) {
		if (!StringUtils.isBlank(produto)) {
			this.produto = TipoProduto.valueOf(produto);
		}
	}

	public TipoServico getTipoServico() {
		return tipoServico;
	}

	/**
	 * Blank input leaves tipoServico null, which makes FormularioManager omit the "Tipo serviço"
	 * row.
	 */
	public void setTipoServico(String tipoServico) {
		if (!StringUtils.isBlank(tipoServico)) {
			this.tipoServico = TipoServico.valueOf(tipoServico);
		}
	}

	public String getCpfCnpj() {
		return cpfCnpj;
	}

	public void setCpfCnpj(String cpfCnpj) {
		this.cpfCnpj = cpfCnpj;
	}

	public TipoFormulario getTipoFormulario() {
		return tipoFormulario;
	}

	/**
	 * Parses names such as "RECLAMACAO"; blank input is ignored and unknown names throw
	 * IllegalArgumentException.
	 */
	public void setTipoFormulario(String tipoFormulario) {
		if (!StringUtils.isBlank(tipoFormulario)) {
			this.tipoFormulario = TipoFormulario.valueOf(tipoFormulario);
		}
	}

	public String getNomeEmpresa() {
		return nomeEmpresa;
	}

	public void setNomeEmpresa(String nomeEmpresa) {
		this.nomeEmpresa = nomeEmpresa;
	}

	public String getPlacaVeiculo() {
		return placaVeiculo;
	}

	public void setPlacaVeiculo(String placaVeiculo) {
		this.placaVeiculo = placaVeiculo;
	}

	public String getCartaoIdentificacao() {
		return cartaoIdentificacao;
	}

	public void setCartaoIdentificacao(String cartaoIdentificacao) {
		this.cartaoIdentificacao = cartaoIdentificacao;
	}

	public String getCondominio() {
		return condominio;
	}

	public void setCondominio(String condominio) {
		this.condominio = condominio;
	}

	public String getNumSinistro() {
		return numSinistro;
	}

	public void setNumSinistro(String numSinistro) {
		this.numSinistro = numSinistro;
	}
}
