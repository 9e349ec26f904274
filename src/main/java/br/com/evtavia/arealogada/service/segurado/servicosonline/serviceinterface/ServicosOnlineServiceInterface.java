/*
 * Appends XML elements to the online-services render output: the session CPF/CNPJ, then data
 * chosen by login. Policy XML comes from the "arealogada.cadastronegocio" session attribute when
 * present, otherwise from "arealogada.Apolice", and renderInjection and addApoliceSession apply
 * the same fallback. A non-empty CADASTRO_NEGOCIO/NUM_CONTRATO sends the generic user to
 * preencheDadosSegundaViaBoletoAutoFrota. Every other login gets the policy fields, service URLs
 * and two PDF links, and a non-null contract number sets isFrota.
 */
package br.com.evtavia.arealogada.service.segurado.servicosonline.serviceinterface;

import br.com.evtavia.arealogada.acessogenerico.AcessoGenericoConstants;
import br.com.evtavia.arealogada.acessogenerico.AcessoGenericoService;
import br.com.evtavia.arealogada.url.UrlManager;

import java.io.IOException;
import java.io.Writer;

import javax.portlet.PortletSession;

import lumis.portal.PortalException;
import lumis.portal.serviceinterface.IServiceInterfaceRenderRequest;
import lumis.portal.serviceinterface.IServiceInterfaceRenderResponse;
import lumis.util.XmlUtil;

import nac.common.helper.GerarUrlFaturaHelper;
import nac.common.helper.GerarUrlInspireHelper;

import org.w3c.dom.Document;

import evtavia.portal.serviceinterface.StyledServiceInterface;

public class ServicosOnlineServiceInterface extends StyledServiceInterface
{
	/**
	 * Only ever assigned true here, so once set it stays true for this instance across later
	 * renders.
	 */
	protected Boolean isFrota = false;

	@Override
	public void renderInjection(Writer out, IServiceInterfaceRenderRequest request, IServiceInterfaceRenderResponse response) throws IOException, PortalException
	{
		// The parent's injection is written first, so these elements follow it.
		super.renderInjection(out, request, response);

		// String concatenation writes the text "null" when the attribute is absent.
		out.write("<cpfCnpj>" + request.getPortletSession().getAttribute("arealogada.CpfCnpj", PortletSession.APPLICATION_SCOPE) + "</cpfCnpj>");

		String apoliceXml = (String) request.getPortletSession().getAttribute("arealogada.cadastronegocio", PortletSession.APPLICATION_SCOPE);

		if (apoliceXml == null)
		{
			apoliceXml = (String) request.getPortletSession().getAttribute("arealogada.Apolice", PortletSession.APPLICATION_SCOPE);
		}

		Document document = XmlUtil.getDocument(apoliceXml);

		String cadastroNegocio = XmlUtil.getTextContent(XmlUtil.selectSingleNode("CADASTRO_NEGOCIO/NUM_CONTRATO", document));

		String login = (String) request.getPortletSession().getAttribute("arealogada.login", PortletSession.APPLICATION_SCOPE);

		// Only the login equal to USUARIO_GENERICO goes through AcessoGenericoService, which
		// writes its own elements.
		if (AcessoGenericoConstants.USUARIO_GENERICO.getValue().equals(login))
		{
			AcessoGenericoService acessoGenerico = new AcessoGenericoService();
			
			if (cadastroNegocio != null && !cadastroNegocio.equals(""))
				acessoGenerico.preencheDadosSegundaViaBoletoAutoFrota(out, request, response);
			else
				acessoGenerico.preencheDadosSegundaViaBoletoAuto(out, request, response);
		}
		else
		{
			addApoliceSession(request, out);
		}
	}

	private void addApoliceSession(IServiceInterfaceRenderRequest request, Writer out) throws IOException, PortalException
	{

		String apoliceXml = (String) request.getPortletSession().getAttribute("arealogada.cadastronegocio", PortletSession.APPLICATION_SCOPE);

		if (apoliceXml == null) // se não existir cadastro negocio, pegar o xml
								// de apolice
		{
			apoliceXml = (String) request.getPortletSession().getAttribute("arealogada.Apolice", PortletSession.APPLICATION_SCOPE);
		}

		// With neither session attribute present, nothing beyond the CPF/CNPJ is written.
		if (apoliceXml != null)
		{

			Document document = XmlUtil.getDocument(apoliceXml);

			String cadastroNegocio = XmlUtil.getTextContent(XmlUtil.selectSingleNode("CADASTRO_NEGOCIO/NUM_CONTRATO", document));
			String tipoCob = XmlUtil.getTextContent(XmlUtil.selectSingleNode("CADASTRO_NEGOCIO/SIG_TIPO_COBRANCA", document));
			String cia = XmlUtil.getTextContent(XmlUtil.selectSingleNode("APOLICE/COD_CIA_EMIS", document));
			String sucursal = XmlUtil.getTextContent(XmlUtil.selectSingleNode("APOLICE/COD_UNID_EMIS", document));
			String apolice = XmlUtil.getTextContent(XmlUtil.selectSingleNode("APOLICE/NUM_APOLICE", document));

			// quando os dados vêm criptografados no parâmetro pmcrip.
			if (request.getParameter("pmcrip") != null && !"".equals(request.getParameter("pmcrip")))
			{
				// Values decoded from pmcrip replace apolice, cia, tipoCob and sucursal.
				// cadastroNegocio keeps the value read from the session XML.
				String valCrip = request.getParameter("pmcrip");

				apolice = (String) GerarUrlFaturaHelper.getInstance().recuperarValoresHeader(valCrip, "num_apolice");
				cia = (String) GerarUrlFaturaHelper.getInstance().recuperarValoresHeader(valCrip, "cod_cia");
				tipoCob = (String) GerarUrlFaturaHelper.getInstance().recuperarValoresHeader(valCrip, "tipoCob");
				sucursal = (String) GerarUrlFaturaHelper.getInstance().recuperarValoresHeader(valCrip, "cod_suc");
			}

			out.write("<codigoCia>" + cia + "</codigoCia>");
			out.write("<numeroApolice>" + apolice + "</numeroApolice>");
			out.write("<codigoUnidadeEmissora>" + sucursal + "</codigoUnidadeEmissora>");
			out.write("<cadastroNegocio>" + cadastroNegocio + "</cadastroNegocio>");
			out.write("<tipoCobrancaCN>" + tipoCob + "</tipoCobrancaCN>");
			// Both URLs come from UrlManager configuration keys, and the two PDF links are built
			// from cadastroNegocio whatever its value.
			out.write("<servletUrlFat>" + UrlManager.getUrl("arealogada.url.servletNac") + "</servletUrlFat>");
			out.write("<servicesUrl>" + UrlManager.getUrl("arealogada.url.services") + "</servicesUrl>");
			out.write("<urlKitOtimizadoEmitidos>" + getUrlKitOtimizadoEmitido(cadastroNegocio) + "</urlKitOtimizadoEmitidos>");
			out.write("<urlKitOtimizadoAtualizacao>" + getUrlKitOtimizadoAtualizacao(cadastroNegocio) + "</urlKitOtimizadoAtualizacao>");
			
			// Only null is excluded here, so an empty NUM_CONTRATO would still set isFrota, unlike
			// the empty-string check in renderInjection.
			if (cadastroNegocio != null)
			{
				isFrota = true;
			}
		}
	}
	
	/**
	 * Asks GerarUrlInspireHelper for a PDF display URL of type FROTA_ITEM_VIGENTE, with
	 * cadastroNegocio as the single parameter.
	 */
	protected String getUrlKitOtimizadoEmitido(String cadastroNegocio) throws PortalException
	{
		String[] params = { cadastroNegocio };
		
		return GerarUrlInspireHelper.getInstance().getURLInspireExibePDF(
				"FROTA_ITEM_VIGENTE", "PDF", params);
		
	}
	
	/**
	 * Same as getUrlKitOtimizadoEmitido except the document type is FROTA_MOV_MENSAL.
	 */
	protected String getUrlKitOtimizadoAtualizacao(String cadastroNegocio) throws PortalException
	{
		String[] params = { cadastroNegocio };
		
		return GerarUrlInspireHelper.getInstance().getURLInspireExibePDF(
				"FROTA_MOV_MENSAL", "PDF", params);
		
	}
}
