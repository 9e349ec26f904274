/*
 * Post-load step that adds tracking values to the first loaded row: the environment id from the
 * system property ENVIRONMENT_ID (defaulting to "LOC"), the fixed urchin script URL, and the
 * channel's friendly path joined with the page name. When the source loaded no rows it does
 * nothing and makes no channel lookup.
 */
package sai.service.googleanalyticsreformulado.postload;

import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.doui.source.postloadprocessor.IPostLoadProcessor;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.util.ITransaction;

import org.w3c.dom.Node;

public class  GoogleAnalyticsReformuladoPostLoadProcessor implements IPostLoadProcessor{
	
	public void processSource(SessionConfig sessionConfig, Source source, Node parametersNode, ITransaction transaction) throws PortalException {
		TabularData tabularData = (TabularData) source.getData();
		
		if (!(tabularData.getRows().isEmpty())){
			String channelId = source.getDouiContext().getRequest().getPageConfig().getChannelId();
			String pageName = source.getDouiContext().getRequest().getPageConfig().getName();
			
			String friendlyName = ManagerFactory.getChannelManager().getFriendlyPath(sessionConfig, channelId, transaction);
			// Example: "Home/News" and page "Index" become "Home / News / Index" after the
			// replacements below.
			friendlyName = friendlyName + "/" + pageName;
			
			// put a space on each side of every '/' separator
			friendlyName = friendlyName.replaceAll("([^\\s])/", "$1 /").replaceAll("/([^\\s])", "/ $1");			
									
			String urchinUrl = "";			
			urchinUrl = "https://ssl.google-analytics.com/urchin.js";
			
			String ambiente = System.getProperty("ENVIRONMENT_ID", "LOC");
			
			// Only the first row gets the three values; any further rows are left as loaded.
			ISourceData row = (ISourceData) tabularData.getRows().get(0);
			row.put("ambiente",ambiente);
			row.put("urchinUrl", urchinUrl);
			row.put("friendlyName", friendlyName);
		}
	}
}
