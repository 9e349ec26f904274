/*
 * Runs after the mobile form admin view is loaded. In each loaded row it trims a non-empty
 * IDC_APP_SOL_SUPORT code and replaces it with the application name that FormularioMobileHelper
 * returns for it. Null or empty codes are left as they are.
 */
package sai.service.ouvidoria;

import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.doui.source.postloadprocessor.IPostLoadProcessor;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

import org.w3c.dom.Node;

import sai.service.formularioMobile.FormularioMobileHelper;

public class VisualizarInfoFormMobileAdmPostLoadProcessor implements IPostLoadProcessor{

	@Override
	public void processSource(SessionConfig session, Source source, Node node, ITransaction transaction) throws PortalException {
		// The cast requires the source to hold tabular data.
		TabularData tabularData = (TabularData) source.getData();

		if (!tabularData.isEmpty()) {
			
			for (ISourceData row : tabularData.getRows()) {
				String idcApp = (String) row.get("IDC_APP_SOL_SUPORT",String.class);
				if(idcApp != null && !idcApp.isEmpty()){
					row.put("IDC_APP_SOL_SUPORT", FormularioMobileHelper.getInstance().convertIdcAppToNomeAplicativo(idcApp.trim()));
				}
			}
		}
		
	}

}
