/*
 * Fills a "URL" value in every loaded row from that row's channel field, for example channel id
 * "abc" gives "main.jsp?lumChannelId=abc". An empty result leaves nothing to change.
 */
package sai.service.linkpaginashotsite.postload;

import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.doui.source.field.type.ChannelDataType;
import lumis.doui.source.postloadprocessor.IPostLoadProcessor;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

import org.w3c.dom.Node;

public class UrlToChannelPostLoadProcessor implements IPostLoadProcessor{

	@Override
	public void processSource(SessionConfig sessionConfig,
			Source source, Node parametersNode, ITransaction transaction) throws PortalException {
	    
		TabularData data = (TabularData) source.getData();
		
		for(final ISourceData row : data.getRows()){
			// The field is read under the name CHANEL_ID exactly as spelled and is cast to
			// ChannelDataType.Data to get the id.
			row.put("URL", "main.jsp?lumChannelId="+((ChannelDataType.Data)row.get("CHANEL_ID")).getId());
		}
	}	

}
