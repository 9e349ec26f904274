/*
 * Handles a contact-form submission: reads the request parameters into a Formulario, turns the raw
 * product and form-type codes into display labels, and then posts a form-encoded record to an HTTP
 * endpoint looked up from configuration. For product VIDA, VIAGENS or PREVIDENCIA with a
 * recognised "who are you" value and a compliment, suggestion or information form, it also sends
 * mail through FormularioManager and runs the parent table insert. Several parameters are
 * overwritten with the Formulario's converted values before that insert, while the local copies
 * keep the raw codes for the posted text. Any connection failure or non-200 reply becomes a
 * PortalException that carries MensagemErro.
 */
package sai.service.faleconosco;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import lumis.doui.table.TableAddDataProcessActionHandler;
import lumis.portal.PortalException;
import lumis.portal.manager.ManagerFactory;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import evtavia.webservice.WebServiceGlobal;

public class FormularioProcessActionHandler extends TableAddDataProcessActionHandler 
{
	/**
	 * Shared by every handler instance; used only to log failed posts.
	 */
	private static ILogger logger = LoggerFactory.getLogger(FormularioProcessActionHandler.class);
	/**
	 * Configuration key, not a URL: readUrl resolves it to the endpoint address.
	 */
	private static final String URL_ENDERECO = "saude.url.services.faleconosco";
	/**
	 * Message text passed to every PortalException this class throws.
	 */
	private static final String MensagemErro = "<text id='alertException'>Houve um erro, favor tente novamente mais tarde!</text>";
	
	@Override
	public void processAction() throws PortalException 
	{
	
		Formulario formulario = new Formulario();	
		
		
		String telefone = (String) this.getParameter("TELEFONE", String.class);	
		String ddd =  (String)getParameter("DDD", String.class);
		formulario.setTelefone((String) this.getParameter("TELEFONE", String.class));
		
		String phone = "";
		// A phone such as telefone "987654321" with ddd "11" gives length 9, so it splits at index
		// 5 into "(11) 98765-4321".
		if(isNotNull(telefone)){
			int tam = telefone.length();
			phone = "("+ddd+") "+ telefone.substring(0, tam-4 ) +"-"+  telefone.substring(tam - 4);
		}
		formulario.setNome((String) this.getParameter("NME_NOME", String.class));	
		String nome = (String) this.getParameter("NME_NOME", String.class);	
        formulario.setEmail((String) this.getParameter("DSC_EMAIL", String.class));
		String email = (String) this.getParameter("DSC_EMAIL", String.class);
		formulario.setQuemEvc((String) this.getParameter("QUEM_E_VOCE", String.class));
		// Read before the parameter is replaced below, so quemevoce keeps the raw submitted code
		// used in the condition and the description.
		String quemevoce = (String) this.getParameter("QUEM_E_VOCE", String.class);
		if (formulario.getQuemEvc() != null) {
			// Replaces the raw parameter with the converted value so the parent insert stores that
			// value instead.
			this.setParameter("QUEM_E_VOCE", formulario.getQuemEvc().getValue());
		}

		formulario.setSigUf((String) this.getParameter("SIG_UF", String.class));
		String UF = (String) this.getParameter("SIG_UF", String.class);
		formulario.setCidade((String) this.getParameter("CIDADE", String.class));
		String cidade = (String) this.getParameter("CIDADE", String.class);
		formulario.setMensagem((String) this.getParameter("MENSAGEM", String.class));
		String mensagem = (String) this.getParameter("MENSAGEM", String.class);
		formulario.setDdd((String) this.getParameter("DDD", String.class));

		formulario.setProduto((String) this.getParameter("PRODUTO", String.class));
		String produto = (String) this.getParameter("PRODUTO", String.class);
		// prod keeps the raw code for the mail condition, while produto is turned into a display
		// label.
		String prod = produto;
		if("MASSIFICADOS".equalsIgnoreCase(produto)){
			produto = "Massificados";
		}else if("SAUDE".equalsIgnoreCase(produto)){
			produto = "Saúde PME";
		}else if("CAPITALIZACAO".equalsIgnoreCase(produto)){
			produto = "Capitalização";
		}else if("ODONTOLOGICO".equalsIgnoreCase(produto)){
			produto = "Odonto PME";
		}else if("PREVIDENCIA".equalsIgnoreCase(produto)){
			produto = "Previdência Empresarial";
		}else if("VIDA".equalsIgnoreCase(produto)){
			produto = "Vida Empresarial";
		}else{
			// Codes without an explicit label are title-cased, e.g. "VIAGENS" becomes "Viagens"
			// and "INVESTIMENTO" becomes "Investimento".
			produto = Character.toUpperCase(produto.charAt(0)) + produto.substring(1).toLowerCase();
		}
		if (formulario.getProduto() != null) {
			this.setParameter("PRODUTO", formulario.getProduto().getValue());
		}

		formulario.setTipoServico((String) this.getParameter("TipoServico", String.class));
		String tipoServico = (String) this.getParameter("TipoServico", String.class);
		// Read before TIPO_FORMULARIO is overwritten below, so the comparisons see the raw code.
		String area_negocio = (String) this.getParameter("TIPO_FORMULARIO", String.class);
		// Stays empty when the form type matches none of the four codes below.
		String areaNegocio = "";
		produto = ("Investimento".equals(produto)) ? "Investimentos" : produto;
		
		if ("ELOGIO".equals(area_negocio)) {
			area_negocio = "Elogio";
			areaNegocio = area_negocio + " - "+ produto;
		} else if ("SUGESTAO".equals(area_negocio)) {
			area_negocio = "Sugestão";
			areaNegocio = area_negocio + " - "+ produto;
		} else if ("RECLAMACAO".equals(area_negocio)) {
			area_negocio = "Reclamação";
			areaNegocio = area_negocio + " - "+ produto;
		} else if ("INFORMACAO".equals(area_negocio)) {
			area_negocio = "Informação";
			
			if("Vida Empresarial".equalsIgnoreCase(produto)){
				// e.g. INFORMACAO with product "Viagens" yields "Informação - Fale com a
				// gente(Viagem)".
				areaNegocio = area_negocio + " - " + "Fale com a gente(Vida)";
			}else if("Previdência Empresarial".equalsIgnoreCase(produto)){
				areaNegocio = area_negocio + " - " + "Fale com a gente(Previdência)";
			}else if("Viagens".equalsIgnoreCase(produto)){
				areaNegocio = area_negocio + " - " + "Fale com a gente(Viagem)";
			}
			else if("Saúde PME".equalsIgnoreCase(produto)
			     || "Odonto PME".equalsIgnoreCase(produto)){
				areaNegocio = area_negocio + " - " + produto;
			}else {
				areaNegocio = area_negocio + " - " + "Fale com a gente(" +produto+")";
			}
			
		}
		produto = ("Investimentos".equals(produto)) ? "Investimento" : produto;

		
		if (formulario.getTipoServico() != null) {
			this.setParameter("TipoServico", formulario.getTipoServico().getValue());
		}

		formulario.setCpfCnpj((String) this.getParameter("CPF_CNPJ", String.class));
		String cpfEcnpj = (String) this.getParameter("CPF_CNPJ", String.class);
		formulario.setTipoFormulario((String) this.getParameter("TIPO_FORMULARIO", String.class));

		if (formulario.getTipoFormulario() != null) {
			this.setParameter("TIPO_FORMULARIO", formulario.getTipoFormulario().getValue());
		}

		formulario.setNomeEmpresa((String) this.getParameter("NomeEmpresa", String.class));
		String nomeEmpresa = (String) this.getParameter("NomeEmpresa", String.class);
		formulario.setPlacaVeiculo((String) this.getParameter("PlacaVeiculo", String.class));
		String placaveiculo = (String) this.getParameter("PlacaVeiculo", String.class);
		formulario.setCartaoIdentificacao((String) this.getParameter("CartaoIdentificacao", String.class));
		String cartaoIdentificacao = (String) this.getParameter("CartaoIdentificacao", String.class);
		formulario.setCondominio((String) this.getParameter("Condominio", String.class));
		String condominio = (String) this.getParameter("Condominio", String.class);
		formulario.setNumSinistro((String) this.getParameter("NumSinistro", String.class));
		String nsinistro = (String) this.getParameter("NumSinistro", String.class);

		// area_negocio now holds the labels set above, so only ELOGIO, SUGESTAO and INFORMACAO
		// forms can pass the third test.
		if (("VIDA".equalsIgnoreCase(prod) || "VIAGENS".equalsIgnoreCase(prod) || "PREVIDENCIA".equalsIgnoreCase(prod))
				&& ("CLIENTE".equalsIgnoreCase(quemevoce) || "NAO_CLIENTE".equalsIgnoreCase(quemevoce) || "PRESTADOR".equalsIgnoreCase(quemevoce))
				&& ("Elogio".equalsIgnoreCase(area_negocio) || "Sugestão".equalsIgnoreCase(area_negocio) || "Informação".equalsIgnoreCase(area_negocio))) {
			String serviceInstanceId = this.douiContext.getRequest().getServiceInstanceConfig().getId();
			FormularioManager manager = new FormularioManager();

			manager.sendMail(this.sessionConfig, formulario, this.transaction, serviceInstanceId);

			// Runs after the parameters above were rewritten, so the parent insert uses the
			// converted values.
			super.processAction();

		}		
		
		// Each non-blank field adds a line of its own; blank or whitespace-only fields are left
		// out.
		StringBuilder descricao = new StringBuilder();
		if (isNotNull(cpfEcnpj)) {
			descricao.append("\nCPF/CNPJ: " + cpfEcnpj);
		}
		if (isNotNull(cartaoIdentificacao)) {
			descricao.append("\nNº Cartão Identificação: " + cartaoIdentificacao);
		}
		if (isNotNull(quemevoce)) {
			descricao.append("\nQuem é você?: " + quemevoce);
		}
		if (isNotNull(nsinistro)) {
			descricao.append("\nN° do sinistro: " + nsinistro);
		}
		if (isNotNull(placaveiculo)) {
			descricao.append("\nPlaca do Veículo: " + placaveiculo);
		}
		if (isNotNull(UF)) {
			descricao.append("\nUF: " + UF);
		}
		if (isNotNull(cidade)) {
			descricao.append("\nCidade " + cidade);
		}
		if (isNotNull(nomeEmpresa)) {
			descricao.append("\nNome da Empresa: " + nomeEmpresa);
		}
		if (isNotNull(condominio)) {
			descricao.append("\nCondomínio " + condominio);
		}
		if (isNotNull(tipoServico)) {
			descricao.append("\nTipo Serviço: " + tipoServico);
		}
		if (isNotNull(mensagem)) {
			descricao.append("\nMensagem: \n" + mensagem);
		}

		// These three settings come from the current page's property bag with null as the default,
		// and encode posts a null as the text "null".
		String recordType = ManagerFactory.getPropertyBagManager()
				.get(this.douiContext.getRequest().getPageConfig().getPropertyBagId()).getValue("recordType", null);
		String orgid = ManagerFactory.getPropertyBagManager()
				.get(this.douiContext.getRequest().getPageConfig().getPropertyBagId()).getValue("orgid", null);
		String retURL = ManagerFactory.getPropertyBagManager()
				.get(this.douiContext.getRequest().getPageConfig().getPropertyBagId()).getValue("retURL", null);

		StringBuilder dados = new StringBuilder();

		// The body joins name=value pairs with "&", and each value goes through encode so it stays
		// a single field.
		dados.append("00N3100000GxVMT=" + encode(phone));
		dados.append("&description=" + encode(descricao.toString()));
		dados.append("&subject=" + encode(produto + " - " + nome));
		dados.append("&retURL=" + encode(retURL));
		dados.append("&recordType=" + encode(recordType));
		dados.append("&orgid=" + encode(orgid));
		dados.append("&00N3100000GMghX=" + encode(nome));
		dados.append("&00N3100000FvFNA=" + encode(email));
		dados.append("&type=" + encode(produto));
		dados.append("&00N3100000GMuu5=" + encode(areaNegocio));

		String inform = dados.toString();

		// The address is resolved on every submission, not cached in a field.
		String restEndpointEndereco = readUrl(URL_ENDERECO);

		String errorData = "";
		HttpURLConnection conn;
		int httpResponseCode = 0;
		try {
			URL url = new URL(restEndpointEndereco + "?encoding=UTF-8");
			conn = (HttpURLConnection) url.openConnection();
			// Waits at most 5 seconds to connect and 20 seconds for each read.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			OutputStream os = conn.getOutputStream();
			try {
				// Sent as UTF-8, in line with the encoding query parameter added to the address.
				os.write(inform.getBytes("UTF-8"));
			} finally {
				os.close();
			}

			// HttpURLConnection throws IOException here for error statuses, so those end in the
			// catch below with the code still 0.
			errorData = getInputStreamData(conn.getInputStream());

			httpResponseCode = conn.getResponseCode();

		} catch (MalformedURLException e) {
			logger.error("Erro ao enviar formulario. httpResponseCode: " + httpResponseCode + ", responseData:" + errorData);
			throw new PortalException(MensagemErro);
		} catch (IOException e) {
			logger.error("Erro ao enviar formulario. httpResponseCode: " + httpResponseCode + ", responseData:" + errorData);
			throw new PortalException(MensagemErro);
		}

		// Catches replies that opened a readable stream but were not 200, such as other 2xx codes.
		if (httpResponseCode != 200) {
			logger.error("Erro ao enviar o formulario, código diferente do 200. httpResponseCode: " + httpResponseCode
					+ ", responseData:" + errorData);
			throw new PortalException(MensagemErro);
		}

		// Reached only after a 200 reply; every failure above leaves by an exception.
		this.addDefaultResponse();
	}

	/**
	 * Looks up the given property under the "saude" group through WebServiceGlobal.getCachedKey.
	 */
	private String readUrl(String property) throws PortalException {
		return WebServiceGlobal.getCachedKey("saude", property);
	}

	// Form-encodes a value so user input cannot add or alter posted fields
	private String encode(String value) throws PortalException {
		try {
			// String.valueOf turns null into "null", so this never receives a null argument.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Unreachable in practice, since every Java platform supports UTF-8; it keeps the
			// method's error type consistent.
			throw new PortalException(MensagemErro);
		}
	}

	/**
	 * Concatenates every line of the reply with the line breaks removed, decoding with the
	 * platform default charset; the stream is closed even if a read fails.
	 */
	private String getInputStreamData(InputStream is) throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		try {
			StringBuilder newData = new StringBuilder();
			String s;

			while (null != ((s = br.readLine()))) {
				newData.append(s);
			}

			return newData.toString();

		} finally {
			br.close();
		}
	}
	
	/**
	 * True only for a string with at least one non-whitespace character, e.g. null, "" and "  "
	 * all return false.
	 */
	private boolean isNotNull(String arg){

		if(arg != null && !arg.isEmpty() && !"".equals(arg.trim())){
			return true;
		}
		return false;
	}
	

}
