/*
 * Fills a table source with claim detail rows for the claim given by request parameters, fetched
 * through the auto web service manager. It first needs the application-scope session policy XML
 * and its policy number, and without either it adds no rows. Each result node is kept only when
 * its policy number, once trimmed, equals the trimmed session policy number, so claims of other
 * policies are filtered out. Each kept row gets flat fields plus two HTML fragments built from
 * requested documents and follow-up events. Any exception is logged by message only, and rows
 * added before it remain.
 */
package br.com.evtavia.arealogada.service.auto.acompanhamentosinistro.dataprovider;

import br.com.evtavia.arealogada.webservice.manager.WebServiceManagerFactory;

import lumis.doui.source.IDataProvider;
import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.table.TableSource;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;
import lumis.util.XmlUtil;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.w3c.dom.Node;

public class SinistroDetalheDataProvide implements IDataProvider<Source> {

	private static ILogger logger = LoggerFactory.getLogger(SinistroDetalheDataProvide.class);

	@Override
	public void loadData(SessionConfig sessionConfig, Source source, ITransaction transaction) throws PortalException {

		// Request parameters go to the service as given, null when absent; only the policy number
		// check below ties the result to the session.
		String cpfCnpj = source.getDouiContext().getRequest().getParameter("cpfCnpj");
		String numSinistro = source.getDouiContext().getRequest().getParameter("numSinistro");
		String solic = source.getDouiContext().getRequest().getParameter("solic");
		String codUnidRegul = source.getDouiContext().getRequest().getParameter("codUnidRegul");
		String apolice = source.getDouiContext().getRequest().getParameter("apolice");
		
		try {
			// The provider is declared for Source, but rows are added through TableSource, so a
			// non-table source fails here and is only logged.
			TableSource tableSource = (TableSource) source;
			
			// escopo 1: sessão da aplicação
			String apoliceSessao = (String) source.getDouiContext().getRequest().getPortletSession().getAttribute("arealogada.Apolice", 1);
			if (apoliceSessao == null) {
				return;
			}
			// This session policy number is the key that every result node is matched against.
			String numeroApoliceSessao = XmlUtil.getTextContent(XmlUtil.selectSingleNode("APOLICE/NUM_APOLICE", XmlUtil.getDocument(apoliceSessao)));
			if (numeroApoliceSessao == null) {
				return;
			}
			
			//Call Webservice
			String xmlString = WebServiceManagerFactory.getAutoManager(source.getDouiContext().getRequest())
					.consultarAcompanhamentoSinistroNAC(cpfCnpj, numSinistro, solic, codUnidRegul, apolice);
			
			//Transform XML to Node
			Node nodes[] = XmlUtil.selectNodes("." ,
												XmlUtil.selectSingleNode("/ServiceReturn/ResultData",
														XmlUtil.getDocument(xmlString)));
			
			//Data setup
			for (Node node : nodes) {
				String numeroApoliceDetalhe = XmlUtil.getTextContent(XmlUtil.selectSingleNode("xmlObjDocAcompSin/detSinistroAuto/NUM_APOLICE", node));
				// Example: a session value 123 and a detail value ' 123 ' match after trimming,
				// while a node with no NUM_APOLICE is skipped.
				if (numeroApoliceDetalhe == null || !numeroApoliceSessao.trim().equals(numeroApoliceDetalhe.trim())) {
					continue;
				}
				// The row is added before its fields are read, so an exception during the
				// extraction below leaves a partly filled row.
				ISourceData row = tableSource.getData().addRow();
				
				row.put("numSinistro", XmlUtil.getTextContent(XmlUtil.selectSingleNode("xmlObjDocAcompSin/detSinistroAuto/NUM_SINISTRO", node)));
				row.put("apolice", numeroApoliceDetalhe);
				row.put("codigoSeguradora", XmlUtil.getTextContent(XmlUtil.selectSingleNode("xmlObjDocAcompSin/detSinistroAuto/COD_CIA", node)));
				row.put("nomeSeguradora", XmlUtil.getTextContent(XmlUtil.selectSingleNode("xmlObjDocAcompSin/detSinistroAuto/NME_CIA", node)));
				row.put("descricaoVeiculo", XmlUtil.getTextContent(XmlUtil.selectSingleNode("xmlObjDocAcompSin/detSinistroAuto/DSC_CARACT_VEICULO", node)));
				row.put("chassi", XmlUtil.getTextContent(XmlUtil.selectSingleNode("xmlObjDocAcompSin/detSinistroAuto/SIG_CHASSI", node)));
				row.put("placaVeiculo", XmlUtil.getTextContent(XmlUtil.selectSingleNode("xmlObjDocAcompSin/detSinistroAuto/COD_PLACA_VEICULO", node)));
				
				row.put("dataSinistro", XmlUtil.getTextContent(XmlUtil.selectSingleNode("xmlObjDocAcompSin/detSinistroAuto/DAT_SINISTRO", node)));
				row.put("dataAvisoSinistro", XmlUtil.getTextContent(XmlUtil.selectSingleNode("xmlObjDocAcompSin/detSinistroAuto/DAT_AVISO_SINISTRO", node)));
				row.put("localAcidente", XmlUtil.getTextContent(XmlUtil.selectSingleNode("xmlObjDocAcompSin/detSinistroAuto/DSC_LOGRA_SIN", node)));
				row.put("nomeOficina", XmlUtil.getTextContent(XmlUtil.selectSingleNode("xmlObjDocAcompSin/detSinistroAuto/NME_OFICINA", node)));
				row.put("telefoneOficina", XmlUtil.getTextContent(XmlUtil.selectSingleNode("xmlObjDocAcompSin/detSinistroAuto/NUM_TEL_OFICINA", node)));
				row.put("descricaoOcorrencia", XmlUtil.getTextContent(XmlUtil.selectSingleNode("xmlObjDocAcompSin/detSinistroAuto/DSC_OCOR_SINISTRO", node)));

				row.put("cnpjCpfTerceiro", XmlUtil.getTextContent(XmlUtil.selectSingleNode("xmlObjDocAcompSin/detSinistroAuto/NUM_CNPJ_CPF_TERC", node)));
				row.put("cnpjCpSegurado", XmlUtil.getTextContent(XmlUtil.selectSingleNode("xmlObjDocAcompSin/detSinistroAuto/NUM_CNPJ_CPF_SEGDO", node)));
				row.put("nomeSegurado", XmlUtil.getTextContent(XmlUtil.selectSingleNode("xmlObjDocAcompSin/detSinistroAuto/NME_SEGURADO", node)));
				row.put("nomeSolicitante", XmlUtil.getTextContent(XmlUtil.selectSingleNode("xmlObjDocAcompSin/detSinistroAuto/NME_SOLIC", node)));
				
				// These two paths are relative to the result node itself, not to detSinistroAuto.
				row.put("tipoSinistro", XmlUtil.getTextContent(XmlUtil.selectSingleNode("sVOStatusEventoAcompSinCasco", node)));
				row.put("urlFormulario", XmlUtil.getTextContent(XmlUtil.selectSingleNode("urlModFormularioNAC", node)));	
				
				//Documentos Solicitados
				Node nodesDocs[] = XmlUtil.selectNodes("sinistroAutoDocSolicitado", XmlUtil.selectSingleNode("xmlObjDocSolicitadoSinAutoCasco", node));
				// Each requested document becomes one HTML table row: the description spanning two
				// columns, then the receipt date.
				StringBuilder documentosSolicitados = new StringBuilder();
				for (Node doc : nodesDocs) {
					documentosSolicitados.append("<tr>");
					documentosSolicitados.append("<td colspan='2'>"+XmlUtil.getTextContent(XmlUtil.selectSingleNode("DSC_TIPO_DOC_SOLIC", doc))+"</td>");
					documentosSolicitados.append("<td>"+XmlUtil.getTextContent(XmlUtil.selectSingleNode("DAT_RECEB_DOC", doc))+"</td>");
					documentosSolicitados.append("</tr>");
				}
				
				//Eventos de Acompanhamento de Sinistro
				Node nodesEventos[] = XmlUtil.selectNodes("EventosSinAuto", XmlUtil.selectSingleNode("xmlObjDocEventoAcompSinCasco", node));
				StringBuilder eventos = new StringBuilder();
				// Events are numbered from 1 and each ends with </br>; for example, two events A
				// and B give 1- A</br>2- B</br>.
				int i = 1;
				for (Node evento : nodesEventos) {
					eventos.append(i);
					eventos.append("- ");
					eventos.append(XmlUtil.getTextContent(XmlUtil.selectSingleNode("DSC_EVENTO_WEB", evento)));
					eventos.append("</br>");
					i++;
				}
				
				// A StringBuilder is never equal to a String, so this condition holds for any
				// builder and eventos is put even when empty.
				if(eventos != null && !eventos.equals("")){
					row.put("eventos", eventos.toString());
				}
				
				// Likewise documentosSolicitados is always put, as an empty string when no
				// documents are listed.
				if(documentosSolicitados != null && !documentosSolicitados.equals("")){
					row.put("documentosSolicitados", documentosSolicitados.toString());
				}
								
			}
			
		} catch (Exception e) {
			// Only the message is logged and the method returns normally, so the caller sees the
			// rows added so far.
			logger.error(e.getMessage());
		}

		
	}


}
