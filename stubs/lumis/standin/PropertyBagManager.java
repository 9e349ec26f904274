/* Stand-in for the portal server (not here): <propertyBag> elements of the stand-in data file; an
 * unknown id is an empty bag. */
package lumis.standin;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import lumis.portal.PortalException;
import lumis.portal.PortalObjectNotFoundException;
import lumis.portal.propertybag.IPropertyBagManager;
import lumis.portal.propertybag.PropertyBag;
import lumis.util.XmlUtil;

public class PropertyBagManager implements IPropertyBagManager {
	public PropertyBag get(String propertyBagId) throws PortalException {
		Map<String, String> values = new HashMap<String, String>();
		try {
			for (Node property : XmlUtil.selectNodes("property", PortalState.get().find("propertyBag", propertyBagId)))
				values.put(((Element) property).getAttribute("name"), property.getTextContent());
		} catch (PortalObjectNotFoundException e) {
			// a page without properties
		}
		return new PropertyBag(values);
	}
}
