/*
 * Hidden input control that pushes its value into source parameters only when the value matches a
 * condition. Each setSourceParameter child of the control definition is checked separately, so one
 * control can feed several sources under different conditional values.
 */
package saude.service.segurado.segundaviadereeembolso;

import lumis.doui.control.inputtext.InputHiddenControl;
import lumis.doui.source.Source;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

public class DistinctSourceParameterInputHiddenControl extends InputHiddenControl {

	@Override
	protected void setSourceParameters() throws PortalException {

		final Node[] setSourceParameterNodes = XmlUtil.selectNodes("setSourceParameter", controlDefinitionNode);

		for (final Node setSourceParameterNode : setSourceParameterNodes) {
			final String conditionalValue = XmlUtil.readAttributeString("conditionalValue", setSourceParameterNode);

			// A child without conditionalValue, or a null control value, is skipped; for example
			// value "2" only triggers children whose conditionalValue is "2".
			if (getValue() != null && conditionalValue != null && ((String) getValue()).equals(conditionalValue)) {
				final String targetSourceParameterName = XmlUtil.readAttributeString("parameterName", setSourceParameterNode, getId());
				final String targetSourceId = XmlUtil.readAttributeString("sourceId", setSourceParameterNode);
				Source targetSource;
				if (targetSourceId != null) {
					targetSource = this.douiContext.getSourceContainer().getSourceById(targetSourceId);
				} else {
					targetSource = getSource();
				}

				setSourceParameter(targetSource, targetSourceParameterName);
			}
		}
	}
}
