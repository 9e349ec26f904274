/*
 * Stops chosen sources from loading on the first, non-postback request. The data-control methods
 * hold no value: the getters return null and the setters do nothing. Only loadFromRequest has an
 * effect.
 */
package sai.control;

import java.util.Set;

import lumis.doui.control.Control;
import lumis.doui.control.IDataControl;
import lumis.doui.processaction.IProcessActionHandler;
import lumis.doui.source.Source;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;
import lumis.util.converter.IConverter;

import org.w3c.dom.Node;

public class WebServiceSourceLoadControl extends Control implements IDataControl {

	@Override
	public IConverter getConverter() throws PortalException {
		return null;
	}

	@Override
	public Object getValue() throws PortalException {
		return null;
	}

	@Override
	public <T> T getValue(Class<T> expectedClass) throws PortalException {
		return null;
	}

	@Override
	public void setProcessActionHandlerParameters(IProcessActionHandler processActionHandler) throws PortalException {
	}

	@Override
	public void setValue(Object value) throws PortalException {
	}

	@Override
	public Set<String> getProcessActionIds() {
		return null;
	}

	public void loadFromRequest() throws PortalException {
		// Reads the ids from source children of sourcesToSkipLoading in the control definition.
		// With no such nodes the loop below does nothing.
		Node[] sourceNodes = XmlUtil.selectNodes("sourcesToSkipLoading/source", this.controlDefinitionNode);

		// On a postback the listed sources load normally; only the initial request skips them.
		if (!this.douiContext.isPostback()) {
			for (Node sourceNode : sourceNodes) {
				String sourceId = XmlUtil.readAttributeString("id", sourceNode);
				// Empty ids, and ids that match no source in the container, are passed over
				// silently.
				if (sourceId != null && !"".equals(sourceId)) {
					Source<?> source = douiContext.getSourceContainer().getSourceById(sourceId);
					if (source != null) {
						source.setLoad(false);
					}
				}
			}

		}
	}

}
