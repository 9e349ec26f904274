/*
 * Reads the policy XML kept in the session under arealogada.Apolice and exposes its NUM_APOLICE
 * and COD_UNID_EMIS values as a single table row.
 */
package br.com.evtavia.arealogada.service.residencial.sorteio.dataprovider;

import lumis.doui.source.IDataProvider;
import lumis.doui.source.ISourceData;
import lumis.doui.table.TableSource;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.serviceinterface.IServiceInterfaceRequest;
import lumis.util.ITransaction;
import lumis.util.XmlUtil;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.w3c.dom.Document;

public class DadosApoliceSorteioDataProvider implements IDataProvider<TableSource> {

	/** Logger */
	private static ILogger logger = LoggerFactory.getLogger(DadosApoliceSorteioDataProvider.class);
	
	/** {@inheritDoc} */
	@Override
	public void loadData(SessionConfig sessionConfig, TableSource source, ITransaction transaction) throws PortalException {
		
		try {					
			IServiceInterfaceRequest request = source.getDouiContext().getRequest();
			// escopo 1 = escopo de aplicação da sessão
			String apolice = (String)request.getPortletSession().getAttribute("arealogada.Apolice",1);
			// Without that attribute no row is added, so the table is empty rather than holding
			// null values.
			if(apolice!=null){
				Document document = XmlUtil.getDocument(apolice);
				String numeroApolice = XmlUtil.getTextContent(XmlUtil.selectSingleNode("APOLICE/NUM_APOLICE", document));
				String codigoUnidadeEmissora = XmlUtil.getTextContent(XmlUtil.selectSingleNode("APOLICE/COD_UNID_EMIS", document));
				ISourceData row = source.getData().addRow();
				row.put("numeroApolice", numeroApolice);
				row.put("codigoUnidadeEmissora", codigoUnidadeEmissora);
			}
		} catch (Exception e) {
			// Errors are logged by message only, without the stack trace, and are not rethrown. A
			// parse failure before addRow therefore leaves the table empty.
			logger.error(e.getMessage());
		}	
	}
}
