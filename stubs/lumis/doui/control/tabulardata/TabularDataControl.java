/* Stand-in for the portal server (not here): a control that shows the rows of its tabular source
 * (its sourceId attribute, "default" when absent; the portal loads it before the render) as
 * data/row/field elements. */
package lumis.doui.control.tabulardata;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import lumis.doui.control.Control;
import lumis.doui.control.ControlContainer;
import lumis.doui.control.IControl;
import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;
import lumis.standin.Row;
import lumis.util.XmlUtil;

public class TabularDataControl extends Control {
	private Source<?> source;

	public void init(Node controlDefinitionNode, ControlContainer controlContainer, IControl parentControl) throws PortalException {
		super.init(controlDefinitionNode, controlContainer, parentControl);
		source = douiContext.getSourceContainer().getSourceById(XmlUtil.readAttributeString("sourceId", controlDefinitionNode, "default"));
	}

	public void setRenderData() throws PortalException {
		super.setRenderData();
		Element data = XmlUtil.addNode(controlDefinitionNode, "data");
		if (source instanceof TabularSource)
			for (ISourceData row : ((TabularSource<?>) source).getData().getRows()) {
				Element rowElement = XmlUtil.addNode(data, "row");
				for (java.util.Map.Entry<String, Object> value : ((Row) row).getValues().entrySet())
					XmlUtil.addTextNode(rowElement, "field", value.getValue() == null ? "" : value.getValue().toString()).setAttribute("id", value.getKey());
			}
	}
}
