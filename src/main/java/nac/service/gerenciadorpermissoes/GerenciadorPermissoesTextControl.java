/*
 * Text control whose value is copied into source parameters through the setSourceParameter
 * children of its definition. Each child names a target source and parameter, and may make the
 * copy depend on a request parameter.
 */
package nac.service.gerenciadorpermissoes;

import lumis.doui.control.text.TextControl;
import lumis.doui.source.Source;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

/**
 * Control de texto que atribui seu valor a parâmetros de sources
 */
public class GerenciadorPermissoesTextControl extends TextControl {
	/**
	 * Atribui o valor do control aos parâmetros de source configurados,
	 * opcionalmente só quando um parâmetro da requisição existe ou tem o
	 * valor esperado
	 */
	protected void setSourceParameters() throws PortalException {
		final Node[] setSourceParameterNodes = XmlUtil.selectNodes(
				"setSourceParameter", controlDefinitionNode);
		for (int i = 0; i < setSourceParameterNodes.length; i++) {
			Node setSourceParameterNode = setSourceParameterNodes[i];
			// The control's id is passed as the default when parameterName is absent.
			final String targetSourceParameterName = XmlUtil.readAttributeString("parameterName",
					setSourceParameterNode, getId());
			final Source<?> targetSource;
			final String targetSourceId = XmlUtil.readAttributeString("sourceId",
					setSourceParameterNode);
			// Without a sourceId, the control's own source is the target.
			if (targetSourceId != null) {
				targetSource = douiContext.getSourceContainer()
						.getSourceById(targetSourceId);
			} else {
				targetSource = getSource();
			}
			String whenParameterName = XmlUtil.readAttributeString("whenParameterName",
					setSourceParameterNode);
			String whenParameterValue = XmlUtil.readAttributeString("whenParameterValue",
					setSourceParameterNode);
			boolean doSetSourceParameter = false;
			// With a name only, the request parameter just has to be present, any value including
			// empty. With both, it must equal whenParameterValue. Example:
			// whenParameterName="modo" and whenParameterValue="edit" sets only on modo=edit. A
			// value without a name is ignored and the parameter is always set.
			if (whenParameterName != null) {
				if (whenParameterValue == null
						&& douiContext.getRequest().getParameter(whenParameterName) != null) {
					doSetSourceParameter = true;
				} else if (whenParameterValue != null
						&& whenParameterValue.equals(douiContext
								.getRequest().getParameter(
										whenParameterName))) {
					doSetSourceParameter = true;
				}

			} else {
				doSetSourceParameter = true;
			}
			if (doSetSourceParameter) {
				setSourceParameter(targetSource, targetSourceParameterName);
			}
		}
	}
}
