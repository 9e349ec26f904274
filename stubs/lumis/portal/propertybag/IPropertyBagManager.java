/* Stand-in for the portal server (not here): property bags by id. */
package lumis.portal.propertybag;

import lumis.portal.PortalException;

public interface IPropertyBagManager {
	PropertyBag get(String propertyBagId) throws PortalException;
}
