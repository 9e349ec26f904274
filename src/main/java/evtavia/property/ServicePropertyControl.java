/*
 * Fills each property child of the control definition's properties element with that property's
 * value for the current service, read through ServicePropertyManager and JavaScript-escaped by
 * default, then hands off to the base control render.
 */
package evtavia.property;

import lumis.doui.control.Control;
import lumis.portal.PortalException;
import lumis.util.TextUtil;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

public class ServicePropertyControl extends Control{

	@Override
	public void setRenderData() throws PortalException {
		Node propertiesNode = XmlUtil.selectSingleNode("properties", controlDefinitionNode);//$NON-NLS-1$
		// With no properties element the method returns here, before super.setRenderData runs.
		if (propertiesNode == null)
			return;

		String serviceId = douiContext.getRenderRequest().getServiceConfig().getId();
		ServicePropertyManager servicePropertyManager = new ServicePropertyManager();
		Node[] propertyNodes = XmlUtil.selectNodes("property", propertiesNode); //$NON-NLS-1$
		// The escape attribute defaults to true when absent; null values are written without
		// escaping.
		boolean escape = XmlUtil.readAttributeBoolean("escape", propertiesNode, true);
		String propertyValue;
		for (Node propertyNode : propertyNodes) {
			propertyValue = servicePropertyManager.getProperty(serviceId, XmlUtil.readAttributeOrNodeString(propertyNode, "name"));
			if (escape && propertyValue != null)
				propertyValue = TextUtil.escapeJs(propertyValue);
			XmlUtil.setTextContent(propertyNode, propertyValue);
		}
		super.setRenderData();

	}

}
