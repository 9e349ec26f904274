/*
 * Gathers bank account and refund details from request parameters, plus the CPF/CNPJ held in the
 * application-scoped portlet session, and sends them in one consultarInfoCCC call to the auto web
 * service manager. The returned markup is appended as sub-controls. A failed call appends an
 * <erro> element with the escaped exception message instead, and nothing is appended when a
 * required parameter is missing.
 */
package br.com.evtavia.arealogada.service.auto.acompdevolucaocredito.control;

import javax.portlet.PortletSession;

import br.com.evtavia.arealogada.webservice.manager.WebServiceManagerFactory;

import lumis.doui.control.DataBoundControl;
import lumis.doui.table.TableSource;
import lumis.portal.PortalException;

public class InformacoesDevolucaoCreditoControl<S> extends DataBoundControl<TableSource> {
	private static String escapeXml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	@Override
	public void buildSubControls() throws PortalException {
		String cpfcnpj = (String) douiContext.getRequest().getPortletSession().getAttribute("arealogada.CpfCnpj", PortletSession.APPLICATION_SCOPE);
		String banco = douiContext.getRequest().getParameter("banco");
		String agencia = douiContext.getRequest().getParameter("agencia");
		String dvAgencia = douiContext.getRequest().getParameter("dvAgencia");
		String cc = douiContext.getRequest().getParameter("contaCorrente");
		String dvCc = douiContext.getRequest().getParameter("dvContaCorrente");
		String codDevolucao = douiContext.getRequest().getParameter("codigoDevolucao");
		String opcao = douiContext.getRequest().getParameter("opcao");
		// A document shorter than 12 characters counts as a person (F); a longer one, or no
		// session value, counts as a company (J). So an 11-digit CPF gives F and a 14-digit CNPJ
		// gives J.
		String tipoPessoa = (cpfcnpj != null && cpfcnpj.length() < 12) ? "F"  :  "J";
		String cia = douiContext.getRequest().getParameter("cia");
		String voucher = douiContext.getRequest().getParameter("voucher");
		String idPagto = douiContext.getRequest().getParameter("idPagto");
		String valor = douiContext.getRequest().getParameter("valor");
		String dataPagto = douiContext.getRequest().getParameter("dataPagto");
		String nome = douiContext.getRequest().getParameter("nome");

		// Only these six parameters are required; dvAgencia, cia, voucher, idPagto, valor,
		// dataPagto and nome may be null and are passed on unchanged.
		if(banco != null && agencia != null && cc != null && dvCc != null && codDevolucao != null && opcao != null){
			try{
				String result = WebServiceManagerFactory.getAutoManager(douiContext.getRequest()).consultarInfoCCC(cpfcnpj, nome, banco, agencia, dvAgencia, cc, dvCc, codDevolucao, tipoPessoa, cia, voucher, idPagto, valor, dataPagto, opcao);
				this.appendSubControls(result);
			}catch (Exception e){
				this.appendSubControls("<erro>" + escapeXml(String.valueOf(e.getMessage())) + "</erro>");
			}

		}
	}
}
