/*
 * Reads the Brasil Saúde Online flag, as text, from a Lumis property bag looked up by id. When the
 * bag lacks the property, the value is "false".
 */
package saude.service.common.brasilonline;

import lumis.portal.PortalException;
import lumis.portal.propertybag.PropertyBag;
import lumis.portal.propertybag.PropertyBagManager;

public class BrasilSaudeOnlineManager {
		
	public static final String BRASIL_SAUDE_ONLINE_PROPERTY_NAME = "saudeOnlineIsBrasilSaudeOnline";
	/**
	 * One static manager is shared by every instance of this class.
	 */
	private static PropertyBagManager propertyBagManager = new PropertyBagManager();
	
	
	public String getBrasilSaudeOnlinePropertyValue(String propertyBagId) throws PortalException
	{
		PropertyBag propertyBag = propertyBagManager.get(propertyBagId);
		String isBrasilSaudeOnline =  propertyBag.getValue(BRASIL_SAUDE_ONLINE_PROPERTY_NAME, "false");
		return isBrasilSaudeOnline; 
	}
	
}
