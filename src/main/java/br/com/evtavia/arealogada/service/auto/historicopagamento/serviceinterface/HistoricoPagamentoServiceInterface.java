/*
 * Builds the payment-history screen as one XML document and writes it to the response. A generic
 * user is handed off to AcessoGenericoService, which fills the response itself. Any other user
 * gets the business-registration or policy XML from the portlet session. A registration record
 * only echoes its contract and billing fields. For a policy, a request with no "endosso" parameter
 * asks the web service for the payment history. If any entry is an endorsement, it lists the
 * documents with links; otherwise, or when "endosso" is given, it lists the installments of that
 * endorsement. The private helpers all append into the single StringBuilder that render opens and
 * closes.
 */
package br.com.evtavia.arealogada.service.auto.historicopagamento.serviceinterface;

import br.com.evtavia.arealogada.acessogenerico.AcessoGenericoConstants;
import br.com.evtavia.arealogada.acessogenerico.AcessoGenericoService;
import br.com.evtavia.arealogada.webservice.manager.WebServiceManagerFactory;

import java.io.IOException;
import java.util.List;

import lumis.portal.PortalException;
import lumis.portal.dao.DaoException;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.serviceinterface.GenericServiceInterface;
import lumis.portal.serviceinterface.IServiceInterfaceRenderRequest;
import lumis.portal.serviceinterface.IServiceInterfaceRenderResponse;
import lumis.portal.serviceinterface.IServiceInterfaceUrl;
import lumis.portal.serviceinterface.ServiceInterfaceException;
import lumis.portal.transaction.ITransaction;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class HistoricoPagamentoServiceInterface extends GenericServiceInterface {

	@Override
	public void render(IServiceInterfaceRenderRequest request,
			IServiceInterfaceRenderResponse response)
			throws ServiceInterfaceException, PortalException {

		response.applyStyle(2, "");

		StringBuilder xml = new StringBuilder();
		// The root element opened here is closed and written only in the non-generic branch; the
		// generic-user branch never touches this builder.
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><renderData>");

		String login = (String) request.getPortletSession().getAttribute(
				"arealogada.login",
				1);

		// usuario generico: os dados sao preenchidos pelo acesso generico
		if (AcessoGenericoConstants.USUARIO_GENERICO.getValue().equals(login)) {
			// The generic-access service produces its own output, so nothing from the builder is
			// written for this user.
			AcessoGenericoService acessoGenerico = new AcessoGenericoService();
			acessoGenerico.preencheDadosHistoricoPagamentoAuto(request,
					response);

		} else {
			// obtem a apolice/cadastro negocio selecionada pelo usuario
			String dados = (String) request.getPortletSession().getAttribute(
					"arealogada.cadastronegocio",
					1);
			// isFrota is true only when the business-registration attribute is present. That
			// attribute takes precedence, and the policy attribute is read only as a fallback.
			Boolean isFrota = false;

			if (dados == null) {
				dados = (String) request.getPortletSession().getAttribute(
						"arealogada.Apolice",
						1);
			} else {
				isFrota = true;
			}

			// When neither session attribute is set, the response is just an empty renderData
			// element.
			if (dados != null) {

				Document document = XmlUtil.getDocument(dados);
				if (isFrota) {
					xml.append("<CADASTRO_NEGOCIO>");
					// Registration records make no web service call; only the contract number and
					// billing type are copied into the output.
					addNode(
							xml,
							"NUM_CONTRATO",
							XmlUtil.getTextContent(XmlUtil
									.selectSingleNode(
											"CADASTRO_NEGOCIO/NUM_CONTRATO",
											document)));
					addNode(
							xml,
							"SIG_TIPO_COBRANCA",
							XmlUtil.getTextContent(XmlUtil
									.selectSingleNode(
											"CADASTRO_NEGOCIO/SIG_TIPO_COBRANCA",
											document)));
					xml.append("</CADASTRO_NEGOCIO>");

				} else {
					String codigoCia = XmlUtil.getTextContent(XmlUtil
							.selectSingleNode("APOLICE/COD_CIA_EMIS", document));
					String numeroApolice = XmlUtil.getTextContent(XmlUtil
							.selectSingleNode("APOLICE/NUM_APOLICE", document));
					String codigoUnidadeEmissora = XmlUtil
							.getTextContent(XmlUtil.selectSingleNode(
									"APOLICE/COD_UNID_EMIS", document));
					String produto = XmlUtil.getTextContent(XmlUtil
							.selectSingleNode("APOLICE/COD_PROD", document));

					String endosso = request
							.getParameter("endosso");

					// A missing parameter means the user has not yet picked a document. "0" is
					// then used as the endorsement number of the main policy.
					if (endosso == null) {
						// endosso principal
						endosso = "0";

						boolean possuiEndosso = false;
						// VERIFICA SE A APOLICE POSSUI ENDOSSOS
						Node historicoPagamentos[] = WebServiceManagerFactory
								.getAutoManager(request)
								.listarHistoricoPagamentos(codigoCia,
										codigoUnidadeEmissora, numeroApolice);
						// The loop does not stop early, and one ENDOSSO entry is enough. For
						// example, a history of three entries with one ENDOSSO leads to the
						// document list instead of the installments.
						for (Node historicoPagamento : historicoPagamentos) {
							if ("ENDOSSO".equals(XmlUtil
									.getTextContent(XmlUtil.selectSingleNode(
											"tipoDoDocumento", historicoPagamento)))) {
								possuiEndosso = true;
							}
						}

						// exibe os documentos (endossos)
						if (possuiEndosso) {
							// Each document URL re-enters render with "endosso" set, so the next
							// request takes the outer else branch and lists that document's
							// installments.
							exibirDocumentos(response, xml, historicoPagamentos);

						} else {
							// exibe as parcelas da apolice
							exibirParcelas(request, xml, codigoCia,
									codigoUnidadeEmissora, numeroApolice,
									endosso, produto);
						}

					} else {
						// exibe as parcelas do endosso
						exibirParcelas(request, xml, codigoCia,
								codigoUnidadeEmissora, numeroApolice, endosso,
								produto);
					}

				}

			}

			xml.append("</renderData>");

			try {
				// Output is written only after the whole XML is assembled. A write failure is
				// rethrown as ServiceInterfaceException.
				response.getWriter().write(xml.toString());
			} catch (IOException e) {
				throw new ServiceInterfaceException(
						"Erro ao exibir historico de pagamentos ", e);
			}
		}

	}

	/**
	 * Emits one DOCUMENTO per history entry, endorsement or not. Endorsement entries get a URL
	 * carrying their numeroDoDocumento as "endosso". Every other entry gets "0", which leads back
	 * to the main policy's installments.
	 */
	private void exibirDocumentos(IServiceInterfaceRenderResponse response,
			StringBuilder xml, Node historicoPagamentos[])
			throws PortalException {

		xml.append("<DOCUMENTOS>");
		for (Node historicoPagamento : historicoPagamentos) {

			IServiceInterfaceUrl url = response.createRenderURL();
			if ("ENDOSSO".equals(XmlUtil
					.getTextContent(XmlUtil.selectSingleNode("tipoDoDocumento",
							historicoPagamento)))) {
				url.setParameter(
						"endosso",
						XmlUtil.getTextContent(XmlUtil.selectSingleNode(
								"numeroDoDocumento", historicoPagamento)));
			} else {
				url.setParameter("endosso", "0");
			}

			xml.append("<DOCUMENTO>");
			addNode(xml, "NUM_DOC", XmlUtil.getTextContent(XmlUtil
					.selectSingleNode("numeroDoDocumento", historicoPagamento)));
			addNode(xml, "TIPO", XmlUtil.getTextContent(XmlUtil
					.selectSingleNode("tipoDoDocumento", historicoPagamento)));
			addNode(xml, "VEICULO", XmlUtil.getTextContent(XmlUtil
					.selectSingleNode("veiculo", historicoPagamento)));
			addNode(xml, "PLACA", XmlUtil.getTextContent(XmlUtil
					.selectSingleNode("placa", historicoPagamento)));

			addNode(xml, "URL", url.toString());
			xml.append("</DOCUMENTO>");
		}
		xml.append("</DOCUMENTOS>");

	}

	/**
	 * Fetches the installments for one policy and endorsement and appends a PARCELA for each.
	 * Eight fields are copied as returned by the service, plus a RETORNO_DEBITO text from the
	 * database.
	 */
	private void exibirParcelas(IServiceInterfaceRenderRequest request,
			StringBuilder xml, String codigoCia, String codigoUnidadeEmissora,
			String numeroApolice, String endosso, String produto)
			throws PortalException {

		Node parcelas[] = WebServiceManagerFactory.getAutoManager(request)
				.consultarParcelas(codigoCia, codigoUnidadeEmissora,
						numeroApolice, endosso, produto);
		xml.append("<PARCELAS>");
		for (Node parcela : parcelas) {
			xml.append("<PARCELA>");
			addNode(xml, "PARCELA", XmlUtil.getTextContent(XmlUtil
					.selectSingleNode("PARCELA", parcela)));
			addNode(xml, "DATA_VENCIMENTO", XmlUtil.getTextContent(XmlUtil
					.selectSingleNode("DATA_VENCIMENTO", parcela)));
			addNode(xml, "VALOR_PARCELA", XmlUtil.getTextContent(XmlUtil
					.selectSingleNode("VALOR_PARCELA", parcela)));
			addNode(xml, "DATA_PAGAMENTO", XmlUtil.getTextContent(XmlUtil
					.selectSingleNode("DATA_PAGAMENTO", parcela)));
			addNode(xml, "VALOR_LANCAMENTO", XmlUtil.getTextContent(XmlUtil
					.selectSingleNode("VALOR_LANCAMENTO", parcela)));
			addNode(xml, "SITUACAO", XmlUtil.getTextContent(XmlUtil
					.selectSingleNode("SITUACAO", parcela)));
			addNode(xml, "FORMA_COBRANCA", XmlUtil.getTextContent(XmlUtil
					.selectSingleNode("FORMA_COBRANCA", parcela)));
			addNode(xml, "NUMERO_COBRANCA", XmlUtil.getTextContent(XmlUtil
					.selectSingleNode("NUMERO_COBRANCA", parcela)));
			// The bank code and the two return codes are passed in the same order as the three SQL
			// placeholders. This runs one database query per installment.
			String retornoDebito = getDescricaoCriticaBanco(
					XmlUtil.getTextContent(XmlUtil.selectSingleNode(
							"COD_BANCO", parcela)), XmlUtil
							.getTextContent(XmlUtil.selectSingleNode(
									"RETORNO_1", parcela)), XmlUtil
							.getTextContent(XmlUtil.selectSingleNode(
									"RETORNO_2", parcela)));
			addNode(xml, "RETORNO_DEBITO", retornoDebito);

			xml.append("</PARCELA>");
		}
		xml.append("</PARCELAS>");
	}

	/**
	 * Only the value goes through XmlUtil.encodeXml. The tag name is concatenated as is, so
	 * callers must pass valid XML element names.
	 */
	private void addNode(StringBuilder xml, String nodeName, String nodeValue) {
		xml.append("<" + nodeName + ">");
		xml.append(XmlUtil.encodeXml(nodeValue));
		xml.append("</" + nodeName + ">");
	}

	/**
	 * Runs the lookup in its own portal transaction. When rows match, the first row's description
	 * is used, so duplicate rows do not cause an error. A DaoException is rethrown as
	 * PortalException carrying only its message.
	 */
	private String getDescricaoCriticaBanco(final String codBanco,
			final String retorno1, final String retorno2)
			throws PortalException {
		try {
			ITransaction transaction = PortalTransactionFactory
					.createTransaction();
			try {
				transaction.begin();

				final String SQL = "select DSC_CRITICA from SASNAC_CRITICA_PGT_ATRASO"
						+ " where COD_BANCO = ? and COD_RETORNO_01 = ? and COD_RETORNO_02 = ?";

				List<?> list = ManagerFactory.getEntityManager()
						.createNativeQuery(SQL).setParameter(1, codBanco)
						.setParameter(2, retorno1)
						.setParameter(3, retorno2).getResultList();
				// No match gives the placeholder "-", so every PARCELA still has a non-empty
				// RETORNO_DEBITO element.
				if (list == null || list.size() == 0) {
					return "-";
				} else {
					return (String) list.get(0);
				}

			} finally {
				// dispose runs in finally, so the transaction is released on both return paths and
				// when the query throws.
				transaction.dispose();
			}
		} catch (DaoException e) {
			throw new PortalException(e.getMessage());
		}
	}
}
