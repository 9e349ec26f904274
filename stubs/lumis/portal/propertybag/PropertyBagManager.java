/* Stand-in for the portal server (not here): the property bag manager as a class (the same as
 * ManagerFactory.getPropertyBagManager()). */
package lumis.portal.propertybag;

import lumis.portal.PortalException;

public class PropertyBagManager implements IPropertyBagManager {
	@Override
	public PropertyBag get(String propertyBagId) throws PortalException {
		return lumis.portal.manager.ManagerFactory.getPropertyBagManager().get(propertyBagId);
	}
}
