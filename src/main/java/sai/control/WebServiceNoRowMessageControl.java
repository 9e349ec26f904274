/*
 * Renders a "no rows" message after a postback when a named tabular source comes back with no
 * data. init requires the sourceToLookupForId attribute and stores it. setRenderData later reads
 * that source and, if it is empty, appends a localized message to the control definition node
 * under a data element.
 */
package sai.control;

import lumis.doui.control.Control;
import lumis.doui.control.ControlContainer;
import lumis.doui.control.ControlException;
import lumis.doui.control.IControl;
import lumis.doui.source.Source;
import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

public class WebServiceNoRowMessageControl extends Control {
	private String sourceToLookupForId = null;

	@Override
	public void init(Node controlDefinitionNode, ControlContainer controlContainer, IControl parentControl) throws PortalException {
		super.init(controlDefinitionNode, controlContainer, parentControl);
		// A missing or empty attribute fails initialization with a ControlException, so the render
		// step can assume a non-null id.
		String sourceToLookupForId = XmlUtil.readAttributeString("sourceToLookupForId", controlDefinitionNode);
		if (sourceToLookupForId != null && !"".equals(sourceToLookupForId)) {
			this.sourceToLookupForId = sourceToLookupForId;
		} else {
			throw new ControlException("O atributo 'sourceToLookupForId' do controle '" + this.getId() + "' deve ser definido.");
		}
	}

	@Override
	public void setRenderData() throws PortalException {
		// On a first render nothing is added, whatever the source holds.
		if (this.douiContext.isPostback()) {
			Source<?> source = this.douiContext.getSourceContainer().getSourceById(sourceToLookupForId);
			if (source == null) {
				throw new ControlException("O source '" + sourceToLookupForId + "' não existe.");
			} else if (!(source instanceof TabularSource<?>)) {
				throw new ControlException("O source '" + sourceToLookupForId + "' não é um TabularSource.");
			}

			TabularSource<?> tbSource = (TabularSource<?>) source;
			if (tbSource.getData().isEmpty()) {
				// A non-empty noRowMessage child of the definition is localized and used.
				// Otherwise the STR_NO_ROW_MESSAGE key is localized instead.
				String noRowMessage = XmlUtil.readNodeString("noRowMessage", controlDefinitionNode);
				if (noRowMessage != null && !"".equals(noRowMessage)) {
					noRowMessage = this.localize(noRowMessage);
				} else {
					noRowMessage = this.localize("STR_NO_ROW_MESSAGE");
				}
				// The message is inserted as XML text into the definition node, where the render
				// output can read it.
				XmlUtil.addNodeFromXmlString(controlDefinitionNode, "<data><noRowMessage>" + noRowMessage + "</noRowMessage></data>");
			}
		}
	}
}
