/*
 * Hidden control whose value is the "saude.url.portalrest" entry cached under "saude", read on
 * every getValue call; lookup errors become a PortalException carrying only the message.
 */
package saude.service.segurado.identificacaopadraosaude;

import lumis.doui.control.inputtext.InputHiddenControl;
import lumis.portal.PortalException;

import evtavia.webservice.WebServiceGlobal;

public class BaseUrlRESTControl extends InputHiddenControl {
	  
	public Object getValue() throws PortalException
	{		
		String baseUrl = "";
				
		try
		{							
			baseUrl = WebServiceGlobal.getCachedKey("saude", "saude.url.portalrest");
			return baseUrl; 
		}
		catch(Exception e)
		{
			throw new PortalException(e.getMessage()); 
		}
		
	}
}
