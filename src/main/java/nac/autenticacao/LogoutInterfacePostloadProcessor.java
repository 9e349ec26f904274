/*
 * Copies the last-login timestamp stored in the portlet session under "nac.login.lastLogin" (scope
 * 1) into the "lastLogin" field of the first row of a tabular source. Other source types and empty
 * data are left untouched.
 */
package nac.autenticacao;

import java.sql.Timestamp;

import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.doui.source.TabularSource;
import lumis.doui.source.postloadprocessor.IPostLoadProcessor;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

import org.w3c.dom.Node;

public class LogoutInterfacePostloadProcessor implements IPostLoadProcessor {

	@Override
	@SuppressWarnings("unchecked")
	public void processSource(SessionConfig sessionConfig, @SuppressWarnings("rawtypes") Source source, Node parametersNode, ITransaction tx) throws PortalException {
		
		if(!(source instanceof TabularSource) )
			return;
			
		TabularData data = ((TabularSource)source).getData();
		if(data.size() == 0)
			return;
			
		ISourceData row = data.getRows().get(0);
		Object lastLoginObj = source.getDouiContext().getRequest().getPortletSession().getAttribute("nac.login.lastLogin", 1); 
		// The null check is already covered by instanceof.
		if(lastLoginObj!=null && lastLoginObj instanceof Timestamp){
			Timestamp lastLogin = (Timestamp)lastLoginObj;
			
			row.put("lastLogin", lastLogin);
		}
		else{
			// An absent or non-Timestamp attribute still writes the field, as null, so the row
			// always carries a "lastLogin" key.
			row.put("lastLogin", null);
		}
	}

}
