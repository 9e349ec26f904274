/*
 * Fills a table data source with the insured kit documents of the policy selected in the portlet
 * session. It reads company, issuing unit, policy number and CPF/CNPJ from that policy's XML and
 * calls listaKitSegurado with them. Each returned node becomes one row. With no selected policy
 * the table stays empty. A failure inside the service call or the row building is logged, and rows
 * added before it are kept.
 */
package br.com.evtavia.arealogada.service.auto.kitsegurado.dataprovider;

import br.com.evtavia.arealogada.webservice.manager.WebServiceManagerFactory;

import lumis.doui.source.IDataProvider;
import lumis.doui.source.ISourceData;
import lumis.doui.table.TableSource;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;
import lumis.util.XmlUtil;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class KitSeguradoDataProvider implements
		IDataProvider<TableSource> {

	private static ILogger logger = LoggerFactory
			.getLogger(KitSeguradoDataProvider.class);

	@Override
	public void loadData(SessionConfig sessionConfig, TableSource source,
			ITransaction transaction) throws PortalException {


		// pega a apolice selecionada
		String apolice = (String) source
				.getDouiContext().getRequest()
				.getPortletSession()
				.getAttribute(
						"arealogada.Apolice",
						1);

		// Without a selected policy nothing is queried and the table has no rows.
		if (apolice != null) {
			Document document = XmlUtil.getDocument(apolice);

			String codigoCia = XmlUtil.getTextContent(XmlUtil
					.selectSingleNode("APOLICE/COD_CIA_EMIS", document));
			String numeroApolice = XmlUtil.getTextContent(XmlUtil
					.selectSingleNode("APOLICE/NUM_APOLICE", document));
			String codigoUnidadeEmissora = XmlUtil
					.getTextContent(XmlUtil.selectSingleNode(
							"APOLICE/COD_UNID_EMIS", document));
			String cpfCnpf = XmlUtil.getTextContent(XmlUtil.selectSingleNode(
					"APOLICE/NUM_CNPJ_CPF_CLIENTE", document));

			// invoca serviço para obter kit do segurado
			try {

				Node kit_segurado[] = WebServiceManagerFactory
						.getAutoManager(
								source
										.getDouiContext().getRequest())
						.listaKitSegurado(codigoCia, codigoUnidadeEmissora,
								numeroApolice, cpfCnpf);

				// Most fields are read from the xmlReturn/Item child of each returned node.
				for (Node k : kit_segurado) {
					ISourceData row = source.getData().addRow();
					row.put("segurado", XmlUtil
							.getTextContent(XmlUtil.selectSingleNode(
									"xmlReturn/Item/SEGURADO", k)));
					row.put("inicio_vigencia", XmlUtil
							.getTextContent(XmlUtil.selectSingleNode(
									"xmlReturn/Item/INIC_VIGENCIA", k)));
					row.put("fim_vigencia", XmlUtil
							.getTextContent(XmlUtil.selectSingleNode(
									"xmlReturn/Item/FIM_VIGENCIA", k)));
					row.put("apo_vinc", XmlUtil
							.getTextContent(XmlUtil.selectSingleNode(
									"xmlReturn/Item/APO_VINC", k)));

					row.put("cia", XmlUtil.getTextContent(XmlUtil
							.selectSingleNode("xmlReturn/Item/CIA", k)));
					row.put("suc_emis", XmlUtil
							.getTextContent(XmlUtil.selectSingleNode(
									"xmlReturn/Item/SUC_EMIS", k)));

					String tipodocumento = XmlUtil
							.getTextContent(XmlUtil.selectSingleNode(
									"xmlReturn/Item/TIPO_DOCUMENTO", k));
					row.put("tipo_documento", tipodocumento);
					
					// For an APOLICE row, the document number is the policy and endosso is "0".
					// For any other type, the document number is the endorsement and the policy
					// number comes from the session policy. documento always holds the raw
					// document number.
					if (tipodocumento.equals("APOLICE")) {
						row.put(
								"apolice",
								XmlUtil.getTextContent(XmlUtil
										.selectSingleNode(
												"xmlReturn/Item/DOCUMENTO", k)));
						row.put("endosso", "0");
						row.put("documento", XmlUtil
								.getTextContent(XmlUtil.selectSingleNode(
										"xmlReturn/Item/DOCUMENTO", k)));
					} else {
						row.put("apolice", numeroApolice);
						row.put("endosso", XmlUtil
								.getTextContent(XmlUtil.selectSingleNode(
										"xmlReturn/Item/DOCUMENTO", k)));
						row.put("documento", XmlUtil
								.getTextContent(XmlUtil.selectSingleNode(
										"xmlReturn/Item/DOCUMENTO", k)));
					}
					// urlApolice is read directly under the node, not under xmlReturn/Item like
					// the other fields.
					row.put("urlApolice", XmlUtil.getTextContent(XmlUtil
								.selectSingleNode("urlApolice", k)));				
					
					row.put("permiteImpressao", XmlUtil
							.getTextContent(XmlUtil
									.selectSingleNode(
											"xmlReturn/Item/PERMIS_IMPR_ENXOVAL",
											k)));
				}

			} catch (Exception e) {
				// Only the message is logged. Rows already added stay in the table, so a failure
				// partway through leaves a partial list.
				logger.error(e.getMessage());
			}
		}

	}

}
