package sai.service.tacomtudo;

import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.PostMethod;

import evtavia.webservice.WebServiceGlobal;

/**
 * Envia o pedido de cotação como lead ao formulário web-to-lead do Salesforce. Endereço e org id
 * vêm das configurações "sai" (sai/sas.webservicedefinition.global.xml), um par para a org de
 * produção e outra para a de teste.
 */
public class SalesForceService {

	/**
	 * Setting keys. Each URL key holds the full web-to-lead address of its org and each oid key
	 * that org's id, the value posted as "oid".
	 */
	public static final String URL_PRODUCAO = "sai.salesforce.webtolead.url.producao";
	public static final String URL_TESTE = "sai.salesforce.webtolead.url.teste";
	public static final String OID_PRODUCAO = "sai.salesforce.webtolead.oid.producao";
	public static final String OID_TESTE = "sai.salesforce.webtolead.oid.teste";

	/**
	 * Same limits as the fale conosco post: 5 s to connect and 20 s to wait for the answer, so a
	 * stalled endpoint fails the call instead of holding the request.
	 */
	private static final int CONNECT_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 20000;
	private static final String CHARSET = "UTF-8";

	public SalesForceService() {
	}

	/**
	 * Posts the lead and returns the HTTP status of the answer. Web-to-lead answers 200 even when
	 * it drops a lead, so 200 only means the form was received.
	 * 
	 * @param cliente dados do lead
	 * @param producao true para a org de produção, false para a de teste
	 * @return código HTTP da resposta
	 * @throws HttpException erro de protocolo HTTP
	 * @throws IOException falha de conexão, ou endereço / org id ausente ou inválido na
	 *             configuração
	 */
	public int enviaEmailCotacao(Cliente cliente, boolean producao) throws HttpException, IOException {
		String url = readSetting(producao ? URL_PRODUCAO : URL_TESTE);
		String oid = readSetting(producao ? OID_PRODUCAO : OID_TESTE);

		PostMethod method;
		try {
			// The charset goes in the query, as in the fale conosco web-to-case post, and the body
			// is encoded with the same charset.
			method = new PostMethod(url + (url.indexOf('?') < 0 ? "?" : "&") + "encoding=" + CHARSET);
		} catch (IllegalArgumentException e) {
			throw new IOException("Endereço do Salesforce inválido: " + url, e);
		} catch (IllegalStateException e) {
			throw new IOException("Endereço do Salesforce inválido: " + url, e);
		}
		method.getParams().setContentCharset(CHARSET);
		method.getParams().setSoTimeout(READ_TIMEOUT);

		addParameter(method, "oid", oid);
		addParameter(method, "last_name", cliente.getNome());
		addParameter(method, "email", cliente.getEmail());
		addParameter(method, "mobile", getCelular(cliente));
		addParameter(method, "state", cliente.getUf());
		addParameter(method, "description", getDescricao(cliente));

		try {
			HttpClient httpClient = new HttpClient();
			httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(CONNECT_TIMEOUT);
			return httpClient.executeMethod(method);
		} finally {
			method.releaseConnection();
		}
	}

	/**
	 * A missing or blank setting is refused here rather than posted as an empty or "null" value.
	 */
	private String readSetting(String key) throws IOException {
		String value = WebServiceGlobal.getCachedKey(WebServiceGlobal.SAI_DEFINITION, key);
		if (isBlank(value)) {
			throw new IOException("Configuração " + key + " não definida em " + WebServiceGlobal.SAI_DEFINITION);
		}
		return value.trim();
	}

	/**
	 * Blank values are left out, so the lead field stays empty instead of holding "null".
	 */
	private void addParameter(PostMethod method, String name, String value) {
		if (!isBlank(value)) {
			method.addParameter(name, value);
		}
	}

	/**
	 * Gives "(DDD) número" when both parts are filled, otherwise the number alone.
	 */
	private String getCelular(Cliente cliente) {
		if (isBlank(cliente.getCelular())) {
			return null;
		}
		if (isBlank(cliente.getDdd())) {
			return cliente.getCelular();
		}
		return "(" + cliente.getDdd() + ") " + cliente.getCelular();
	}

	/**
	 * The quote details have no standard lead field, so they go into the description, one
	 * "label: value" line per filled field.
	 */
	private String getDescricao(Cliente cliente) {
		StringBuilder descricao = new StringBuilder();
		appendLine(descricao, "Produto", cliente.getProduto() == null ? null : cliente.getProduto().getNome());
		appendLine(descricao, "Tipo de solicitação", cliente.getTipoSolicitacao());
		appendLine(descricao, "CPF", cliente.getCpf());
		appendLine(descricao, "CNPJ", cliente.getCnpj());
		appendLine(descricao, "Região", cliente.getRegiao());
		appendLine(descricao, "Idade", cliente.getIdadeSolicitante());
		appendLine(descricao, "Profissão", cliente.getProfissao());
		appendLine(descricao, "Frota", cliente.getFrota());
		appendLine(descricao, "Quantidade de veículos da frota", cliente.getQuantidadeFrota());
		appendLine(descricao, "Modelo do veículo", cliente.getMdlCarro());
		appendLine(descricao, "Ano do veículo", cliente.getAnoVeiculo());
		appendLine(descricao, "Finalidade de uso do veículo", cliente.getFinalidaUsoVeiculo());
		appendLine(descricao, "Quantidade de pessoas", cliente.getQtdPessoas());
		appendLine(descricao, "Tipo de cadastro da empresa", cliente.getTipoCadastroEmpresa());
		appendLine(descricao, "Atividade da empresa", cliente.getAtividaEmpresa());
		appendLine(descricao, "Pessoas no plano da empresa", cliente.getPessoasPlanoEmpresa());
		return descricao.toString();
	}

	private void appendLine(StringBuilder descricao, String campo, String valor) {
		if (!isBlank(valor)) {
			if (descricao.length() > 0) {
				descricao.append("\n");
			}
			descricao.append(campo).append(": ").append(valor);
		}
	}

	private boolean isBlank(String value) {
		return value == null || value.trim().length() == 0;
	}
}
