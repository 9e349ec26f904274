/* Stand-in for the portal server (not here): a drop-down list, reloaded from its source when a
 * source it observes changes; its options are the rows of its optionsSourceId source (the
 * textFieldId and valueFieldId fields, the source loaded with the form's), rendered as data/options/option. */
package lumis.doui.control.dropdownlist;

import java.util.Observable;
import java.util.Observer;

import lumis.doui.control.DataBoundControl;
import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

@SuppressWarnings({ "rawtypes", "deprecation" })
public class DropDownListControl extends DataBoundControl implements Observer {
	public void update(Observable source, Object args) {
		setReload(true);
	}

	/** Asks for its options source with the request, so the form loads it with its other sources. */
	public void loadFromRequest() throws PortalException {
		super.loadFromRequest();
		if (XmlUtil.readAttributeString("optionsSourceId", controlDefinitionNode) != null)
			douiContext.getSourceContainer().getSourceById(XmlUtil.readAttributeString("optionsSourceId", controlDefinitionNode));
	}

	public void setRenderData() throws PortalException {
		super.setRenderData();
		String optionsSourceId = XmlUtil.readAttributeString("optionsSourceId", controlDefinitionNode);
		Source<?> options = optionsSourceId == null ? null : douiContext.getSourceContainer().getSourceById(optionsSourceId);
		if (!(options instanceof TabularSource))
			return;
		org.w3c.dom.Element list = XmlUtil.addNode(XmlUtil.selectSingleNode("data", controlDefinitionNode), "options");
		for (ISourceData row : ((TabularSource<?>) options).getData().getRows())
			XmlUtil.addTextNode(list, "option", String.valueOf((Object) row.get(XmlUtil.readAttributeString("textFieldId", controlDefinitionNode))))
					.setAttribute("value", String.valueOf((Object) row.get(XmlUtil.readAttributeString("valueFieldId", controlDefinitionNode))));
	}
}
