/*
 * Loads the web service data only when a user code is already stored in the application-scoped
 * portlet session; otherwise the parent loader is never called and the source is left without
 * data.
 */
package saude.service.empresa.informacaocadastral;

import javax.portlet.PortletSession;

import lumis.doui.DouiContext;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

import saude.service.common.user.AbstractUser;
import saude.service.common.esquecinaotenhosenha.FaultErrorResponseWebServiceDataProvider;

import evtavia.webservice.doui.source.WebServiceSource;

public class HeaderFaultErrorResponseWebServiceDataProvider extends
		FaultErrorResponseWebServiceDataProvider {

	@Override
	public void loadData(SessionConfig session, WebServiceSource source,
			ITransaction transaction) throws PortalException {
		DouiContext context = source.getDouiContext();
		
		try {
           	String codigoUsuario = (String) context.getRequest().getPortletSession().getAttribute(AbstractUser.USER_CODE_PORTLET_ATTRIBUTE_NAME,PortletSession.APPLICATION_SCOPE);
           	
           	// Both null and the empty string count as having no code.
           	if((codigoUsuario != null) && (codigoUsuario.length() > 0)){
           		
           		super.loadData(session, source, transaction);
           		
           		}    
          
          
		}
		
		catch(PortalException e){
			// PortalException is rethrown unchanged; no other exception type is caught here.
			throw e;
		}
	}
}
